/*
 * Runs video commands posted as messages on this handler's thread, turning each message code from
 * 0 to 11 into one Cocos2dxVideoHelper call. In every case arg1 names the target video view, while
 * arg2 and obj carry extra data such as the URL, the seek position, a Rect or a flag. The helper
 * is held only through a WeakReference, so this handler does not keep it alive.
 */
package org.cocos2dx.lib;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class VideoMessageHandler extends Handler {
	WeakReference helperRef;
	
	VideoMessageHandler(Cocos2dxVideoHelper helper) {
		this.helperRef = new WeakReference<Cocos2dxVideoHelper>(helper);
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			((Cocos2dxVideoHelper)this.helperRef.get())._createVideoView(msg.arg1);
			break;
		case 1:
			((Cocos2dxVideoHelper)this.helperRef.get())._removeVideoView(msg.arg1);
			break;
		case 2:
			((Cocos2dxVideoHelper)this.helperRef.get())._setVideoURL(msg.arg1, msg.arg2, (String)msg.obj);
			break;
		case 3:
			Cocos2dxVideoHelper helper3 = (Cocos2dxVideoHelper)this.helperRef.get();
			// The Rect carries edges, not width and height: left, top, right and bottom are passed
			// straight through.
			Rect rect = (Rect)msg.obj;
			helper3._setVideoRect(msg.arg1, rect.left, rect.top, rect.right, rect.bottom);
			break;
		case 4:
			((Cocos2dxVideoHelper)this.helperRef.get())._startVideo(msg.arg1);
			break;
		case 5:
			((Cocos2dxVideoHelper)this.helperRef.get())._pauseVideo(msg.arg1);
			break;
		case 6:
			((Cocos2dxVideoHelper)this.helperRef.get())._resumeVideo(msg.arg1);
			break;
		case 7:
			((Cocos2dxVideoHelper)this.helperRef.get())._stopVideo(msg.arg1);
			break;
		case 8:
			((Cocos2dxVideoHelper)this.helperRef.get())._seekVideoTo(msg.arg1, msg.arg2);
			break;
		case 9:
			Cocos2dxVideoHelper helper9 = (Cocos2dxVideoHelper)this.helperRef.get();
			// Only arg2 equal to 1 means true; 0 or any other value means false, and code 11 reads
			// its flag the same way.
			if (msg.arg2 == 1)
				helper9._setVideoVisible(msg.arg1, true);
			else {
				helper9._setVideoVisible(msg.arg1, false);
			}
			break;
		case 10:
			((Cocos2dxVideoHelper)this.helperRef.get())._restartVideo(msg.arg1);
			break;
		case 11:
			Cocos2dxVideoHelper helper11 = (Cocos2dxVideoHelper)this.helperRef.get();
			if (msg.arg2 == 1)
				helper11._setVideoKeepRatio(msg.arg1, true);
			else {
				helper11._setVideoKeepRatio(msg.arg1, false);
			}
			break;				
		}
		super.handleMessage(msg);
	}
}
