/*
 * When run, calls the Lua global FromJava_usejConfig through the Cocos2d-x bridge, carrying no
 * data from this class.
 */
package com.beldabex.bear3;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

final class SubConfigRefreshRunnable implements Runnable {
	final SubConfigGridviewActivity activity;

	SubConfigRefreshRunnable(SubConfigGridviewActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
				"FromJava_usejConfig", "");
	}
}
