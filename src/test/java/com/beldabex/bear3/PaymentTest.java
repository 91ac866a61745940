/*
 * Covers the payment paths of runrunbear3 and how the SMS pay mode is chosen by carrier. The MM
 * purchase first asks a local /order server for an order id, then calls Purchase; other results
 * arrive through onActivityResult and through messages on the activity's handler. start records
 * each /order query in queries and answers ok:ORDER9,x. It also clears the trade id held by the
 * shared Purchase instance, so orders answer unpaid, then starts the activity. Each check compares
 * the lines logged under Cocos2dxLuaJavaBridge.
 */
package com.beldabex.bear3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.beldabex.b.DeviceInfo;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

/** On a started launcher activity: MM purchase, pay results, carrier and SMS pay mode. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	/**
	 * Holds at most 4 queries; add throws on the server's thread if a fifth arrives while four are
	 * unread.
	 */
	private final BlockingQueue<String> queries = new ArrayBlockingQueue<String>(4);
	private HttpServer server;
	private String orderUrl;
	private runrunbear3 activity;

	@Before
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/order", exchange -> {
			queries.add(exchange.getRequestURI().getQuery());
			// The order id is the text after ok: and before the comma: ORDER9 reaches
			// Purchase.order as its user data.
			byte[] body = "ok:ORDER9,x".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		// The start's version check goes to this server; with no /version context it gets a 404.
		AppConfig.upgradeUrl = base + "/version";
		orderUrl = base + "/order";
		// Purchase is one shared instance, so a trade id set by an earlier test would carry over;
		// null makes every order answer NOT_PAID.
		Purchase.getInstance().answerPaid(null);
		activity = Robolectric.buildActivity(runrunbear3.class).setup().get();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private static List<String> bridge() {
		// Messages in the order they were logged.
		return ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").stream().map(l -> l.msg)
				.collect(Collectors.toList());
	}

	/** Runs the MM purchase and waits (up to 10 s) for what the game hears. */
	private static String mmIap(String url, boolean showResult) throws InterruptedException {
		// Cleared so the wait below stops at this purchase's first bridge line, not an earlier
		// one; if none comes within about 10 seconds, the result is empty.
		ShadowLog.clear();
		// The query checked in mmPurchase shows 6 sent as both type and price, KEY1 as paytype and
		// PAY1 as paycmd.
		runrunbear3.executeMMIap("300008", "KEY1", url, "PAY1", 6, showResult);
		for (int i = 0; i < 200 && bridge().isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return String.join(",", bridge());
	}

	private static String mmConfig() {
		return AppConfig.orderUrlDefault + "|" + AppConfig.appId + "|" + AppConfig.appKey;
	}

	@Test
	public void mmPurchase() throws Exception {
		runrunbear3.setIapConfigMM("300008", "KEY1", orderUrl, "t", "", "");
		assertEquals(orderUrl + "|300008|KEY1", mmConfig());
		AppConfig.orderUrlDefault = AppConfig.appId = AppConfig.appKey = "";
		ShadowLog.clear();
		// With the three fields blanked, a newly started activity fills them in again, so the
		// config outlives the values in memory; the start also calls setAppInfo with type 1.
		Robolectric.buildActivity(runrunbear3.class).setup();
		assertEquals(orderUrl + "|300008|KEY1", mmConfig());
		assertEquals("setAppInfo 300008 KEY1 1", ShadowLog.getLogsForTag("Purchase").get(0).msg);

		// Unpaid gives failure code 1, channel mmiap, and the 6 passed in.
		assertEquals("FromJava_payFail(1|mmiap|6)", mmIap(orderUrl, false));
		String query = queries.poll(1, TimeUnit.SECONDS);
		// The user is the device key, the channel is 0000 and times is 1; clientserid is a
		// 17-digit serial like genClientSerid's.
		assertTrue(query, query.matches(Pattern.quote("user=" + DeviceInfo.deviceKey
				+ "&channel=0000&type=6&price=6&times=1&paytype=KEY1&paycmd=PAY1&clientserid=") + "\\d{17}"));
		assertEquals("order PAY1 x1 ORDER9", ShadowLog.getLogsForTag("Purchase").get(0).msg);

		Purchase.getInstance().answerPaid("TRADE1");
		// Paid with trade id TRADE1, the success line carries the paycode, the trade id and 6.
		assertEquals("FromJava_mmIapSuccess(1|PAY1|TRADE1|6)", mmIap(orderUrl, false));
	}

	@Test
	public void mmFailures() throws Exception {
		// With showResult true the failure code is 2 rather than 1.
		assertEquals("FromJava_payFail(2|mmiap|6)", mmIap(orderUrl, true));
		server.stop(0);
		// With the server down no order id is fetched, and Purchase logs nothing, so its order is
		// never called.
		assertEquals("FromJava_payFail(1|mmiap|6)", mmIap(orderUrl, false));
		assertTrue(ShadowLog.getLogsForTag("Purchase").isEmpty());
	}

	private void pay(int what, int type, String... result) {
		// what picks the payment kind, arg1 carries the type and obj the result strings.
		activity.getHandler().obtainMessage(what, type, 0, result).sendToTarget();
	}

	@Test
	public void payResults() {
		ShadowLog.clear();
		for (String result : new String[] { "success", "fail", "cancel" }) {
			// For request 10, pay_result success gives unionpaySuccess(1||), while fail and cancel
			// each give payFail(1|unionpay).
			activity.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", result));
		}
		// A null intent adds no bridge line.
		activity.onActivityResult(10, Activity.RESULT_OK, null);
		pay(1, 1, "success", "G1", "T1");
		pay(2, 3, "success", "P1", "O1");
		pay(2, 3, "fail", "", "");
		pay(4, 1, "success", "a", "b", "c");
		// Runs the queued handler messages. what 1 passes only its first string; what 2 passes the
		// type with the other two strings, or a failure; what 4 passes all three strings.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("FromJava_unionpaySuccess(1||)", "FromJava_payFail(1|unionpay)",
				"FromJava_payFail(1|unionpay)", "FromJava_googleIapSuccess(success)",
				"FromJava_alipaySuccess(3|P1|O1)", "FromJava_payFail(3|alipay)",
				"FromJava_smspaySuccess(1|a|b|c)"), bridge());
	}

	private static String smsMode(int cm, int cu, int ct) {
		runrunbear3.setIapConfigSMS(true, "u", "c", cm, cu, ct);
		// Returns the carrier's SMS name and whether the _sf variant is in use.
		return runrunbear3.getSimTypeString() + " " + runrunbear3.isUseSFSMSPay();
	}

	@Test
	public void carrierAndSmsMode() {
		ShadowTelephonyManager sim = shadowOf(RuntimeEnvironment.getApplication()
				.getSystemService(TelephonyManager.class));
		String[] operators = { "46000", "46001", "46003" };
		String[] names = { "cmsms", "cusms", "ctsms" };
		for (int i = 0; i < 3; i++) {
			sim.setSimOperator(operators[i]);
			// 46000, 46001 and 46003 give simType 0, 1 and 2.
			activity.checkCarry();
			assertEquals(i, AppConfig.simType);
			// only this carrier's mode picks the _sf variant
			assertEquals(names[i] + " false", smsMode(i == 0 ? 0 : 1, i == 1 ? 0 : 1, i == 2 ? 0 : 1));
			assertEquals(names[i] + "_sf true", smsMode(i == 0 ? 1 : 0, i == 1 ? 1 : 0, i == 2 ? 1 : 0));
		}
		// Reset first, because an unknown operator leaves simType untouched, as the next check
		// shows.
		AppConfig.simType = -1;
		sim.setSimOperator("31026");
		activity.checkCarry();
		assertEquals(-1, AppConfig.simType);
		// With no carrier known the result is cmsms false, even with every mode set to 1.
		assertEquals("cmsms false", smsMode(1, 1, 1));
	}
}
