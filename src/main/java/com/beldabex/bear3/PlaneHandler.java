package com.beldabex.bear3;

import android.os.Handler;
import android.os.Message;

final class PlaneHandler extends Handler {
	PlaneHandler(ConfigPlaneActivity activity) {
		this.activity = activity;
	}
	
	final ConfigPlaneActivity activity;

	/**
	 * what=1: the type changed, 2: the ID changed, 3: the variable changed; other codes are ignored.
	 */
	public final void handleMessage(Message message) {
		// Only what is read. arg1 and obj, which PlaneSpinnerListener fills, are not used here.
		switch (message.what) {
		case 1:
			ConfigPlaneActivity.refreshIdNames(activity);
			break;
		case 2:
			activity.refreshValueNames();
			break;
		case 3:
			activity.showSelectedValue();
			break;
		}
	}
}
