package com.beldabex.bear3;

import android.view.View;

final class PlaneRefreshClickListener implements View.OnClickListener {
	final ConfigPlaneActivity activity;
	
	PlaneRefreshClickListener(ConfigPlaneActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Submits the value in the edit box for the selected variable.
	 */
	@Override
	public final void onClick(View view) {
		// An empty value is turned down there with a toast and no Lua call.
		ConfigPlaneActivity.applyModification(activity);
	}
}
