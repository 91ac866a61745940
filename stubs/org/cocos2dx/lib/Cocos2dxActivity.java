/*
 * Stand-in for the game engine's activity (Cocos2d-x). There is no engine, no native library and no
 * GL thread here: the view that onCreateView() returns is shown as it is, and runOnGLThread runs the
 * runnable on the main looper.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public abstract class Cocos2dxActivity extends Activity {
	Cocos2dxVideoHelper mVideoHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout layout = new FrameLayout(this);
		layout.addView(onCreateView());
		setContentView(layout);
		mVideoHelper = new Cocos2dxVideoHelper(this, layout);
	}

	/**
	 * Abstract only here; the engine supplies a default view.
	 */
	public abstract Cocos2dxGLSurfaceView onCreateView();

	public void runOnGLThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
