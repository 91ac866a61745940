/*
 * Starts an ApkDownloadThread for the URL and returns the URL at once, without waiting for the
 * download.
 */
package com.beldabex.apk;

import android.content.Context;

public final class DownloadStarter {
	public static String defaultPath = "";
	public static String defaultName = "";

	public static String startDownload(String url, ProgressListener listener,
			Context context) {
		ApkDownloadThread t = new ApkDownloadThread(url, context, listener);
		t.start();
		return url;
	}
}
