/*
 * Passes payment results, posted as messages, on to runrunbear3's ToLua_ callbacks. The message
 * code picks the payment channel, arg1 carries a type number, and obj is a String array whose
 * first element is the status. Codes 2 to 5 join the type and the other elements with '|' for the
 * success callback, or build the type plus a channel name for ToLua_payFail; code 100 opens the
 * grid view activity.
 */
package com.beldabex.bear3;

import android.os.Handler;
import android.os.Message;

final class PayResultHandler extends Handler {
	final runrunbear3 activity;
	
	PayResultHandler(runrunbear3 activity) {
		this.activity = activity;
	}
	
	public final void handleMessage(Message msg) {
		String[] arg;
		switch (msg.what) {
		case 1:
			arg = (String[]) msg.obj;
			this.activity.ToLua_googleIapSuccess(arg[0]);
			break;
			
		case 2:
			this.activity.closeProgress();
			arg = (String[]) msg.obj;
			int alipayType = msg.arg1;
			// Example: arg1 2 and obj {"success","x","y"} give "2|x|y"; any other status gives
			// "2|alipay".
			if (arg[0] == "success") {
				this.activity.ToLua_alipaySuccess(alipayType + "|" + arg[1] + "|" + arg[2]);
			} else {
				this.activity.ToLua_payFail(alipayType + "|alipay");
			}
			break;
			
		case 3:
			arg = (String[]) msg.obj;
			int upayType = msg.arg1;
			if (arg[0] == "success") {
				this.activity.ToLua_unionpaySuccess(upayType + "|" + arg[1] + "|" + arg[2]);
			} else {
				this.activity.ToLua_payFail(upayType + "|unionpay");
			}
			break;
			
		case 4:
			arg = (String[]) msg.obj;
			int smstype = msg.arg1;
			if (arg[0] == "success") {
				this.activity.ToLua_smspaySuccess(smstype + "|" + arg[1] + "|" + arg[2] + "|" + arg[3]);
			} else if (arg[0] == "fail") {
				this.activity.ToLua_payFail(smstype + "|smspay");
			}
			break;
			
		case 5:
			arg = (String[]) msg.obj;
			int mmtype = msg.arg1;
			int extra = msg.arg2;
			if (arg[0] == "success") {
				this.activity.ToLua_mmIapSuccess(mmtype + "|" + arg[1] + "|" + arg[2] + "|" + String.valueOf(extra));
			} else if (arg[0] == "fail") {
				this.activity.ToLua_payFail(mmtype + "|mmiap|" + String.valueOf(extra));
			}
			break;
			
		case 100:
			this.activity.openGridViewActivity();
		}
	}
}
