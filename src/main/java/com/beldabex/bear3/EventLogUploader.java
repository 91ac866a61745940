package com.beldabex.bear3;

import com.analytics.agent.StatsReporter;

/**
 * Asks the analytics service to send the events it holds now.
 */
final class EventLogUploader implements Runnable {
	@Override
	public final void run() {
		// Reads the static activity instance at run time, so that must be set by then.
		StatsReporter.flush(runrunbear3.S_INSTANCE);
	}
}
