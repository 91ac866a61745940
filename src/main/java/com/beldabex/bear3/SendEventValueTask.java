package com.beldabex.bear3;

import com.analytics.agent.StatsReporter;

import java.util.HashMap;

/**
 * Reports the event with the map {key: value} and the number n to the analytics service. It should
 * be posted to the UI thread.
 */
final class SendEventValueTask implements Runnable {
	private final String key;
	private final String value;
	private final String event;
	private final int n;

	SendEventValueTask(String key, String value, String event, int n) {
		this.key = key;
		this.value = value;
		this.event = event;
		this.n = n;
	}

	@Override
	public final void run() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		// n goes beside the one-entry map. The static activity instance is read at run time.
		StatsReporter.onEventValue(runrunbear3.S_INSTANCE, event, map, n);
	}
}
