/*
 * Button handler for the error dialog built by VideoErrorListener. Pressing the button reports
 * event 3, the same code sent on playback completion, to the video view's event listener if one is
 * set.
 */
package org.cocos2dx.lib;

import android.content.DialogInterface;

final class VideoErrorDialogClickListener implements
		DialogInterface.OnClickListener {
	final VideoErrorListener owner;

	VideoErrorDialogClickListener(VideoErrorListener owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		if (this.owner.owner.mOnVideoEventListener != null) {
			this.owner.owner.mOnVideoEventListener
					.onVideoEvent(this.owner.owner.mViewTag, 3);
		}
	}
}
