package com.beldabex.bear3;

import com.beldabex.b.NetworkUtils;

/**
 * Fetches one root-config mirror and stores its text in the backable prefs under key.
 */
final class ConfigLoaderThread extends Thread {
	private final String key;
	private final String url;

	ConfigLoaderThread(String key, String url) {
		this.key = key;
		this.url = url;
	}

	@Override
	public final void run() {
		String text = NetworkUtils.httpGet(url);
		// A failed fetch gives null and keeps whatever text was stored under key before.
		if (text != null) {
			runrunbear3.S_INSTANCE.putAndCommitBackableByKey(key, text);
		}
	}
}
