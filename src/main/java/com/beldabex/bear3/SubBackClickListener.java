/*
 * Closes the activity held in SubConfigGridviewActivity's static instance field when clicked,
 * rather than the one passed to the constructor.
 */
package com.beldabex.bear3;

import android.view.View;

final class SubBackClickListener implements View.OnClickListener {
	final SubConfigGridviewActivity activity;
	
	SubBackClickListener(SubConfigGridviewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		SubConfigGridviewActivity.instance.finish();
	}
}
