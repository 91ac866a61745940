/*
 * When run, logs the string at info level under the ConfigPlaneActivity tag and hands it to the
 * Lua global FromJava_setjConfig through the Cocos2d-x Lua bridge. Nothing is sent when the object
 * is constructed.
 */
package com.beldabex.bear3;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

final class PlaneUpdateRunnable implements Runnable {
	final ConfigPlaneActivity activity;

	private final String message;

	PlaneUpdateRunnable(ConfigPlaneActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	public final void run() {
		Log.i("ConfigPlaneActivity", this.message);
		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
				"FromJava_setjConfig", this.message);
	}
}
