/*
 * Turns a selection in the type spinner into a what=1 message for the screen's static handler,
 * carrying the position and the chosen type name.
 */
package com.beldabex.bear3;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

final class PlaneSpinnerListener implements	AdapterView.OnItemSelectedListener {
	final ConfigPlaneActivity activity;

	PlaneSpinnerListener(ConfigPlaneActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Same shape as the id listener but sends what=1, for the type spinner.
	 */
	@Override
	public final void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		// The spinner is set visible on every callback, including when nothing is selected.
		parent.setVisibility(View.VISIBLE);
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = position;
		// The name is taken from the activity's type adapter and wrapped in a one-element array.
		msg.obj = new String[]{(String) this.activity.typeAdapter.getItem(position)};
		ConfigPlaneActivity.handler.sendMessage(msg);
	}
	
	@Override
	public final void onNothingSelected(AdapterView parent) {
		parent.setVisibility(View.VISIBLE);
	}
}
