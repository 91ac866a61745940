// Stand-in for the game engine's video view: a SurfaceView that plays one video through a
// MediaPlayer and hands the player's events to the project's Video* listeners. Written from those
// callers only; it holds the state they read and write and nothing more.
package org.cocos2dx.lib;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

public class Cocos2dxVideoView extends SurfaceView {
	static final String TAG = "Cocos2dxVideoView";

	public interface OnVideoEventListener {
		void onVideoEvent(int tag, int event);
	}

	// States, as the listeners use them: -1 error, 0 idle, 1 preparing, 2 prepared,
	// 3 playing, 4 paused, 5 completed.
	int mCurrentState = 0;
	int mTargetState = 0;
	int mVideoWidth = 0;
	int mVideoHeight = 0;
	int mSeekWhenPrepared = 0;
	int mCurrentBufferPercentage = 0;
	MediaPlayer mMediaPlayer = null;
	SurfaceHolder mSurfaceHolder = null;
	Context mContext;
	int mViewTag;
	OnVideoEventListener mOnVideoEventListener = null;
	MediaPlayer.OnPreparedListener mOnPreparedListener = null;
	MediaPlayer.OnErrorListener mOnErrorListener = null;

	String mVideoPath = null;
	// Only stored: this stand-in always sizes the surface to the video (see fixSize).
	boolean mKeepRatio = false;

	public Cocos2dxVideoView(Context context, int tag) {
		super(context);
		mContext = context;
		mViewTag = tag;
		getHolder().addCallback(new VideoSurfaceCallback(this));
	}

	public void setOnVideoEventListener(OnVideoEventListener l) {
		mOnVideoEventListener = l;
	}

	/**
	 * Both a file path and a URL go to MediaPlayer.setDataSource(String).
	 */
	public void setVideoPath(String path) {
		// The engine's view opens paths under assets/ from the APK; here such a path goes to
		// setDataSource as is.
		mVideoPath = path;
		mSeekWhenPrepared = 0;
		openVideo();
	}

	public void setVideoRect(int left, int top, int width, int height) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
		lp.leftMargin = left;
		lp.topMargin = top;
		setLayoutParams(lp);
	}

	public void setKeepRatio(boolean enabled) {
		mKeepRatio = enabled;
		fixSize();
	}

	/**
	 * Does nothing until both the surface and the path are known; the surface callback calls it
	 * again once the surface exists.
	 */
	void openVideo() {
		if (mSurfaceHolder == null || mVideoPath == null) {
			return;
		}
		release(false);
		mMediaPlayer = new MediaPlayer();
		VideoErrorListener errorListener = new VideoErrorListener(this);
		mMediaPlayer.setOnPreparedListener(new VideoPreparedListener(this));
		mMediaPlayer.setOnVideoSizeChangedListener(new VideoSizeChangedListener(this));
		mMediaPlayer.setOnCompletionListener(new VideoCompletionListener(this));
		mMediaPlayer.setOnErrorListener(errorListener);
		mMediaPlayer.setOnBufferingUpdateListener(new VideoBufferingListener(this));
		mCurrentBufferPercentage = 0;
		try {
			mMediaPlayer.setDataSource(mVideoPath);
			mMediaPlayer.setDisplay(mSurfaceHolder);
			mMediaPlayer.prepareAsync();
			mCurrentState = 1;
		} catch (IOException e) {
			Log.w(TAG, "Unable to open " + mVideoPath, e);
			// A source that cannot be opened is reported like a player error.
			errorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	/**
	 * The completion listener releases the player itself, so a completed player is not counted.
	 */
	boolean isInPlaybackState() {
		return mMediaPlayer != null && mCurrentState != -1 && mCurrentState != 0
				&& mCurrentState != 1 && mCurrentState != 5;
	}

	public void start() {
		if (isInPlaybackState()) {
			mMediaPlayer.start();
			mCurrentState = 3;
		}
		mTargetState = 3;
	}

	public void pause() {
		if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			mCurrentState = 4;
		}
		mTargetState = 4;
	}

	public void resume() {
		if (mCurrentState == 4) {
			start();
		}
	}

	public void stop() {
		if (isInPlaybackState()) {
			mMediaPlayer.stop();
		}
		release(true);
	}

	/**
	 * Opens the video again from the start and plays it.
	 */
	public void restart() {
		mSeekWhenPrepared = 0;
		mTargetState = 3;
		openVideo();
	}

	public void seekTo(int msec) {
		if (isInPlaybackState()) {
			mMediaPlayer.seekTo(msec);
			mSeekWhenPrepared = 0;
		} else {
			mSeekWhenPrepared = msec;
		}
	}

	void fixSize() {
		if (mVideoWidth != 0 && mVideoHeight != 0) {
			getHolder().setFixedSize(mVideoWidth, mVideoHeight);
		}
	}

	void release(boolean cleartargetstate) {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
			mCurrentState = 0;
			if (cleartargetstate) {
				mTargetState = 0;
			}
		}
	}
}
