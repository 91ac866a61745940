/*
 * Checks the engine's video path from message to media player. createAndStart posts create, URL
 * and start messages to the helper's static handler, runs them, and opens the view's surface.
 * ShadowMediaPlayer then plays the media registered for the URL, or throws for it. The view's
 * numeric state fields and the callback lines logged under Cocos2dxVideoHelper show the result.
 * startGame starts the activity before each test, and the tests then take the handler from
 * Cocos2dxVideoHelper.mVideoHandler.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.beldabex.bear3.AppConfig;
import com.beldabex.bear3.runrunbear3;

import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/**
 * The engine's video commands reach the helper through VideoMessageHandler, and the media
 * player's events run the project's listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoWidgetTest {
	/**
	 * Nothing is fetched: ShadowMediaPlayer answers from the media info or the exception each test
	 * registers for the URL.
	 */
	private static final String GOOD_URL = "http://video.example/intro.mp4";
	private static final String BAD_URL = "http://video.example/missing.mp4";

	@Before
	public void startGame() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the start's version check goes to a closed port on this machine
		AppConfig.upgradeUrl = "http://127.0.0.1:1/version";
		Robolectric.buildActivity(runrunbear3.class).setup();
	}

	/**
	 * Sends create (0), URL (2) and start (4) as the engine's native side would, then creates the
	 * view's surface as the window system would (Robolectric's SurfaceView never does).
	 */
	private Cocos2dxVideoView createAndStart(int tag, String url) {
		VideoMessageHandler handler = Cocos2dxVideoHelper.mVideoHandler;
		handler.obtainMessage(0, tag, 0).sendToTarget();
		handler.obtainMessage(2, tag, 1, url).sendToTarget();
		handler.obtainMessage(4, tag, 0).sendToTarget();
		// Runs the three messages in the order they were sent.
		shadowOf(Looper.getMainLooper()).idle();

		// The handler holds its helper through helperRef, and the helper keeps each tag's view in
		// mVideoViews.
		Cocos2dxVideoHelper helper = (Cocos2dxVideoHelper) handler.helperRef.get();
		Cocos2dxVideoView view = helper.mVideoViews.get(tag);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		// Calling surfaceCreated on each registered callback lets the view open its media.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		return view;
	}

	private boolean callbackLogged(int tag, int event) {
		// Matched exactly, so tag 7 does not match a line for tag 70.
		String line = "nativeExecuteVideoCallback tag=" + tag + " event=" + event;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxVideoHelper")) {
			if (line.equals(item.msg)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void videoPlaysToTheEndAndReportsCompletionOnGlThread() {
		// 1000 ms of media with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(GOOD_URL),
				new ShadowMediaPlayer.MediaInfo(1000, 0));

		Cocos2dxVideoView view = createAndStart(7, GOOD_URL);
		// Before the next idle the view is in state 1; preparing then finishes and moves it to 3,
		// where the player is playing.
		assertEquals(1, view.mCurrentState);

		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, view.mCurrentState);
		assertTrue(view.mMediaPlayer.isPlaying());
		// No completion callback (event 3) is sent while the video is still playing.
		assertFalse(callbackLogged(7, 3));

		// Completion posts the event through runOnGLThread, i.e. onto the main looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// 1500 ms passes the 1000 ms length, so playback ends: current and target state both
		// become 5, and event 3 is logged.
		assertEquals(5, view.mCurrentState);
		assertEquals(5, view.mTargetState);
		assertTrue(callbackLogged(7, 3));
	}

	@Test
	public void videoThatCannotBeOpenedEndsInErrorState() {
		// Opening this URL throws the IOException.
		ShadowMediaPlayer.addException(DataSource.toDataSource(BAD_URL),
				new IOException("no such video"));

		Cocos2dxVideoView view = createAndStart(8, BAD_URL);
		shadowOf(Looper.getMainLooper()).idle();

		// Both states end at -1, and no completion event is sent.
		assertEquals(-1, view.mCurrentState);
		assertEquals(-1, view.mTargetState);
		assertFalse(callbackLogged(8, 3));
	}
}
