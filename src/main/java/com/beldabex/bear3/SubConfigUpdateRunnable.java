/*
 * Follows the same path as PlaneUpdateRunnable but for the sub-config screen. When run, it logs
 * the string at error level under the SubConfigGridviewActivity tag, then passes it to the Lua
 * global FromJava_setjConfig through the Cocos2d-x bridge.
 */
package com.beldabex.bear3;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

final class SubConfigUpdateRunnable implements Runnable {
	final SubConfigGridviewActivity activity;
	private final String message;

	SubConfigUpdateRunnable(SubConfigGridviewActivity activity,
			String message) {
		this.activity = activity;
		this.message = message;
	}

	public final void run() {
		Log.e("SubConfigGridviewActivity", this.message);
		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
				"FromJava_setjConfig", this.message);
	}
}
