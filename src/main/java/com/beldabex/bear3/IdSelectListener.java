/*
 * Forwards a spinner selection to ConfigPlaneActivity's static handler as message code 2. The
 * message carries the chosen position and the idAdapter item text, and the spinner is made visible
 * again on every callback.
 */
package com.beldabex.bear3;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

final class IdSelectListener implements	AdapterView.OnItemSelectedListener {
	final ConfigPlaneActivity activity;

	IdSelectListener(ConfigPlaneActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		parent.setVisibility(View.VISIBLE);
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = position;
		msg.obj = new String[]{(String) this.activity.idAdapter.getItem(position)};
		ConfigPlaneActivity.handler.sendMessage(msg);
	}
	
	@Override
	public final void onNothingSelected(AdapterView parent) {
		parent.setVisibility(View.VISIBLE);
	}
}
