/*
 * Drives the static calls the game makes on runrunbear3 and checks their effects in three places:
 * lines ShadowLog records under Cocos2dxLuaJavaBridge and other tags, shared preferences, and
 * files in the work folder. Before each test, host mounts the SD card, grants READ_PHONE_STATE and
 * starts a local HTTP server. The server's answers echo the request path and query, so a test can
 * see which URL and parameters were sent. Background work is polled with await, which also drains
 * the main looper so posted work runs; closed gives a URL for the failure cases.
 */
package com.beldabex.bear3;

import static com.beldabex.bear3.runrunbear3.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HexFormat;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The calls the game makes on the started launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {
	// A self-signed RSA certificate, subject CN=t (openssl req -x509, DER, base64).
	static final String CERT = "MIIBATCBrAIBATANBgkqhkiG9w0BAQsFADAMMQowCAYDVQQDDAF0MB4XDTI2MTIxMjIwMjgzN1oXDTI2MTIxMzIwMjgzN1ow"
			+ "DDEKMAgGA1UEAwwBdDBcMA0GCSqGSIb3DQEBAQUAA0sAMEgCQQCbyZiGFpoooIhMnDjCCon1gM8vxVv/PTc1WfnzmEaJRz1YkcO8MRtIKmITF4g9"
			+ "01CkfmE0GbR0vyVPb3iQHU0fAgMBAAEwDQYJKoZIhvcNAQELBQADQQBYee/qANgs9Ca5yNClYwgJw5Qhsoo31uitRFaimKrmhLm9jSoKVx/lZxoS"
			+ "hERTHAacWJAvMMIz738teNzHi5V+";
	HttpServer server;
	/**
	 * base is this server's root URL; closed points at a port that was bound and then released in
	 * host, so nothing listens there and requests to it are expected to be refused.
	 */
	String base, closed;

	@Before
	public void host() throws Exception {
		// The tests build paths under the external storage directory and expect files there, so
		// storage is mounted before any activity starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Port 0 lets the system pick a free port; a backlog of 0 takes the default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] body = ("body:" + ex.getRequestURI()).getBytes();
			// Every path answers 200 with "body:" plus the raw request URI: for example, a request
			// for /info?a=1 answers body:/info?a=1. /version alone answers 404.
			ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/version") ? 404 : 200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// Sends the version check made during the activity's start to this server.
		AppConfig.upgradeUrl = base + "/version";
		// The socket is closed at the end of the try, which leaves its port free and unbound.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = "http://127.0.0.1:" + s.getLocalPort();
		}
	}

	@After
	public void stop() {
		server.stop(0);
	}

	static runrunbear3 start() {
		return Robolectric.buildActivity(runrunbear3.class).setup().get();
	}

	static boolean logged(String tag, String start) {
		// True if any line logged under tag begins with start, so trailing text is ignored:
		// heard("FromJava_update_script_data") matches that call with any argument.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(start));
	}

	static boolean heard(String call) {
		return logged("Cocos2dxLuaJavaBridge", call);
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds of 50 ms, about 10 seconds; each round idles the main looper so that
		// work handed to it from other threads runs before the next check.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checked once more after the loop, so a timeout fails the test instead of passing.
		assertTrue(done.getAsBoolean());
	}

	static String read(File f) throws Exception {
		// Decoded with the platform's default charset.
		return new String(Files.readAllBytes(f.toPath()));
	}

	static String zip(String entry) throws Exception {
		// Each call overwrites the same res.zip in the cache folder with a single entry holding
		// the one byte 'x', and returns its path.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "res.zip");
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
			z.putNextEntry(new ZipEntry(entry));
			z.write('x');
		}
		return f.getPath();
	}

	@Test
	public void backupOnTheSdCardIsWhatTheGameReadsAtTheFirstStartAndKeeps() throws Exception {
		String work = Environment.getExternalStorageDirectory() + "/" + AppConfig.getAppName() + "/"
				+ RuntimeEnvironment.getApplication().getPackageName() + "/";
		// Every dot in the whole path becomes an underscore, giving the activity's work folder;
		// the backup is written there before the activity starts so its start-up can read it.
		File sd = new File(work.replace(".", "_"), "backable.xml");
		sd.getParentFile().mkdirs();
		Files.write(sd.toPath(), "<map><string name=\"MM_APPID\">300042</string><string name=\"k\">v1</string></map>".getBytes());
		runrunbear3 a = start();
		assertEquals("v1", a.getBackablePrefsByKey("k", "<none>"));
		// The MM_APPID entry of the backup also ends up in AppConfig.appId.
		assertEquals("300042", AppConfig.appId);
		// A write through the backable API rewrites the SD backup, which must then hold three
		// things: the values read at start, the new value, and the upgrade path under the work
		// folder.
		a.putAndCommitBackableByKey(CONF_ROOT_URL1, "x");
		String backup = read(sd);
		assertTrue(backup, backup.contains(">300042<") && backup.contains(">v1<") && backup.contains(">x<")
				&& backup.contains(a.mWorkDirectoryPath + "update"));
		// After the commit, the private preferences file and the SD backup have the same text.
		assertEquals(backup, read(new File(a.mPrivatePrefsFilePath)));
	}

	@Test
	public void gameNoticesToastAndProgress() {
		runrunbear3 a = start();
		ToLua_AlterDialog("hi");
		ToLua_update_script_data();
		showSimpleToast("t");
		// Runs any work the three calls posted to the main looper before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(heard("FromJava_popup_alter_dialog(hi)"));
		assertTrue(heard("FromJava_update_script_data(" + a.mWorkDirectoryPath + "res/)"));
		assertEquals("t", ShadowToast.getTextOfLatestToast());
		a.showProgress("wait", false);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof ProgressDialog && d.isShowing());
		a.closeProgress();
		assertFalse(d.isShowing());
	}

	@Test
	public void analyticsEventsFlushAndLifecycle() throws Exception {
		// The controller is kept so the test can pause the activity later; setup has already
		// resumed it, which logs the resume lines checked below.
		ActivityController<runrunbear3> c = Robolectric.buildActivity(runrunbear3.class).setup();
		updateUmengLog("e", "k", "v");
		updateUmengLogByValue("f", "k", "v", 3);
		upload_eventlog();
		c.pause();
		// Pausing leads to a flush, which is polled for rather than checked at once.
		await(() -> logged("StatsReporter", "flush"));
		// Maps print as {k=v}, and the value passed to updateUmengLogByValue, 3, follows the map.
		for (String s : new String[] {"resume runrunbear3", "onEvent e {k=v}", "onEventValue f {k=v} 3", "pause runrunbear3"}) {
			assertTrue(s, logged("StatsReporter", s));
		}
		assertTrue(logged("MobileAgent", "onResume runrunbear3") && logged("MobileAgent", "onPause runrunbear3"));
	}

	@Test
	public void infoFromHttpReachesTheLuaFunction() throws Exception {
		start();
		// The params string arrives as the query of the URL, and the server's whole answer becomes
		// the argument of the Lua function named first: onInfo(body:/info?a=1).
		getInfoFromHttp("onInfo", base + "/info", "a=1");
		await(() -> heard("onInfo(body:/info?a=1)"));
	}

	@Test
	public void resZipIsUnpackedUnderRes() throws Exception {
		start();
		// The entry is unpacked into mResDirectoryPath with its folders kept, and
		// FromJava_update_script_data then names that folder.
		res_update_check(zip("a/b.txt"));
		await(() -> heard("FromJava_update_script_data(" + mResDirectoryPath + ")"));
		assertEquals("x", read(new File(mResDirectoryPath, "a/b.txt")));
	}

	@Test
	public void serverDownGivesEmptyAndEscapingZipIsRefused() throws Exception {
		runrunbear3 a = start();
		// A refused connection still calls the Lua function, with an empty argument: onDown().
		getInfoFromHttp("onDown", closed, "a=1");
		// The entry ../evil.txt points one level above res, into the work folder; the unpack is
		// refused, logs a failure under TAG and sends no update notice.
		res_update_check(zip("../evil.txt"));
		await(() -> heard("onDown()") && logged(TAG, "res_update_check failed"));
		assertFalse(new File(a.mWorkDirectoryPath, "evil.txt").exists());
		assertFalse(heard("FromJava_update_script_data"));
	}

	@Test
	public void rootConfigMirrorsThatAnswerAreStored() throws Exception {
		SharedPreferences p = start().getBackablePrefs();
		// There are three mirrors: two are answered by the server and one is refused. Each answer
		// is stored under its own CONF_ROOT_URL key.
		AppConfig.confRootUrl1 = base + "/c1";
		AppConfig.confRootUrl2 = base + "/c2";
		AppConfig.confRootUrl3 = closed;
		getIpConfigFromHttp();
		// the refused mirror is the only request that logs an IOException
		await(() -> p.contains(CONF_ROOT_URL1) && p.contains(CONF_ROOT_URL2) && logged("NetWorkTask", "IOException"));
		// The answered mirrors store their bodies. The refused one reads back empty whether it
		// stored an empty string or nothing, since the default is also empty.
		assertEquals("body:/c1|body:/c2|", p.getString(CONF_ROOT_URL1, "") + "|" + p.getString(CONF_ROOT_URL2, "") + "|"
				+ p.getString(CONF_ROOT_URL3, ""));
	}

	@Test
	public void queriesTheGameMakes() {
		runrunbear3 a = start();
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
		// The two timestamps bracket the call, so a second that ticks over during it still matches
		// one of them.
		String before = f.format(new Date()), serid = genClientSerid(), after = f.format(new Date());
		// The serial has 17 digits whose first 14 follow yyyyMMddHHmmss; the last 3 are not
		// checked.
		assertTrue(serid, serid.matches("\\d{17}") && (serid.startsWith(before) || serid.startsWith(after)));
		assertTrue(getAndroidID().matches("[0-9a-f]{32}") && getAndroidID().equals(getGameUid()));
		String sd = Environment.getExternalStorageDirectory().toString();
		// contactString joins its arguments with '|'. getWorkDirectoryPath gives the files folder
		// here, not the SD work folder. getInnerOrder gives [a, b] for x:a,b and null for x, which
		// has no colon.
		assertEquals("en_US|0000|1.3.0|10003|" + a.getFilesDir() + "|" + sd + "|" + sd + "/bear3dbconfig.dat|true|[a, b]|null",
				a.contactString(getLanguage(), getChanneID(), getVersionName(), getGAME_ID(), getWorkDirectoryPath(),
						getSDPath(), getConfigFilePath(), "" + isNetworkConnected(), Arrays.toString(getInnerOrder("x:a,b")),
						Arrays.toString(getInnerOrder("x"))));
	}

	@Test
	public void signatureHashComparisonAndCertificate() throws Exception {
		runrunbear3 a = start();
		byte[] cert = Base64.getDecoder().decode(CERT);
		// s wraps the DER certificate; o is built from the hex string 0102, giving a second,
		// different signature.
		Signature s = new Signature(cert), o = new Signature("0102");
		shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).signatures = new Signature[] {s, o};
		// getCurrentSignHash is the upper-case hex MD5 of the char string of s, the first
		// signature installed.
		assertEquals(HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(s.toCharsString().getBytes())),
				getCurrentSignHash());
		// Order does not matter: {s, o} and {o, s} compare equal, while different contents or a
		// null array compare unequal.
		assertTrue(a.IsSignaturesSame(new Signature[] {s, o}, new Signature[] {o, s}));
		assertFalse(a.IsSignaturesSame(new Signature[] {s}, new Signature[] {o}) || a.IsSignaturesSame(null, new Signature[] {s}));
		parseSignature(cert);
		// parseSignature logs the certificate's signature algorithm and subject under the tag
		// test.
		assertTrue(logged("test", "signName:SHA256withRSA") && logged("test", "subjectDN:CN=t"));
	}
}
