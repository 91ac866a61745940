/*
 * Android service that downloads an update APK and reports on it through one notification.
 * onCreate stores the service as a static context, gets the notification manager and registers
 * DownloadReceiver. onStart reads the upgrade URL from preferences and either reinstalls an APK
 * already saved for that URL or, if no download is running, clears old files, builds the progress
 * notification and runs DownloadTask. DownloadTask reports progress and then calls
 * onDownloadResult, which shows failure or an install prompt and stops the service.
 */
package com.beldabex.apk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.munu.xzcm.iqiyi.R;
import com.beldabex.bear3.runrunbear3;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadService extends Service {
	/**
	 * Static so that DownloadTask, DownloadReceiver and ApkStorage calls can reach the service;
	 * set in onCreate and cleared in onDestroy.
	 */
	static Context appContext;
	static NotificationManager notificationManager = null;

	private static BroadcastReceiver packageReceiver = null;

	String upgradeUrl;
	String downloadingTitle;
	String downloadedTitle;

	private String appName;

	int notificationId;

	DownloadTask downloadTask;

	/**
	 * Static progress state that is readable from outside; while downloading is true onStart
	 * starts no second download, and onDestroy resets all three values.
	 */
	public static boolean downloading = false;

	public static int downloadedBytes = 0;

	public static int totalBytes = 0;

	Notification notification = null;

	/**
	 * Maps an upgrade URL to the file name reported on success. onStart uses it to reinstall
	 * without downloading again, and DownloadReceiver uses it to delete the file later.
	 */
	Map savedPaths = new HashMap();

	private static String getStringRes(int id, Context ctx) {
		String str = "";

		if (ctx != null) {
			Resources rs = ctx.getResources();
			str = rs.getString(id);
		}

		return str;
	}

	/**
	 * A null result means no network, "filenotfound" and "timeout" are failures, and anything else
	 * is the saved file name. Every branch marks the notification auto-cancel, reposts it under
	 * notificationId and stops the service.
	 */
	public void onDownloadResult(String result) {
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		if (result != null) {
			if (result.equals("filenotfound")) {
				notification.icon = R.drawable.download_fail;

				PendingIntent contentIntent = PendingIntent.getActivity(
						appContext, 0, new Intent(appContext,
								runrunbear3.class), 0);

				String err = getStringRes(R.string.Thread_updatasoft_warn2,
						appContext);

				notification.setLatestEventInfo(appContext,
						appName, err, contentIntent);

				notificationManager.notify(notificationId, notification);

				stopSelf();
			} else if (result.equals("timeout")) {
				notification.icon = R.drawable.download_fail;

				String err = getStringRes(R.string.Download_failure,
						appContext);
				PendingIntent contentIntent = PendingIntent.getActivity(
						appContext, 0, new Intent(appContext,
								runrunbear3.class), 0);

				notification.setLatestEventInfo(appContext,
						appName, err, contentIntent);

				notificationManager.notify(notificationId, notification);

				stopSelf();
			} else {
				notification.icon = R.drawable.download_success;

				// Recorded before the install so that a later onStart with the same URL reinstalls
				// this file and the receiver can delete it once the package is replaced.
				savedPaths.put(upgradeUrl, result);

				File localFile = new File(ApkStorage.getFilePath(result,
						appContext));

				Intent intent = new Intent();

				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction("android.intent.action.VIEW");
				intent.setDataAndType(
						Uri.fromFile(localFile),
						"application/vnd.android.package-archive");

				// FLAG_CANCEL_CURRENT discards a matching earlier PendingIntent before creating
				// this one for the installer intent.
				PendingIntent contentIntent = PendingIntent
						.getActivity(appContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

				notification.contentIntent = contentIntent;

				notification.setLatestEventInfo(appContext,
						appName, downloadedTitle, contentIntent);

				notificationManager.notify(notificationId, notification);

				// Opens the installer at once; the notification remains as a tappable fallback
				// because it is now auto-cancel rather than ongoing.
				ApkStorage.installApk(appContext, localFile);

				stopSelf();
			}
		} else {
			notification.icon = R.drawable.download_fail;

			PendingIntent contentIntent = PendingIntent.getActivity(
					appContext, 0, new Intent(appContext,
							runrunbear3.class), 0);

			String err = getStringRes(R.string.Thread_warn_no_net,
					appContext);

			notification.setLatestEventInfo(appContext,
					appName, err, contentIntent);

			notificationManager.notify(notificationId, notification);

			stopSelf();
		}
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * The filter needs the package data scheme for package broadcasts to match; the registration
	 * is undone by unregisterReceiver in onDestroy.
	 */
	public void onCreate() {
		super.onCreate();

		Log.d("test", "service onCreate");

		appContext = this;

		IntentFilter filter = new IntentFilter();

		filter.addAction("android.intent.action.PACKAGE_ADDED");
		filter.addAction("android.intent.action.PACKAGE_REPLACED");
		filter.addAction("android.intent.action.PACKAGE_REMOVED");
		filter.addDataScheme("package");

		notificationManager = ((NotificationManager) appContext
				.getSystemService("notification"));

		packageReceiver = new DownloadReceiver(this);

		appContext.registerReceiver(packageReceiver, filter);
	}

	public void onDestroy() {
		Log.e("test", "service onDestroy");

		// Resets the statics so that the next start of the service can download again.
		downloading = false;

		downloadedBytes = 0;

		totalBytes = 0;

		savedPaths.clear();

		// The static references are cleared only when a receiver was registered.
		if ((appContext != null) && (packageReceiver != null)) {
			appContext.unregisterReceiver(packageReceiver);

			notificationManager = null;
			packageReceiver = null;
			appContext = null;
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		Log.d("test", "service onStart");

		// A null intent is ignored.
		if (intent != null) {
			String saveUrl = getSharedPreferences("backable", MODE_PRIVATE)
					.getString("key_upgrade_url", "");

			if (saveUrl.length() > 0) {
				boolean installed = false;

				// A file already saved for this URL during this service's lifetime is installed at
				// once instead of downloaded again.
				if (savedPaths.get(saveUrl) != null) {
					File apkFile = new File(ApkStorage.getFilePath(
							(String) savedPaths.get(saveUrl), this));

					ApkStorage.installApk(this, apkFile);

					installed = true;
				}

				if (installed == false) {
					// While a download runs, repeated starts are ignored, so the notification and
					// the task belong to a single download.
					if (!(downloading)) {
						notificationManager.cancel(notificationId);

						// Loads the preference path before clearing, so the old files are deleted
						// from that directory rather than from the initial one.
						ApkStorage.loadDirectory(appContext);

						ApkStorage.clearDownloads();

						String name = getResources().getString(
								R.string.app_name);

						upgradeUrl = saveUrl;

						this.appName = name;

						downloadingTitle = getStringRes(
								R.string.app_downloading, appContext);

						downloadedTitle = getStringRes(
								R.string.app_downloaded, appContext);

						// Fixed id, so each download reuses the same notification slot and
						// replaces the previous notification.
						notificationId = 12346;

						downloadTask = new DownloadTask(this, saveUrl);

						this.notification = new Notification(
								R.drawable.downloading, appName,
								System.currentTimeMillis());

						this.notification.icon = R.drawable.downloading;
						this.notification.flags = Notification.FLAG_ONGOING_EVENT;
						this.notification.contentView = new RemoteViews(
								appContext.getPackageName(),
								R.layout.notification);

						this.notification.contentView.setImageViewResource(
								R.id.progress_icon, R.drawable.downloading);

						this.notification.contentView.setTextViewText(
								R.id.progress_loading_txt, downloadingTitle);

						this.notification.contentView.setTextViewText(
								R.id.progress_title, appName);

						this.notification.contentIntent = PendingIntent
								.getActivity(appContext, 0, new Intent(
										appContext, runrunbear3.class), 0);

						notificationManager.notify(notificationId,
								this.notification);

						if (downloadTask != null) {
							// The argument is unused, because doInBackground reads the URL given
							// to the constructor.
							downloadTask.execute(new String[] { "" });
						}

						downloading = true;
					}
				}
			}
		}
	}
}
