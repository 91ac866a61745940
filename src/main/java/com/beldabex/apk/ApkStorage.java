/*
 * Locates update files. When external storage is mounted they live under a directory path read
 * from the "backable" preferences; otherwise they live in the app's private files area. The open,
 * locate and delete helpers call loadDirectory first, which replaces the path once per process,
 * and they create the directory on demand. openUpdate tries the market app first and otherwise
 * starts DownloadService; installApk opens the package installer for a downloaded file.
 */
package com.beldabex.apk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.beldabex.bear3.runrunbear3;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class ApkStorage {
	/**
	 * Prefix joined directly onto file names by resolvePath, so it must end with a separator. It
	 * starts as the activity's static path and is replaced by the stored preference on the first
	 * loadDirectory.
	 */
	private static String updateDirectory;
	private static boolean directoryReady;

	static {
		updateDirectory = runrunbear3.mUpdateDirectoryPath;
		directoryReady = false;
	}

	/**
	 * Returns null rather than throwing when the file is missing or cannot be opened; the
	 * exception is only printed.
	 */
	public static FileInputStream openInputFile(String fileName,
			Context context) {
		FileInputStream inputStream = null;
		try {
			if (isExternalMounted()) {

				loadDirectory(context);

				File directory = new File(updateDirectory);

				if (!directory.exists()) {
					directory.mkdirs();
				}
				inputStream = new FileInputStream(new File(
						resolvePath(fileName)));
			} else {
				inputStream = context.openFileInput(fileName);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return inputStream;
	}

	private static String resolvePath(String fileName) {
		return updateDirectory + fileName;
	}

	/**
	 * Deletes only plain files directly inside the directory and does nothing when storage is
	 * unmounted. It does not call loadDirectory, so it uses whatever path is current;
	 * DownloadService loads the path before calling it.
	 */
	public static void clearDownloads() {
		if (isExternalMounted()) {
			File directory = new File(updateDirectory);

			if (directory.exists()) {
				File[] files = directory.listFiles();

				if (files != null) {
					int count = files.length;

					for (int i = 0; i < count; ++i) {
						File file = files[i];

						if (file.isFile()) {
							file.delete();
						}
					}
				}
			}
		}
	}

	/**
	 * Runs once per process: later calls keep the first value read even if the preference changes.
	 */
	public static void loadDirectory(Context ctx) {
		if (!(directoryReady)) {
			String path = ctx.getSharedPreferences("backable", Context.MODE_PRIVATE).getString("key_update_file_path", "");

			updateDirectory = path;
			directoryReady = true;
		}
	}

	/**
	 * If the market app accepts the URL, the calling context, which is cast to the runrunbear3
	 * activity, is finished. Otherwise DownloadService is started with the UpdateInfo as an extra.
	 */
	public static void openUpdate(Context context,
			UpdateInfo updateInfo, String updateMsg) {
		Log.d("test", ">>>>> package " + updateInfo.packageName + " name "
				+ updateMsg + " marketUrl " + updateInfo.marketUrl);

		if (openMarket(context, updateInfo.marketUrl)) {
			((runrunbear3) context).finish();
		} else {
			Intent svrIntent = new Intent(context, DownloadService.class);

			svrIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			svrIntent.putExtra("updateInfo", updateInfo);

			context.startService(svrIntent);
		}
	}

	public static void installApk(Context context, File file) {

		Intent intent = new Intent();

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");

		Log.d("testgg", "appcntx=" + context);
		Log.d("testgg", "file=" + file);

		context.startActivity(intent);
	}

	private static boolean openMarket(Context context, String url) {
		try {
			// Only checks that the market package exists; the created context is discarded, and a
			// missing package makes openMarket return false.
			context.createPackageContext("com.android.vending", Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException exception) {
			return false;
		}

		Intent intent = new Intent("android.intent.action.VIEW",
				Uri.parse(url));
		if (context != null) {
			try {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				context.startActivity(intent);
			} catch (ActivityNotFoundException exception) {
				// No activity for the URL also counts as failure, so openUpdate falls back to the
				// download service.
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns the full path without checking that the file exists; the result is null only if an
	 * exception is thrown.
	 */
	public static String getFilePath(String fileName, Context ctx) {
		String path = null;
		try {
			if (isExternalMounted()) {
				loadDirectory(ctx);

				File directory = new File(updateDirectory);
				if (!(directory.exists())) {
					directory.mkdirs();
				}

				path = resolvePath(fileName);
			} else {
				path = ctx.getFilesDir().getPath() + File.separator
						+ fileName;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return path;
	}

	private static boolean isExternalMounted() {
		return Environment.getExternalStorageState().equals("mounted");
	}

	/**
	 * Opens in append mode in both branches, so repeated writes to one name extend the file;
	 * returns null on failure.
	 */
	public static FileOutputStream openOutputFile(String fileName,
			Context context) {
		FileOutputStream outputStream = null;
		try {
			if (isExternalMounted()) {
				loadDirectory(context);

				File directory = new File(updateDirectory);

				if (!directory.exists()) {
					directory.mkdirs();
				}

				outputStream = new FileOutputStream(new File(
						resolvePath(fileName)), true);
			} else {
				outputStream = context.openFileOutput(fileName,
						Context.MODE_APPEND);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return outputStream;
	}

	/**
	 * Null or blank names are ignored; the private-storage branch removes the file through
	 * Context.deleteFile.
	 */
	public static void deleteTempFile(String fileName, Context context) {
		if ((fileName != null) && (fileName.trim().length() > 0))
		{
			if (isExternalMounted()) {
				loadDirectory(context);

				File file = new File(resolvePath(fileName));

				if (file.exists()) {
					file.delete();
				}
			} else {
				context.deleteFile(fileName);
			}

			System.out.println(" clearTempFile :" + fileName);
		}
	}

	public static boolean fileExists(String fileName, Context context) {

		boolean flag = false;
		try {
			File file;
			if (isExternalMounted()) {
				// Unlike the other lookups this does not call loadDirectory, so before the first
				// load it checks under the initial path.
				file = new File(updateDirectory + fileName);
			} else {
				file = context.getFileStreamPath(fileName);
			}
			if (file != null && file.exists()) {
				flag = true;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return flag;
	}
}
