/*
 * Click listener that finishes the plane config screen through its static instance; the activity
 * it keeps is never read.
 */
package com.beldabex.bear3;

import android.view.View;

final class PlaneClickListener implements View.OnClickListener {
	final ConfigPlaneActivity activity;
	
	PlaneClickListener(ConfigPlaneActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Finishes the static instance.
	 */
	@Override
	public final void onClick(View view) {
		ConfigPlaneActivity.finishInstance();
	}
}
