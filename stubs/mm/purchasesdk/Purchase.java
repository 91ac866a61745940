/*
 * Stand-in for the operator billing SDK. There is no billing service here: init reports success,
 * and every order answers unpaid, unless a test's own call to answerPaid sets the trade id that a
 * paid order then reports with its paycode.
 */
package mm.purchasesdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class Purchase {
	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 102;
	public static final int NOT_PAID = 401;

	private static Purchase instance;
	private String tradeId;

	public static synchronized Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "init ok";
		case ORDER_OK:
			return "order ok";
		case NOT_PAID:
			return "not paid";
		default:
			return "code " + code;
		}
	}

	/** For tests only: a non-null trade id makes the next orders answer paid. */
	public void answerPaid(String tradeId) {
		this.tradeId = tradeId;
	}

	public void setAppInfo(String appId, String appKey, int type) {
		Log.d("Purchase", "setAppInfo " + appId + " " + appKey + " " + type);
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String paycode, int count, boolean next, OnPurchaseListener listener) {
		order(context, paycode, count, null, next, listener);
	}

	public void order(Context context, String paycode, int count, String userData, boolean next,
			OnPurchaseListener listener) {
		Log.d("Purchase", "order " + paycode + " x" + count + " " + userData);
		if (tradeId == null) {
			listener.onBillingFinish(NOT_PAID, null);
		} else {
			HashMap<String, String> info = new HashMap<String, String>();
			info.put("Paycode", paycode);
			info.put("TradeID", tradeId);
			listener.onBillingFinish(ORDER_OK, info);
		}
	}
}
