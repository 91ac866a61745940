/*
 * Receives messages for SubConfigGridviewActivity. Code 1, which ModifyClickListener sends on a
 * click, runs the static onModifyClicked with the stored activity; other codes are ignored.
 */
package com.beldabex.bear3;

import android.os.Handler;
import android.os.Message;

final class SubConfigHandler extends Handler {
	SubConfigHandler(SubConfigGridviewActivity activity) {
		this.activity = activity;
	}
	
	final SubConfigGridviewActivity activity;

	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			SubConfigGridviewActivity.onModifyClicked(activity);
			break;
		}
	}
}
