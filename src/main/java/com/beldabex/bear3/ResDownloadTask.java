package com.beldabex.bear3;

import com.beldabex.b.NetworkUtils;

/**
 * Fetches url?param and hands the body to the Lua global named cmd on the GL thread; "" when the
 * request fails.
 */
final class ResDownloadTask extends Thread {
	private final String cmd;
	private final String url;
	private final String param;

	ResDownloadTask(String cmd, String url, String param) {
		this.cmd = cmd;
		this.url = url;
		this.param = param;
	}

	@Override
	public final void run() {
		// param is appended as it is, so the caller must encode it. An empty param leaves a
		// trailing "?".
		String body = NetworkUtils.httpGet(url + "?" + param);
		runrunbear3.S_INSTANCE.runOnGLThread(new LuaCallRunnable(cmd, body == null ? "" : body));
	}
}
