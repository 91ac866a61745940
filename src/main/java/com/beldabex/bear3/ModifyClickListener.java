/*
 * Turns a click into message code 1 on SubConfigGridviewActivity's static handler.
 * SubConfigHandler maps that code to onModifyClicked, so the work runs later from the message
 * queue instead of inside the click.
 */
package com.beldabex.bear3;

import android.os.Message;
import android.view.View;

final class ModifyClickListener implements View.OnClickListener {
	final SubConfigGridviewActivity activity;
	
	ModifyClickListener(SubConfigGridviewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		Message message = new Message();
		message.what = 1;
		SubConfigGridviewActivity.handler.sendMessage(message);
	}
}
