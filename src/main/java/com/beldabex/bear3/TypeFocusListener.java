package com.beldabex.bear3;

import android.view.View;

final class TypeFocusListener implements	View.OnFocusChangeListener {
	final ConfigPlaneActivity activity;

	TypeFocusListener(ConfigPlaneActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * On any focus change, gain or loss, the view is forced visible.
	 */
	@Override
	public final void onFocusChange(View view, boolean focus) {
		view.setVisibility(View.VISIBLE);
	}
}
