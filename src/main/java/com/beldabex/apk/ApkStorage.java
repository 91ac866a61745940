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
	private static String updateDirectory;
	private static boolean directoryReady;

	static {
		updateDirectory = runrunbear3.mUpdateDirectoryPath;
		directoryReady = false;
	}

	public static FileInputStream openInputFile(String paramString,
			Context context) {
		FileInputStream localFileInputStream = null;
		try {
			if (isExternalMounted()) {

				loadDirectory(context);

				File localFile1 = new File(updateDirectory);

				if (!localFile1.exists()) {
					localFile1.mkdirs();
				}
				localFileInputStream = new FileInputStream(new File(
						resolvePath(paramString)));
			} else {
				localFileInputStream = context.openFileInput(paramString);
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return localFileInputStream;
	}

	private static String resolvePath(String paramString) {
		return updateDirectory + paramString;
	}

	public static void clearDownloads() {
		if (isExternalMounted()) {
			File localFile1 = new File(updateDirectory);

			if (localFile1.exists()) {
				File[] arrayOfFile = localFile1.listFiles();

				if (arrayOfFile != null) {
					int i = arrayOfFile.length;

					for (int j = 0; j < i; ++j) {
						File localFile2 = arrayOfFile[j];

						if (localFile2.isFile()) {
							localFile2.delete();
						}
					}
				}
			}
		}
	}

	public static void loadDirectory(Context ctx) {
		if (!(directoryReady)) {
			String str = ctx.getSharedPreferences("backable", 0).getString("key_update_file_path", "");

			updateDirectory = str;
			directoryReady = true;
		}
	}

	public static void openUpdate(Context context,
			UpdateInfo updateInfo, String updateMsg) {
		Log.d("test", ">>>>> package " + updateInfo.packageName + " name "
				+ updateMsg + " marketUrl " + updateInfo.marketUrl);

		if (openMarket(context, updateInfo.marketUrl)) {
			((runrunbear3) context).finish();
		} else {
			Intent svrIntent = new Intent(context, DownloadService.class);

			svrIntent.addFlags(268435456);
			svrIntent.putExtra("updateInfo", updateInfo);

			context.startService(svrIntent);
		}
	}

	public static void installApk(Context context, File file) {

		Intent intent = new Intent();

		intent.addFlags(268435456);
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");

		Log.d("testgg", "appcntx=" + context);
		Log.d("testgg", "file=" + file);

		context.startActivity(intent);
	}

	private static boolean openMarket(Context context, String url) {
		try {
			context.createPackageContext("com.android.vending", 2);
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
			return false;
		}

		Intent intent = new Intent("android.intent.action.VIEW",
				Uri.parse(url));
		if (context != null) {
			try {
				intent.setFlags(268435456);

				context.startActivity(intent);
			} catch (ActivityNotFoundException localActivityNotFoundException) {
				return false;
			}
		}

		return true;
	}

	public static String getFilePath(String paramString, Context ctx) {
		String str1 = null;
		try {
			if (isExternalMounted()) {
				loadDirectory(ctx);

				File localFile1 = new File(updateDirectory);
				if (!(localFile1.exists())) {
					localFile1.mkdirs();
				}

				str1 = resolvePath(paramString);
			} else {
				str1 = ctx.getFilesDir().getPath() + File.separator
						+ paramString;
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return str1;
	}

	private static boolean isExternalMounted() {
		return Environment.getExternalStorageState().equals("mounted");
	}

	public static FileOutputStream openOutputFile(String paramString,
			Context context) {
		FileOutputStream localFileOutputStream = null;
		try {
			if (isExternalMounted()) {
				loadDirectory(context);

				File localFile1 = new File(updateDirectory);

				if (!localFile1.exists()) {
					localFile1.mkdirs();
				}

				localFileOutputStream = new FileOutputStream(new File(
						resolvePath(paramString)), true);
			} else {
				localFileOutputStream = context.openFileOutput(paramString,
						32768);
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}

		return localFileOutputStream;
	}

	public static void deleteTempFile(String fileName, Context context) {
		if ((fileName != null) && (fileName.trim().length() > 0))
		{
			if (isExternalMounted()) {
				loadDirectory(context);

				File localFile1 = new File(resolvePath(fileName));

				if (localFile1.exists()) {
					localFile1.delete();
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
				file = new File(updateDirectory + fileName);
			} else {
				file = context.getFileStreamPath(fileName);
			}
			if (file != null && file.exists()) {
				flag = true;
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return flag;
	}
}
