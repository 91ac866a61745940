package com.beldabex.bear3;

import android.os.Message;

import com.beldabex.iap.PurchaseHelper;

/**
 * Asks the order server for an inner order, then starts the MM order with its id. With no order the
 * failure reaches Lua the way an MM failure does.
 */
final class PayTask implements Runnable {
	private final String url;
	private final String transaction;
	private final String appKey;
	private final int price;
	private final boolean showResult;

	PayTask(String url, String transaction, String appKey, int price, boolean showResult) {
		this.url = url;
		this.transaction = transaction;
		this.appKey = appKey;
		this.price = price;
		this.showResult = showResult;
	}

	@Override
	public final void run() {
		String order = runrunbear3.getInnerOrderInfo(url, price, String.valueOf(price), 1, appKey,
				transaction);
		// A null answer skips parsing. Either null leads to the failure message below.
		String[] ids = order == null ? null : runrunbear3.getInnerOrder(order);
		if (ids != null) {
			PurchaseHelper.startOrder(transaction, ids[0], price, showResult);
		} else {
			Message message = new Message();
			message.what = runrunbear3.MSG_MMIAP_RESULT;
			// arg1 carries showResult as 2 or 1, arg2 the price, obj the "fail" triple with empty
			// rest.
			message.arg1 = showResult ? 2 : 1;
			message.arg2 = price;
			message.obj = new String[] { "fail", "", "" };
			runrunbear3.S_INSTANCE.getHandler().sendMessage(message);
		}
	}
}
