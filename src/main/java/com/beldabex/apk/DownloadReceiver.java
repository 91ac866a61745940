/*
 * Package broadcast receiver owned by DownloadService. When this app's own package is added or
 * replaced, it cancels the download notification, deletes the APK saved for the current upgrade
 * URL, and stops the service.
 */
package com.beldabex.apk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class DownloadReceiver extends BroadcastReceiver {
	final DownloadService service;

	DownloadReceiver(DownloadService downloadservice) {
		super();
		this.service = downloadservice;
	}

	public final void onReceive(Context context, Intent intent) {
		String packageName = intent.getDataString();

		// strip the "package:" prefix
		packageName = packageName.substring(8);

		if ((intent.getAction().equals("android.intent.action.PACKAGE_ADDED"))
				|| (intent.getAction()
						.equals("android.intent.action.PACKAGE_REPLACED"))) {
			// Removal broadcasts also match the service's filter but fall through here, and other
			// apps' packages are ignored. If no file was saved for the URL, the lookup gives null
			// and deleteTempFile ignores it.
			if (packageName.equals(this.service.getPackageName())) {
				Log.d("test", "download remove"
						+ (String) this.service.savedPaths
								.get(this.service.upgradeUrl));

				DownloadService.notificationManager
						.cancel(this.service.notificationId);

				ApkStorage.deleteTempFile(
						(String) this.service.savedPaths
								.get(this.service.upgradeUrl),
						DownloadService.appContext);

				this.service.stopSelf();
			}
		}
	}
}
