/*
 * Stand-in for the operator billing SDK's listener interface: the callbacks the SDK reports to.
 */
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
	void onAfterApply();

	void onAfterDownload();

	void onBeforeApply();

	void onBeforeDownload();

	void onBillingFinish(int statusCode, HashMap info);

	void onInitFinish(int statusCode);

	void onQueryFinish(int statusCode, HashMap info);

	void onUnsubscribeFinish(int statusCode);
}
