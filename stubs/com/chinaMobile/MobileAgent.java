/*
 * Stand-in for the operator's analytics agent: it logs what it is given; nothing is sent.
 */
package com.chinaMobile;

import android.content.Context;
import android.util.Log;

public class MobileAgent {
	public static final String TAG = "MobileAgent";

	public static void setAutoListenCrash(boolean listen) {
		Log.d(TAG, "setAutoListenCrash " + listen);
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getSimpleName());
	}
}
