/*
 * Runs one full start of the launcher activity and checks what it leaves behind. A local server
 * records the version check's request and answers 404. A log folder is prepared with an old dated
 * file and one named for today. After the start the test waits for the version request and for the
 * old log to go, then prints what it saw. It then checks the work and res folders, the stored
 * upgrade path, DeviceInfo's values, the version query, IAPListener logs and the GL view in the
 * content.
 */
package com.beldabex.bear3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;

import com.beldabex.b.DeviceInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start in its host: the device has an SD card, the launcher activity is built from the
 * manifest's MAIN/LAUNCHER intent and resumed; prints what it saw. The README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartInHostTest {
	@Test
	public void startsFromTheLauncher() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		BlockingQueue<String> requests = new ArrayBlockingQueue<String>(4);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/version", exchange -> {
			requests.add(exchange.getRequestURI().toString());
			// A length of -1 sends the 404 with no body.
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		server.start();
		AppConfig.upgradeUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/version";

		// The work folder is the package name with dots as underscores, under bear3 on external
		// storage.
		File work = new File(Environment.getExternalStorageDirectory(), "bear3/com_munu_xzcm_iqiyi");
		File log = new File(work, "log");
		log.mkdirs();
		File oldLog = new File(log, "20000101.txt");
		// Today's name uses the same yyyyMMdd form as the old file.
		File newLog = new File(log, new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt");
		assertTrue(oldLog.createNewFile() && newLog.createNewFile());

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(runrunbear3.class.getName(), launch.getComponent().getClassName());
		runrunbear3 activity = Robolectric.buildActivity(runrunbear3.class, launch).setup().get();

		// Waits up to 10 seconds and gives null if no request came, which fails the check below.
		String request = requests.poll(10, TimeUnit.SECONDS);
		server.stop(0);
		// The old log may be removed after setup returns, so this polls for up to about 5 seconds.
		for (int i = 0; i < 50 && oldLog.exists(); i++) {
			Thread.sleep(100);
		}
		System.out.println("work folder: " + activity.mWorkDirectoryPath);
		System.out.println("device key: " + DeviceInfo.deviceKey);
		System.out.println("channel: " + DeviceInfo.channel);
		System.out.println("version check: " + request);

		assertEquals(work.getAbsolutePath() + File.separator, activity.mWorkDirectoryPath);
		assertTrue(new File(work, "res").isDirectory());
		assertEquals(activity.mWorkDirectoryPath + "update" + File.separator, activity.getBackablePrefs()
				.getString(runrunbear3.KEY_UPGRADE_FILE_PATH, null));
		assertEquals(32, DeviceInfo.deviceKey.length());
		assertEquals("0000", DeviceInfo.channel);
		assertEquals("1.3.0", DeviceInfo.versionName);
		// The query sends the game id, package, version code, version name and language.
		assertEquals("/version?id=10003&pkg=com.munu.xzcm.iqiyi&vcode=3&vname=1.3.0&lang=en", request);
		assertFalse(oldLog.exists());
		assertTrue(newLog.exists());
		assertFalse(ShadowLog.getLogsForTag("IAPListener").isEmpty());
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertNotNull(content);
		// The first child of the content is a layout whose first child is the engine's GL view.
		assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
	}
}
