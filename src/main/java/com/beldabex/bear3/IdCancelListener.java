/*
 * Dialog button listener that only dismisses the dialog it is attached to; the activity it keeps
 * is never read.
 */
package com.beldabex.bear3;

import android.content.DialogInterface;

final class IdCancelListener implements DialogInterface.OnClickListener {
	final ConfigGridviewActivity activity;
	
	IdCancelListener(ConfigGridviewActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Closes the dialog.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
