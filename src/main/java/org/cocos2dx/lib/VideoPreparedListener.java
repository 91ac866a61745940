/*
 * Completes the preparing step: marks the view's state 2, notifies its external prepared listener
 * and copies the video size. It then applies any pending seek, resizes when the size is known, and
 * starts playback if the target state is 3.
 */
package org.cocos2dx.lib;

import android.media.MediaPlayer;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	final Cocos2dxVideoView owner;

	VideoPreparedListener(Cocos2dxVideoView owner) {
		this.owner = owner;
	}

	public final void onPrepared(MediaPlayer mp) {

		this.owner.mCurrentState = 2;

		if (this.owner.mOnPreparedListener != null) {
			this.owner.mOnPreparedListener
					.onPrepared(this.owner.mMediaPlayer);
		}

		this.owner.mVideoWidth = mp.getVideoWidth();
		this.owner.mVideoHeight = mp.getVideoHeight();

		// A stored position of 0 means no seek is pending.
		int seekToPosition = this.owner.mSeekWhenPrepared;
		
		if (seekToPosition != 0) {
			this.owner.seekTo(seekToPosition);
		}			
		if ((this.owner.mVideoWidth != 0)
				&& (this.owner.mVideoHeight != 0)) {
			this.owner.fixSize();
		}
		if (this.owner.mTargetState == 3)
			this.owner.start();
	}
}
