/*
 * Drives the update flow against a local HttpServer. The activity's start-up version check turns
 * the /version answer into the stored UpdateInfo and a FromJava_setToUpdate call. startUpdate then
 * hands the offer to DownloadService, whose notification, Lua progress calls, saved file and
 * install intent are checked. Servers that break off transfers or answer 500 exercise the resume
 * and retry paths, and ranges records the Range header each request carried. The tests run in name
 * order.
 */
package com.beldabex.apk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import com.beldabex.bear3.AppConfig;
import com.beldabex.bear3.runrunbear3;
import com.munu.xzcm.iqiyi.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Version check → update offer; the APK download by DownloadService. ApkStorage keeps
 * the update folder of its first use in a static (one per process), each test has its own SD card
 * folder: the download test runs before the other test that starts the service.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	static final byte[] APK = new byte[25000000]; // over 21 MB: pos * 100 overflows an int
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Range header of each APK request in arrival order, null when absent; it is filled from
	 * server threads, hence the locks.
	 */
	final List<String> ranges = new ArrayList<String>();
	HttpServer server;
	String base;
	String furl;
	int wholeAt; // the /flaky answer from which the whole file is sent
	ServiceController<DownloadService> service;

	@Before
	public void setUp() throws Exception {
		// Marks the SD card as mounted and grants the phone-state permission before any activity
		// starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Each byte is the low eight bits of its offset, so a resume written at the wrong offset
		// breaks the byte comparison.
		for (int i = 0; i < APK.length; i++) {
			APK[i] = (byte) i;
		}
		// Port 0 lets the system choose a free port, which is then read back for base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		furl = base + "/files/game.apk";
		server.createContext("/version", ex -> {
			// The answer is built on each request, so a test can change furl before a check runs.
			byte[] b = furl == null ? null : ("{\"pkg\":\"com.munu.xzcm.iqiyi\",\"furl\":\"" + furl
					+ "\",\"murl\":\"market://details?id=x\",\"vcode\":\"4\",\"vname\":\"1.4.0\",\"force\":\"1\",\"prompt\":\"new\"}").getBytes();
			// With furl null the answer is 404, and -1 tells HttpServer that no body follows.
			ex.sendResponseHeaders(b == null ? 404 : 200, b == null ? -1 : b.length);
			if (b != null) {
				ex.getResponseBody().write(b);
			}
			ex.close();
		});
		// the first answer breaks off after 1000 bytes; a RANGE request gets the rest
		server.createContext("/files/game.apk", ex -> {
			String range = ex.getRequestHeaders().getFirst("Range");
			synchronized (ranges) {
				ranges.add(range);
			}
			// Strips every non-digit, so "bytes=1000-" gives offset 1000; a request with no Range
			// starts at 0.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			// Content-Length always promises the whole remainder, which the 1000-byte first write
			// leaves unfulfilled.
			ex.sendResponseHeaders(range == null ? 200 : 206, APK.length - from);
			OutputStream out = ex.getResponseBody();
			out.write(APK, from, range == null ? 1000 : APK.length - from);
			out.flush();
			ex.close();
		});
		// 500 first, then 200 (RANGE or not) breaking off after 1000 bytes until the answer wholeAt
		server.createContext("/flaky/game.apk", ex -> {
			int n;
			synchronized (ranges) {
				ranges.add(ex.getRequestHeaders().getFirst("Range"));
				// n is the 1-based count of this test's APK requests, this one included.
				n = ranges.size();
			}
			byte[] body = n == 1 ? "busy".getBytes() : APK;
			ex.sendResponseHeaders(n == 1 ? 500 : 200, body.length);
			// With wholeAt=3, answer 1 is the 500, answer 2 sends 1000 of 25000000 bytes, and
			// answer 3 sends all of them.
			ex.getResponseBody().write(body, 0, n == 1 || n >= wholeAt ? body.length : 1000);
			ex.close();
		});
		server.start();
		// Points the version check at this server before any activity starts it.
		AppConfig.upgradeUrl = base + "/version";
	}

	@After
	public void tearDown() {
		server.stop(0);
		// service is set only by startDownload, so tests that never download destroy nothing.
		if (service != null) {
			service.destroy(); // as Android does after stopSelf
		}
	}

	/**
	 * Lua calls show up as log lines of the form name(args) under the bridge tag; this keeps only
	 * those for one function.
	 */
	static List<String> lua(String function) {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
			if (item.msg.startsWith(function + "(")) {
				calls.add(item.msg);
			}
		}
		return calls;
	}

	/**
	 * Polls every 50 ms, draining the main looper each round so posted work runs, for at most
	 * seconds*20 rounds (30 s gives 600), then asserts the condition.
	 */
	static void await(BooleanSupplier done, int seconds) throws Exception {
		for (int i = 0; i < seconds * 20 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Reads the activity's private downInfo field by reflection; it stays null when no offer was
	 * made.
	 */
	static UpdateInfo downInfo(runrunbear3 activity) throws Exception {
		Field f = runrunbear3.class.getDeclaredField("downInfo");
		f.setAccessible(true);
		return (UpdateInfo) f.get(activity);
	}

	/**
	 * Builds and starts the main activity, then waits up to 10 s for the offer to reach Lua.
	 */
	runrunbear3 launchWithOffer() throws Exception {
		runrunbear3 activity = Robolectric.buildActivity(runrunbear3.class).setup().get();
		await(() -> !lua("FromJava_setToUpdate").isEmpty(), 10);
		return activity;
	}

	/**
	 * Starts the update and checks that the file URL was saved under key_upgrade_url in the
	 * backable prefs. It then runs the service from the Intent the activity requested and returns
	 * its notification with id 12346.
	 */
	Notification startDownload(runrunbear3 activity) {
		runrunbear3.startUpdate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(furl, activity.getSharedPreferences("backable", 0).getString("key_upgrade_url", null));
		Intent start = shadowOf(activity).getNextStartedService();
		assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
		// Robolectric only records started services, so the test creates the service and delivers
		// the start command itself.
		service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
		return shadowOf((NotificationManager) app.getSystemService("notification")).getNotification(12346);
	}

	@Test
	public void a_versionAnswerBecomesTheOffer() throws Exception {
		UpdateInfo info = downInfo(launchWithOffer());
		assertEquals(furl, info.url);
		assertEquals("com.munu.xzcm.iqiyi", info.packageName);
		assertEquals("market://details?id=x", info.marketUrl);
		assertEquals("1", info.forceUpdate);
		assertEquals("1.4.0", info.vname);
		// The offer reaches Lua as vname, URL and file name joined by |, the name game.apk being
		// the URL's last path segment.
		assertEquals("[FromJava_setToUpdate(1.4.0|" + furl + "|game.apk)]", lua("FromJava_setToUpdate").toString());
	}

	@Test
	public void b_downloadResumesAndOffersTheInstall() throws Exception {
		runrunbear3 activity = launchWithOffer();
		Notification n = startDownload(activity);
		await(() -> shadowOf(service.get()).isStoppedBySelf(), 30); // one retry wait of the code: 10 s
		assertEquals(R.drawable.download_success, n.icon);
		File apk = new File(activity.mWorkDirectoryPath + "update/game.apk");
		assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
		// Exactly two requests: a full one that broke off after 1000 bytes, then one resuming at
		// byte 1000.
		assertEquals("[null, bytes=1000-]", ranges.toString());
		List<String> progress = lua("FromJava_setUpdateProgress");
		// Looks for "(-" because a negative first argument would start right after the
		// parenthesis.
		assertTrue(progress.toString(), !progress.isEmpty() && !progress.toString().contains("(-"));
		assertEquals("[FromJava_setUpdateFinish()]", lua("FromJava_setUpdateFinish").toString());
		// The finished download must open the saved file with the package-archive MIME type.
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());

		// A package-replaced broadcast for the offered package must clear the notification and
		// delete the downloaded APK.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.munu.xzcm.iqiyi")));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf((NotificationManager) app.getSystemService("notification")).getNotification(12346));
		assertFalse(apk.exists());
	}

	@Test
	public void c_silentServerNoOffer_failingServerFailureNotice() throws Exception {
		// With furl null, /version answers 404 and no offer should follow.
		furl = null;
		runrunbear3 activity = Robolectric.buildActivity(runrunbear3.class).setup().get();
		CountDownLatch checked = new CountDownLatch(1); // runs after the version check's task
		AsyncTask.SERIAL_EXECUTOR.execute(checked::countDown);
		// The wait is bounded, so a stuck check fails the test instead of hanging it.
		assertTrue(checked.await(20, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(downInfo(activity));
		assertTrue(lua("FromJava_setToUpdate").isEmpty());

		furl = base + "/flaky/game.apk"; // an error, then transfers that always break off
		// No answer index ever reaches this value, so no transfer ever completes.
		wholeAt = Integer.MAX_VALUE;
		// Runs the check again by hand now that /version has something to offer.
		activity.checkVersion();
		await(() -> !lua("FromJava_setToUpdate").isEmpty(), 10);
		Notification n = startDownload(activity);
		await(() -> shadowOf(service.get()).isStoppedBySelf(), 60); // the code's 4 retry waits of 10 s
		assertEquals(R.drawable.download_fail, n.icon);
		assertEquals(app.getString(R.string.Download_failure), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The first request answered 500 and four retries broke off.
		assertEquals(5, ranges.size());
	}

	@Test
	public void d_errorAnswerAndWholeAnswerToRangeStillGiveTheServersFile() throws Exception {
		furl = base + "/flaky/game.apk";
		wholeAt = 3;
		Notification n = startDownload(launchWithOffer());
		await(() -> shadowOf(service.get()).isStoppedBySelf(), 40); // two retry waits of 10 s
		assertEquals(R.drawable.download_success, n.icon);
		// Reads from the path ApkStorage gives, because its folder was fixed by an earlier test in
		// this process.
		assertArrayEquals(APK, Files.readAllBytes(new File(ApkStorage.getFilePath("game.apk", app)).toPath()));
		// The second request has no Range even though it follows the 500. The third asks for byte
		// 1000 on but gets a 200 with the whole file, and the saved bytes must still match the APK
		// exactly.
		assertEquals("[null, null, bytes=1000-]", ranges.toString());
	}
}
