/*
 * Keeps the view's cached video size and its surface buffer size in step with the player. The size
 * is read again from the player rather than taken from the callback arguments.
 */
package org.cocos2dx.lib;

import android.media.MediaPlayer;

final class VideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {
	final Cocos2dxVideoView owner;

	VideoSizeChangedListener(Cocos2dxVideoView owner) {
		this.owner = owner;
	}

	public final void onVideoSizeChanged(MediaPlayer mp,
			int width, int height) {
		this.owner.mVideoWidth = mp.getVideoWidth();
		this.owner.mVideoHeight = mp.getVideoHeight();
		// A zero width or height leaves the surface's fixed size as it was.
		if ((this.owner.mVideoWidth != 0) && (this.owner.mVideoHeight != 0))
			this.owner.getHolder().setFixedSize(
					this.owner.mVideoWidth, this.owner.mVideoHeight);
	}
}
