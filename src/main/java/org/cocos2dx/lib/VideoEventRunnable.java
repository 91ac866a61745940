package org.cocos2dx.lib;

final class VideoEventRunnable implements Runnable {
	final Cocos2dxVideoHelper helper;
	private int eventType;
	private int eventArg;
	
	/**
	 * Called with the view tag first and the event code second, whatever the field names say.
	 */
	public VideoEventRunnable(Cocos2dxVideoHelper helper, int eventType, int eventArg) {
		this.helper = helper;
		this.eventType = eventType;
		this.eventArg = eventArg;
	}
	
	@Override
	public final void run() {
		Cocos2dxVideoHelper.nativeExecuteVideoCallback(this.eventType, this.eventArg);
	}
}
