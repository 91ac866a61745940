/*
 * Stores each tap in the ID dialog's list in a static on the activity, which IdConfirmListener
 * reads to pick the ID.
 */
package com.beldabex.bear3;

import android.content.DialogInterface;

final class IdChoiceListener implements DialogInterface.OnClickListener {
	final ConfigGridviewActivity activity;
	
	IdChoiceListener(ConfigGridviewActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Keeps the chosen index in the static chosenIdIndex.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The index is static, so it outlives this dialog and is read by whichever confirm comes
		// next.
		ConfigGridviewActivity.chosenIdIndex = which;
	}
}
