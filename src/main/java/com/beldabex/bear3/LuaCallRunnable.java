package com.beldabex.bear3;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Passes the message to the Lua global named by function.
 */
final class LuaCallRunnable implements Runnable {
	private final String function;
	private final String message;

	LuaCallRunnable(String function, String message) {
		this.function = function;
		this.message = message;
	}

	@Override
	public final void run() {
		// Runs on the thread that calls run; ResDownloadTask posts it to the GL thread.
		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(function, message);
	}
}
