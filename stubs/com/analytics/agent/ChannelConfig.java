/*
 * Stand-in for the analytics service's channel setting: it logs what it is given.
 */
package com.analytics.agent;

import android.util.Log;

public class ChannelConfig {
	public static void setChannel(String channel) {
		Log.d("ChannelConfig", "setChannel " + channel);
	}
}
