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

	public final void onReceive(Context paramContext, Intent paramIntent) {
		String str = paramIntent.getDataString();

		// strip the "package:" prefix
		str = str.substring(8);

		if ((paramIntent.getAction().equals("android.intent.action.PACKAGE_ADDED"))
				|| (paramIntent.getAction()
						.equals("android.intent.action.PACKAGE_REPLACED"))) {
			if (str.equals(this.service.getPackageName())) {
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
