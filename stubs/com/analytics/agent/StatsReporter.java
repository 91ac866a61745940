/*
 * Stand-in for the analytics service's reporter: it logs what it is given; nothing is sent.
 */
package com.analytics.agent;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class StatsReporter {
	public static final String TAG = "StatsReporter";

	public static void resume(Context context) {
		Log.d(TAG, "resume " + context.getClass().getSimpleName());
	}

	public static void pause(Context context) {
		Log.d(TAG, "pause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String event, Map<String, String> map) {
		Log.d(TAG, "onEvent " + event + " " + map);
	}

	public static void onEventValue(Context context, String event, Map<String, String> map, int value) {
		Log.d(TAG, "onEventValue " + event + " " + map + " " + value);
	}

	public static void flush(Context context) {
		Log.d(TAG, "flush");
	}
}
