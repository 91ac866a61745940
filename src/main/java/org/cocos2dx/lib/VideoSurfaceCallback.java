/*
 * Ties the player to the surface's lifetime. Creation stores the holder and opens the video,
 * destruction clears the holder and releases the player, and a size change may start playback.
 */
package org.cocos2dx.lib;

import android.view.SurfaceHolder;

final class VideoSurfaceCallback implements SurfaceHolder.Callback {
	final Cocos2dxVideoView owner;

	VideoSurfaceCallback(Cocos2dxVideoView owner) {
		this.owner = owner;
	}

	public final void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
		boolean isValidState = this.owner.mTargetState == 3;
		// Playback starts here only when the surface matches the video exactly: for a 640x360
		// video, a 640x360 surface starts it, while 1280x720 does not.
		boolean hasValidSize = (this.owner.mVideoWidth == width)
				&& (this.owner.mVideoHeight == height);

		if ((this.owner.mMediaPlayer != null) && (isValidState)
				&& (hasValidSize)) {
			if (this.owner.mSeekWhenPrepared != 0) {
				this.owner.seekTo(this.owner.mSeekWhenPrepared);
			}
			this.owner.start();
		}
	}

	public final void surfaceCreated(SurfaceHolder holder) {
		this.owner.mSurfaceHolder = holder;
		this.owner.openVideo();
	}

	public final void surfaceDestroyed(SurfaceHolder holder) {
		this.owner.mSurfaceHolder = null;
		this.owner.release(true);
	}
}
