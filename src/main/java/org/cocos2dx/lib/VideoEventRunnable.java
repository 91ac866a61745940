/*
 * Carries one view tag and event code. When VideoEventForwarder has it run on the GL thread, it
 * hands them to the native callback nativeExecuteVideoCallback.
 */
package org.cocos2dx.lib;

final class VideoEventRunnable implements Runnable {
	final Cocos2dxVideoHelper helper;
	private int viewTag;
	private int event;
	
	public VideoEventRunnable(Cocos2dxVideoHelper helper, int viewTag, int event) {
		this.helper = helper;
		this.viewTag = viewTag;
		this.event = event;
	}
	
	@Override
	public final void run() {
		Cocos2dxVideoHelper.nativeExecuteVideoCallback(this.viewTag, this.event);
	}
}
