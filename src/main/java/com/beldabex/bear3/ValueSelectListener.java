/*
 * Counterpart of IdSelectListener for the value spinner. A selection is sent to
 * ConfigPlaneActivity's static handler as message code 3, with the position and the
 * valueNameAdapter item text, and the spinner is kept visible on every callback.
 */
package com.beldabex.bear3;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

final class ValueSelectListener implements	AdapterView.OnItemSelectedListener {
	final ConfigPlaneActivity activity;

	ValueSelectListener(ConfigPlaneActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		
		parent.setVisibility(View.VISIBLE);
		Message msg = new Message();
		msg.what = 3;
		msg.arg1 = position;
		msg.obj = new String[]{(String) this.activity.valueNameAdapter.getItem(position)};
		ConfigPlaneActivity.handler.sendMessage(msg);
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
		parent.setVisibility(View.VISIBLE);
	}
	
}
