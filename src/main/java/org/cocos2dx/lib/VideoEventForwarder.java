/*
 * Relays video events from the view to the native engine by wrapping each one in a
 * VideoEventRunnable and queuing it on the GL thread through the helper's activity.
 */
package org.cocos2dx.lib;

final class VideoEventForwarder implements Cocos2dxVideoView.OnVideoEventListener {
	VideoEventForwarder(Cocos2dxVideoHelper helper) {
		this.helper = helper;
	}
	
	final Cocos2dxVideoHelper helper;

	@Override
	public final void onVideoEvent(int viewTag, int event) {
		this.helper.mActivity.runOnGLThread(new VideoEventRunnable(helper, viewTag, event));
	}
}
