package com.beldabex.bear3;

import com.analytics.agent.StatsReporter;

import java.util.HashMap;

/**
 * Reports the event with the map {key: value} to the analytics service. It should be posted to the
 * UI thread.
 */
final class SendEventTask implements Runnable {
	private final String key;
	private final String value;
	private final String event;

	SendEventTask(String key, String value, String event) {
		this.key = key;
		this.value = value;
		this.event = event;
	}

	@Override
	public final void run() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		// Reads the static activity instance at run time, so it must be set by then.
		StatsReporter.onEvent(runrunbear3.S_INSTANCE, event, map);
	}
}
