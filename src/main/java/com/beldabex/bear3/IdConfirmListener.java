package com.beldabex.bear3;

import android.content.DialogInterface;

final class IdConfirmListener implements DialogInterface.OnClickListener {
	final ConfigGridviewActivity activity;
	private final String typeTitle;
	private final String[] ids;
	
	IdConfirmListener(ConfigGridviewActivity activity, String typeTitle, String[] ids) {
		this.activity = activity;
		this.typeTitle = typeTitle;
		this.ids = ids;
	}
	
	/**
	 * Opens the property screen for the type and the ID chosen in the dialog.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The static index is read at click time and must lie within ids, or the array access
		// throws.
		ConfigGridviewActivity.startSubConfig(activity,
				ConfigGridviewActivity.findTypeKey(activity, typeTitle),
				ids[ConfigGridviewActivity.chosenIdIndex]);
	}
}
