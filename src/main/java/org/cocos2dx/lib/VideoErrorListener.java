/*
 * Handles MediaPlayer errors for a Cocos2dxVideoView. It logs both codes and sets the current and
 * target state to -1. Unless the view's own error listener reports the error as handled, it shows
 * a dialog whose button reports event 3 through VideoErrorDialogClickListener.
 */
package org.cocos2dx.lib;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.util.Log;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {
	final Cocos2dxVideoView owner;

	VideoErrorListener(Cocos2dxVideoView owner) {
		this.owner = owner;
	}

	public final boolean onError(MediaPlayer mp, int framework_err,
			int impl_err) {
		Log.d(this.owner.TAG, "Error: " + framework_err + "," + impl_err);

		this.owner.mCurrentState = -1;
		this.owner.mTargetState = -1;
		// The dialog needs a window, so a view with a null window token skips it without notice.
		if (((this.owner.mOnErrorListener == null) || (!this.owner.mOnErrorListener
				.onError(this.owner.mMediaPlayer, framework_err, impl_err)))
				&& (this.owner.getWindowToken() != null)) {
			Resources r = this.owner.mContext.getResources();
			int messageId;
			// Texts are looked up by name among the platform's string resources; code 200 picks
			// the progressive-playback text.
			if (framework_err == 200) {
				messageId = r
						.getIdentifier(
								"VideoView_error_text_invalid_progressive_playback",
								"string", "android");
			} else {
				messageId = r.getIdentifier(
						"VideoView_error_text_unknown", "string", "android");
			}

			int titleId = r.getIdentifier("VideoView_error_title", "string",
					"android");
			int buttonId = r.getIdentifier("VideoView_error_button", "string",
					"android");

			new AlertDialog.Builder(this.owner.mContext)
					.setTitle(r.getString(titleId))
					.setMessage(messageId)
					.setPositiveButton(r.getString(buttonId),
							new VideoErrorDialogClickListener(this))
					.setCancelable(false).show();
		}

		// Returning true tells MediaPlayer the error is handled, so it does not go on to call the
		// completion listener.
		return true;
	}
}
