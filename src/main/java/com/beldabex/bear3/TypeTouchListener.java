/*
 * Touch listener that consumes nothing: returning false lets the view's own touch handling still
 * run for every event.
 */
package com.beldabex.bear3;

import android.view.MotionEvent;
import android.view.View;

final class TypeTouchListener implements View.OnTouchListener {
	final ConfigPlaneActivity activity;

	TypeTouchListener(ConfigPlaneActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		return false;
	}
}
