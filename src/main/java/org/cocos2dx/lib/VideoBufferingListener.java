/*
 * Records the MediaPlayer's latest buffering progress, a percentage of the content loaded, in the
 * owning video view's mCurrentBufferPercentage.
 */
package org.cocos2dx.lib;

import android.media.MediaPlayer;

final class VideoBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
	final Cocos2dxVideoView owner;

	VideoBufferingListener(Cocos2dxVideoView owner) {
		this.owner = owner;
	}

	public final void onBufferingUpdate(MediaPlayer mp, int percent) {
		this.owner.mCurrentBufferPercentage = percent;
	}
}
