// Stand-in for the game engine's video helper: keeps the engine's video views by tag inside the
// activity's layout, receives the engine's commands through the project's VideoMessageHandler and
// reports view events back. There is no native engine here, so the report is a log line.
package org.cocos2dx.lib;

import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

public class Cocos2dxVideoHelper {
	static final String TAG = "Cocos2dxVideoHelper";

	// The engine's native side sends its commands here.
	static VideoMessageHandler mVideoHandler = null;

	Cocos2dxActivity mActivity;
	FrameLayout mLayout;
	SparseArray<Cocos2dxVideoView> mVideoViews = new SparseArray<Cocos2dxVideoView>();

	public Cocos2dxVideoHelper(Cocos2dxActivity activity, FrameLayout layout) {
		mActivity = activity;
		mLayout = layout;
		mVideoHandler = new VideoMessageHandler(this);
	}

	/**
	 * Would call into the engine; here it logs the view tag and the event.
	 */
	static void nativeExecuteVideoCallback(int index, int event) {
		Log.d(TAG, "nativeExecuteVideoCallback tag=" + index + " event=" + event);
	}

	void _createVideoView(int index) {
		Cocos2dxVideoView view = new Cocos2dxVideoView(mActivity, index);
		mVideoViews.put(index, view);
		mLayout.addView(view, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		view.setOnVideoEventListener(new VideoEventForwarder(this));
	}

	void _removeVideoView(int index) {
		Cocos2dxVideoView view = mVideoViews.get(index);
		if (view != null) {
			view.stop();
			mVideoViews.remove(index);
			mLayout.removeView(view);
		}
	}

	/**
	 * videoSource tells a file path from a URL; the stand-in view opens both the same way.
	 */
	void _setVideoURL(int index, int videoSource, String url) {
		Cocos2dxVideoView view = mVideoViews.get(index);
		if (view != null) {
			view.setVideoPath(url);
		}
	}

	void _setVideoRect(int index, int left, int top, int maxWidth, int maxHeight) {
		Cocos2dxVideoView view = mVideoViews.get(index);
		if (view != null) {
			view.setVideoRect(left, top, maxWidth, maxHeight);
		}
	}

	void _startVideo(int index) {
		Cocos2dxVideoView view = mVideoViews.get(index);
		if (view != null) {
			view.start();
		}
	}

	void _pauseVideo(int index) {
		Cocos2dxVideoView view = mVideoViews.get(index);
		if (view != null) {
			view.pause();
		}
	}

	void _resumeVideo(int index) {
		Cocos2dxVideoView view = mVideoViews.get(index);
		if (view != null) {
			view.resume();
		}
	}

	void _stopVideo(int index) {
		Cocos2dxVideoView view = mVideoViews.get(index);
		if (view != null) {
			view.stop();
		}
	}

	void _seekVideoTo(int index, int msec) {
		Cocos2dxVideoView view = mVideoViews.get(index);
		if (view != null) {
			view.seekTo(msec);
		}
	}

	void _setVideoVisible(int index, boolean visible) {
		Cocos2dxVideoView view = mVideoViews.get(index);
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	void _restartVideo(int index) {
		Cocos2dxVideoView view = mVideoViews.get(index);
		if (view != null) {
			view.restart();
		}
	}

	void _setVideoKeepRatio(int index, boolean enable) {
		Cocos2dxVideoView view = mVideoViews.get(index);
		if (view != null) {
			view.setKeepRatio(enable);
		}
	}
}
