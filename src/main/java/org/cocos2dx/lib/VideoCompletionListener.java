/*
 * At playback end, sets the video view's current and target state to 5 and releases the player. It
 * then reports event 3 to the view's event listener if one is set.
 */
package org.cocos2dx.lib;

import android.media.MediaPlayer;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	final Cocos2dxVideoView owner;
	
	VideoCompletionListener(Cocos2dxVideoView owner) {
		this.owner = owner;
	}

	public final void onCompletion(MediaPlayer mp) {
		this.owner.mCurrentState = 5;
		this.owner.mTargetState = 5;

		mp.release();
		
		if (this.owner.mOnVideoEventListener != null) {
			this.owner.mOnVideoEventListener.onVideoEvent(
					this.owner.mViewTag, 
					3);
		}
	}
}
