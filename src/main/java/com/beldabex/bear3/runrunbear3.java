/*
 * Runs the game's main activity on the Cocos2dx engine and links the engine's script layer to
 * Android services. onCreate builds private and sdcard paths, restores the preferences copy,
 * detects the carrier and loads stored payment settings. It then starts an update check whose
 * answer arrives in onUpdateCallback. Most static methods reach the app through S_INSTANCE or
 * mHandler, which only onCreate assigns, so they must not run before it. Work done on background
 * or UI threads reports back to the engine by posting runnables with runOnGLThread.
 */
package com.beldabex.bear3;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.analytics.agent.ChannelConfig;
import com.analytics.agent.StatsReporter;
import com.chinaMobile.MobileAgent;
import com.munu.xzcm.iqiyi.R;
import com.beldabex.apk.ApkStorage;
import com.beldabex.apk.UpdateCheckTask;
import com.beldabex.apk.UpdateInfo;
import com.beldabex.apk.UpdateListener;
import com.beldabex.iap.PurchaseHelper;
import com.beldabex.b.DeviceInfo;
import com.beldabex.util.FileUtil;
import com.beldabex.b.NetworkUtil;
import com.beldabex.b.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Implements UpdateListener so that the UpdateCheckTask started in checkVersion can hand its
 * result to onUpdateCallback.
 */
public class runrunbear3 extends Cocos2dxActivity implements
		UpdateListener {

	/**
	 * Keys written into the "backable" preferences file by onCreate and checkVersionHandler.
	 */
	public static final String KEY_UPGRADE_URL = "key_upgrade_url";
	public static final String KEY_UPGRADE_FILE_PATH = "key_update_file_path";
	public static final String TAG = "runrunbear3";
	public static final String CONF_ROOT_URL1 = "CONF_ROOT_URL1";
	public static final String CONF_ROOT_URL2 = "CONF_ROOT_URL2";
	public static final String CONF_ROOT_URL3 = "CONF_ROOT_URL3";
	public static final String LOGIN_SVR_IP = "LOGIN_SVR_IP";
	public static final String LOGIN_SVR_PORT = "LOGIN_SVR_PORT";

	/**
	 * Message codes for payment results; onActivityResult sends MSG_UNIONPAY_RESULT through
	 * mHandler with the charge index in arg1 and a three-string array in obj.
	 */
	public static final int MSG_GOOGLEIAP_RESULT = 1;
	public static final int MSG_ALIPAY_RESULT = 2;
	public static final int MSG_UNIONPAY_RESULT = 3;
	public static final int MSG_SMSPAY_RESULT = 4;
	public static final int MSG_MMIAP_RESULT = 5;

	private static final int MSG_OPEN_CONFIGACT = 100;

	public static final String PREFS_BACKABLE = "backable";
	public static final String PREFS_BACKUP_FILENAME = "backup";

	private static final int PLUGIN_VALID = 0;
	private static final int PLUGIN_NEED_UPGRADE = 2;
	private static final int PLUGIN_NOT_INSTALLED = -1;

	/**
	 * Assigned in onCreate and static so openConfigAct and onActivityResult can send to it; null
	 * until the first onCreate.
	 */
	private static Handler mHandler = null;
	/**
	 * The most recently created activity; every static helper that needs resources, threads or
	 * preferences goes through it.
	 */
	public static runrunbear3 S_INSTANCE = null;
	/**
	 * Assigned only inside the mounted-storage branch of onCreate, so this stays null and
	 * mResDirectoryPath stays empty when no sdcard is present.
	 */
	public static String mUpdateDirectoryPath = null;
	protected static String mResDirectoryPath = "";
	/**
	 * Hold the pending union-pay product, order and charge index so onActivityResult can attach
	 * them to the result message.
	 */
	private static String unionPidTemp = "";
	private static String unionOrderIdTemp = "";
	private static int unionChargeIndexTemp = 1;
	/**
	 * Parent of the app's private data directory, ending with a separator.
	 */
	public String mPrivateDirPath;
	private ProgressDialog mProgress = null;
	private ChargeDatabaseOp mChargeDatabaseOp = null;
	public String mWorkDirectoryPath = "";
	/**
	 * Sdcard copy of backable.xml; empty unless storage was mounted in onCreate.
	 */
	public String mSdcardPrefsFilePath = "";
	public String mPrivatePrefsFilePath = "";
	UpdateInfo downInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        S_INSTANCE = this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		File rootFile = S_INSTANCE.getDir("", Context.MODE_PRIVATE);
		String rootDirPath = rootFile.getAbsolutePath();
		// strip the trailing "app_" of the empty-named private dir
		mPrivateDirPath = rootDirPath.substring(0,
				rootDirPath.length() - "app_".length())
				+ File.separator;

		// Points at shared_prefs/backable.xml, the file Android keeps for
		// getSharedPreferences(PREFS_BACKABLE), so backupPrefs and recoverPrefs can copy it
		// directly.
		mPrivatePrefsFilePath = mPrivateDirPath + "shared_prefs"
				+ File.separator + "backable.xml";

		String sdcardPath = "";
		if (isSdcardMounted()) {
			sdcardPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();

			mWorkDirectoryPath = sdcardPath + File.separator
					+ AppConfig.getAppName() + File.separator
					+ getPackageName() + File.separator;
			// Every dot in the whole path becomes an underscore, including those in the package
			// name, so a package "a.b.c" gives a folder "a_b_c".
			mWorkDirectoryPath = mWorkDirectoryPath.replace(".", "_");

			mSdcardPrefsFilePath = mWorkDirectoryPath + "backable.xml";

			mUpdateDirectoryPath = mWorkDirectoryPath + "update"
					+ File.separator;

			mResDirectoryPath = mWorkDirectoryPath + "res" + File.separator;

			// Runs before this method first opens the backable preferences.
			recoverPrefs();
			SharedPreferences pref = this.getSharedPreferences(PREFS_BACKABLE,
					Context.MODE_PRIVATE);
			pref.edit().putString(KEY_UPGRADE_FILE_PATH, mUpdateDirectoryPath)
					.commit();
			// The work directory is created just after this call, so on first run the log folder's
			// mkdirs also creates its parents.
			checkLogDir();
			File dir1 = new File(mWorkDirectoryPath);
			if (!dir1.exists())
				dir1.mkdirs();

			File dir2 = new File(mResDirectoryPath);
			if (!dir2.exists())
				dir2.mkdirs();
		}
		// Stored in DeviceInfo.deviceKey, which getGameUid and getInnerOrderInfo later read.
		DeviceInfo.deviceKey = DeviceInfo.getUniqueId(this);
		Log.d("test", "user_id=" + DeviceInfo.deviceKey);
		// Created here, before any payment result or openConfigAct message can be sent.
		mHandler = new PayResultHandler(this);

		// DeviceInfo.init runs before checkVersion reads version data and before
		// ChannelConfig.setChannel reads DeviceInfo.channel through getChanneID.
		DeviceInfo.init(S_INSTANCE);
		checkVersion();
		checkCarry();
		ChannelConfig.setChannel(getChanneID());
		setupMMConfig();
		PurchaseHelper.init(S_INSTANCE);
		MobileAgent.setAutoListenCrash(true);
	}

	/**
	 * Creates the log folder under the work directory if missing; if it already exists,
	 * OldLogCleaner gets the folder on its own thread so onCreate does not wait for it.
	 */
	private void checkLogDir() {
		String logPath = (mWorkDirectoryPath + "log" + File.separator);
		File file = new File(logPath);
		if (!file.exists()) {
			file.mkdirs();
		} else {
			Thread t = new Thread(new OldLogCleaner(this, logPath));
			t.start();
		}
	}

	@Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        
        int sdk_version = android.os.Build.VERSION.SDK_INT;
        
        Display display = this.getWindowManager().getDefaultDisplay();
        int w = display.getWidth();
        int h = display.getHeight();
        
        // RGB_565 is chosen only when the display is below 1280x720 and the SDK is below 17; for
        // example 800x480 on SDK 16 gets it, while 1280x720 on any SDK or any size on SDK 17 keeps
        // the default.
        if(((w>=1280)&&(h>=720))||(sdk_version>=17))
        {}else{
        	// use RGB_565 rule
        	glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        	glSurfaceView.getHolder().setFormat(PixelFormat.RGB_565);
        }
      
        return glSurfaceView;
    }

	/**
	 * Acts only when the check returned a non-empty url: it commits the url and update folder to
	 * the backable preferences, clears earlier downloads and opens the update titled with the app
	 * name.
	 */
	final void checkVersionHandler(UpdateInfo version, boolean isManual) {
		if (version != null) {
			if (version.url != null && version.url.length() > 0) {
				SharedPreferences pref = this.getSharedPreferences(
						PREFS_BACKABLE, Context.MODE_PRIVATE);
				pref.edit().putString(KEY_UPGRADE_URL, version.url).commit();
				pref.edit()
						.putString(KEY_UPGRADE_FILE_PATH, mUpdateDirectoryPath)
						.commit();
				ApkStorage.loadDirectory(S_INSTANCE);
				ApkStorage.clearDownloads();
				ApkStorage.openUpdate(runrunbear3.this, version, getResources()
						.getString(R.string.app_name));
			}
		}
	}

	/**
	 * Starts an asynchronous check; the task reports back through onUpdateCallback, not through a
	 * return value.
	 */
	public void checkVersion() {
		String mAppId = getGAME_ID();
		int version_code = DeviceInfo.getVersionCode(getApplicationContext());
		String version_name = DeviceInfo.getVersionName(getApplicationContext());
		// The base URL and game id are joined into the pattern itself, so a '%' in either would be
		// read by String.format; the query ends like "&vcode=12&vname=1.2&lang=en".
		String url = String.format(AppConfig.upgradeUrl + "?id=" + mAppId
				+ "&pkg=%s&vcode=%s&vname=%s&lang=%s",
				getPackageName(), version_code, version_name, getResources()
				.getConfiguration().locale.getLanguage());
		UpdateCheckTask task = new UpdateCheckTask(this, this);
		task.execute(url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mChargeDatabaseOp != null) {
			mChargeDatabaseOp.close();
			mChargeDatabaseOp = null;
		}
	}


	/**
	 * Only request code 10 is handled, and a null Intent is ignored before the switch.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + ","
				+ data);
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case 10:
			Log.e("test", "MSG_UNIONPAY_RESULT=" + unionChargeIndexTemp + "|"
					+ unionPidTemp + "|" + unionOrderIdTemp);
			Bundle bundle = data.getExtras();
			// "cancel" is reported as "fail"; the pending ids are cleared after fail or cancel but
			// kept after success, and any other value sends nothing.
			String payResult = bundle.getString("pay_result");
			if (payResult.equalsIgnoreCase("success")) {
				Message message = new Message();
				message.what = MSG_UNIONPAY_RESULT;
				message.arg1 = unionChargeIndexTemp;
				message.obj = new String[] { "success", unionPidTemp,
						unionOrderIdTemp };
				mHandler.sendMessage(message);
			} else if (payResult.equalsIgnoreCase("fail")) {
				Message message = new Message();
				message.what = MSG_UNIONPAY_RESULT;
				message.arg1 = unionChargeIndexTemp;
				message.obj = new String[] { "fail", unionPidTemp,
						unionOrderIdTemp };
				mHandler.sendMessage(message);
				unionPidTemp = "";
				unionOrderIdTemp = "";
			} else if (payResult.equalsIgnoreCase("cancel")) {
				Message message = new Message();
				message.what = MSG_UNIONPAY_RESULT;
				message.arg1 = unionChargeIndexTemp;
				message.obj = new String[] { "fail", unionPidTemp,
						unionOrderIdTemp };
				mHandler.sendMessage(message);
				unionPidTemp = "";
				unionOrderIdTemp = "";
			}
			break;
		}
	}

	/**
	 * All three overloads read the backable file; a key stored with another type makes
	 * SharedPreferences throw ClassCastException.
	 */
	public int getBackablePrefsByKey(String key, int def) {
		return getBackablePrefs().getInt(key, def);
	}

	public long getBackablePrefsByKey(String key, long def) {
		return getBackablePrefs().getLong(key, def);
	}

	public String getBackablePrefsByKey(String key, String def) {
		return getBackablePrefs().getString(key, def);
	}

	/**
	 * Each write commits synchronously and then calls backupPrefs, so the copy follows every write
	 * made through these two methods.
	 */
	public void putAndCommitBackableByKey(String key, long value) {
		getBackablePrefs().edit().putLong(key, value).commit();
		backupPrefs();
	}

	public void putAndCommitBackableByKey(String key, String value) {
		getBackablePrefs().edit().putString(key, value).commit();
		backupPrefs();
	}

	public SharedPreferences getBackablePrefs() {
		return getSharedPreferences(PREFS_BACKABLE, Context.MODE_PRIVATE);
	}

	/**
	 * Passes the sdcard path first and the private path second to FileUtil.copyFile; recoverPrefs
	 * passes them in the opposite order. Copy errors are printed and dropped.
	 */
	public void backupPrefs() {
		if (isSdcardMounted()) {
			try {
				FileUtil.copyFile(mSdcardPrefsFilePath, mPrivatePrefsFilePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Skipped when storage is not mounted, leaving the private file as it was.
	 */
	public void recoverPrefs() {
		if (isSdcardMounted()) {
			try {
				FileUtil.copyFile(mPrivatePrefsFilePath, mSdcardPrefsFilePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Chains first signature as characters, its UTF-8 bytes, MD5, then upper-case hex, giving 32
	 * characters when the digest succeeds.
	 */
	public static String getCurrentSignHash() {
		String packageName = S_INSTANCE.getPackageName();
		return parseByte2HexStr(getMd5(getStringSignature(packageName)));
	}

	/**
	 * Masking with 0xFF turns a negative byte into 0–255 and short values get a leading zero, so
	 * bytes {0x0A, -1} become "0AFF".
	 */
	public static String parseByte2HexStr(byte buf[]) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < buf.length; i++) {
			String hex = Integer.toHexString(buf[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			sb.append(hex.toUpperCase());
		}
		return sb.toString();
	}

	/**
	 * Returns the 16-byte digest, or null when any exception is thrown, including for a null
	 * signature.
	 */
	public static byte[] getMd5(String signature) {
		MessageDigest md;
		byte[] data = null;
		try {
			byte[] sig = signature.getBytes("UTF-8");
			md = MessageDigest.getInstance("MD5");
			data = md.digest(sig);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Maps operator prefixes: 46000, 46002, 46007 to 0; 46001 to 1; 46003, 46005 to 2. Any other
	 * value, including an empty string, leaves AppConfig.simType unchanged.
	 */
	void checkCarry() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String simOperator = tm.getSimOperator();
		Log.d("test", "simOperator:" + simOperator);
		if (simOperator.startsWith("460")) {
			if (simOperator.startsWith("46000") || simOperator.startsWith("46002")
					|| simOperator.startsWith("46007")) {
				AppConfig.simType = 0;
			} else if (simOperator.startsWith("46001")) {
				AppConfig.simType = 1;
			} else if (simOperator.startsWith("46003") || simOperator.startsWith("46005")) {
				AppConfig.simType = 2;
			}
		}
	}

	// s包管理签名
	public static String getStringSignature(String packageName) {
		// Only the first signer is used when a package has several.
		Signature[] signature = getRawSignature(runrunbear3.S_INSTANCE,
				packageName);
		if (signature == null || signature.length == 0) {
			return null;
		}
		return signature[0].toCharsString();
	}

	// s包管理签名
	public static Signature[] getRawSignature(Context context, String packageName) {
		// Returns null for a null or empty name, an unknown package, or a null PackageInfo;
		// otherwise the array from PackageManager.
		if (packageName == null || packageName.length() == 0) {
			return null;
		}
		PackageManager pkgMgr = context.getPackageManager();
		PackageInfo info;
		try {
			info = pkgMgr
					.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			if (info == null) {
				return null;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return info.signatures;
	}

	/**
	 * Parses DER bytes as an X.509 certificate and only logs its algorithm, modulus bit length and
	 * hex, serial and subject; the cast assumes an RSA key, and a ClassCastException is not caught
	 * here.
	 */
	public static void parseSignature(byte[] signature) {
		try {
			CertificateFactory certFactory = CertificateFactory
					.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certFactory
					.generateCertificate(new ByteArrayInputStream(signature));
			String pubKey = "";
			RSAPublicKey rsaPublicKey = (RSAPublicKey) cert.getPublicKey();
			BigInteger bi = rsaPublicKey.getModulus();
			pubKey = "Length\uff1a" + bi.bitLength() + "\n"
					+ rsaPublicKey.getModulus().toString(16);
			String signName = cert.getSigAlgName();
			String subjectDN = cert.getSubjectDN().toString();

			Log.e("test", "signName:" + signName);
			Log.e("test", "pubKey:" + pubKey);
			Log.e("test", "signNumber:" + cert.getSerialNumber().toString());
			Log.e("test", "subjectDN:" + subjectDN);
		} catch (CertificateException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Compares as sets, so order and duplicates do not matter: [A,B] and [B,A,A] are equal; a null
	 * array on either side gives false.
	 */
	public boolean IsSignaturesSame(Signature[] s1, Signature[] s2) {
		if (s1 == null || s2 == null)
			return false;
		HashSet<Signature> set1 = new HashSet<Signature>();
		for (Signature sig : s1) {
			set1.add(sig);
		}
		HashSet<Signature> set2 = new HashSet<Signature>();
		for (Signature sig : s2) {
			set2.add(sig);
		}
		return set1.equals(set2);
	}

	/**
	 * Logs on the calling thread, then sends the event from the UI thread, so any thread may call
	 * it once S_INSTANCE is set.
	 */
	public static void updateUmengLog(final String event, final String key,
			final String value) {
		Log.e(TAG, event + "|" + key + "|" + value);
		S_INSTANCE.runOnUiThread(new SendEventTask(key, value, event));
	}

	public static void updateUmengLogByValue(final String event,
			final String key, final String value, final int n) {
		Log.e(TAG, event + "|" + key + "|" + value + "|" + String.valueOf(n));
		S_INSTANCE.runOnUiThread(new SendEventValueTask(key, value, event, n));
	}


	/**
	 * Extracts each entry under destDir, checking its resolved path before any directory or file
	 * is created; a failed check throws and stops extraction, keeping files already written.
	 */
	public static void unZipFile(String zipFilePath, String destDir)
			throws IOException {
		ZipFile zf = new ZipFile(zipFilePath);
		try {
			for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements();) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String zipEntryName = entry.getName();
				zipEntryName = destDir + zipEntryName;
				// Both the directly joined path and the path with an added "/" are checked, since
				// directories use the first form and files are written to the second.
				ensureInsideDir(destDir, zipEntryName);
				ensureInsideDir(destDir, destDir + "/" + entry.getName());
				if (entry.isDirectory()) {
					// 声明目录并作处理
					File file = new File(zipEntryName);
					if (!file.exists()) {
						file.mkdirs();
					}
				} else {
					// 处理文件，声明目录，便于后面的输出
					String dirZip = zipEntryName.substring(0,
							zipEntryName.lastIndexOf("/"));
					// Creates the parent folders from the text before the last "/", so files
					// extract even when the archive lists no entry for their folder.
					File f = new File(dirZip);
					if (!f.exists()) {
						f.mkdirs();
					}
					// 以下几行是对文件进行输入输出
					OutputStream os = new BufferedOutputStream(
							new FileOutputStream(destDir + "/" + entry.getName()));
					InputStream is = new BufferedInputStream(zf.getInputStream(entry));
					// Copies in 1024-byte chunks; both streams close in finally even if a read or
					// write throws.
					try {
						int readLen = 0;
						byte[] buf = new byte[1024];
						while ((readLen = is.read(buf)) != -1) {
							os.write(buf, 0, readLen);
						}
					} finally {
						is.close();
						os.close();
					}
				}
			}
		} finally {
			zf.close();
		}
	}

	/**
	 * Compares canonical paths, so with destDir "/x/res", entry "../a" resolves to "/x/a" and
	 * throws; adding the separator to the prefix keeps "/x/res2/a" from passing as inside
	 * "/x/res".
	 */
	private static void ensureInsideDir(String destDir, String path)
			throws IOException {
		String base = new File(destDir + "/").getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base
				+ File.separator;
		if (!target.equals(base) && !target.startsWith(prefix)) {
			throw new IOException("Zip entry outside target directory: "
					+ path);
		}
	}

	/**
	 * Closes any dialog first so only one is tracked in mProgress; the new one is never
	 * indeterminate.
	 */
	public void showProgress(String msg, boolean cancelAble) {
		closeProgress();
		mProgress = getProgressInstance(this, null, msg, false, cancelAble);
	}

	public void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The dialog is shown before it is returned; a null title or message just leaves that part
	 * empty.
	 */
	public ProgressDialog getProgressInstance(Context context, CharSequence title,
			CharSequence message, boolean indeterminate, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.show();
		return dialog;
	}

	public Handler getHandler() {
		return mHandler;
	}


	public static String getLanguage() {
		return DeviceInfo.locale;
	}

	public static String getAndroidID() {
		return DeviceInfo.getUniqueId(runrunbear3.S_INSTANCE); 
	}

	public static String getChanneID() {
		return DeviceInfo.channel  ;
	}

	public static String getGameUid() {
		return DeviceInfo.deviceKey  ;
	}

	public static String getVersionName() {
		return DeviceInfo.versionName ;
	}

	/**
	 * Joins with "|": ("a","b","c") gives "a|b|c", and no arguments give "".
	 */
	public String contactString(String... params) {
		String data = "";
		for (int i = 0; i < params.length; i++) {
			if (i > 0)
				data = data + "|" + params[i];
			else
				data = params[i];
		}
		return data;
	}


	/**
	 * Sends device key, channel, amount, price, count, appId as paytype, configId as paycmd and a
	 * fresh client serial; a null or empty reply becomes null.
	 */
	public static String getInnerOrderInfo(String urlBase, int amount,
			String price, int count, String appId, String configId) {
		String urlPattern = urlBase
				+ "?user=%s&channel=%s&type=%d&price=%s&times=%d&paytype=%s&paycmd=%s&clientserid=%s";
		String clientserid = genClientSerid();
		String url = String.format(urlPattern, DeviceInfo.deviceKey, DeviceInfo.channel, amount, price, count, appId, configId, clientserid);
		String data = NetworkUtils.httpGet(url);
		Log.d("getInnerOrderInfo", url);
		return (data == null || data.length() == 0) ? null : data;

	}

	/**
	 * Takes the text after the first ':' and splits it on commas: "ok:1,2" gives ["1","2"], a
	 * string with no ':' gives null, and with "a:b:c" only "b" is used.
	 */
	public static String [] getInnerOrder(String source)
	{
		String [] resultStrings = source.split(":");
		if(resultStrings.length > 1)
		{
			return resultStrings [1].split (",");
		}
		return null;
	}

	/**
	 * Gives 17 digits: 14 from yyyyMMddHHmmss plus three random digits, so two calls in the same
	 * second match with a 1-in-1000 chance.
	 */
	public static String genClientSerid() {
		String s = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		Random random = new Random();
		for (int ii = 0; ii < 3; ++ii) {
			s += random.nextInt(10);
		}
		return s;
	}

    
    
	public static boolean isNetworkConnected()
	{
	    return NetworkUtil.isConnected(S_INSTANCE)  ;
	}

	/**
	 * Falls back to the system root directory when external storage is not mounted.
	 */
	public static String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
        } else {
            sdDir = Environment.getRootDirectory();
        }
        return sdDir.toString();
    }

	public static String getDataFolder() {
		return "";
	}

	public static String getConfigFilePath() {
		return (getSDPath() + "/bear3dbconfig.dat");
	}

	/**
	 * Starts three loaders at once with no ordering between them; each receives its key name and
	 * its URL.
	 */
	public static void getIpConfigFromHttp() {
		Log.e(TAG, "getIpConfigFromHttp...");

		new ConfigLoaderThread(CONF_ROOT_URL1, AppConfig.confRootUrl1).start();
		new ConfigLoaderThread(CONF_ROOT_URL2, AppConfig.confRootUrl2).start();
		new ConfigLoaderThread(CONF_ROOT_URL3, AppConfig.confRootUrl3).start();
	}

	/**
	 * Layout is a 2-byte command, a 2-byte body length, then per argument an int (4 bytes), a
	 * short (2) or a string as a 4-byte length plus its default-charset bytes; other types are
	 * skipped in both passes so size and writes agree. For (7, "ab") the total is 14 and the
	 * length field holds 10.
	 */
	public void ToLua_sendMsg(short cmd, Object... args) {
		int LEN_OF_CMD = 2; // byte
		int LEN_OF_MSG_CONTAIN = 2; // byte
		int countLen = LEN_OF_CMD + LEN_OF_MSG_CONTAIN;
		if (args != null) {
			for (Object obj : args) {
				if (obj instanceof Integer)
					countLen += 4;
				else if (obj instanceof Short)
					countLen += 2;
				else if (obj instanceof String) {
					countLen += 4;
					countLen += ((String) obj).getBytes().length;
				}
			}
		}

		// ByteBuffer is big-endian by default, so multi-byte values are written most significant
		// byte first.
		ByteBuffer buffer = ByteBuffer.allocate(countLen);
		buffer.putShort(cmd);
		buffer.putShort((short) (countLen - LEN_OF_CMD - LEN_OF_MSG_CONTAIN));
		if (args != null) {
			for (Object obj : args) {
				if (obj instanceof Integer)
					buffer.putInt(((Integer) obj).intValue());
				else if (obj instanceof Short)
					buffer.putShort(((Short) obj).shortValue());
				else if (obj instanceof String) {
					String str = (String) obj;
					byte[] bytes = str.getBytes();
					buffer.putInt(bytes.length);
					buffer.put(bytes);
				}
			}
		}
		Runnable runnable = new NoOpRunnable(this);
		this.runOnGLThread(runnable);
	}

	/**
	 * Reads back the three keys that setIapConfigMM persists, keeping the current AppConfig values
	 * as defaults when a key is absent.
	 */
	void setupMMConfig() {
		AppConfig.orderUrlDefault = getBackablePrefsByKey("MM_IAP_URL", AppConfig.orderUrlDefault);
		AppConfig.appId = getBackablePrefsByKey("MM_APPID", AppConfig.appId);
		AppConfig.appKey = getBackablePrefsByKey("MM_APPKEY", AppConfig.appKey);

	}

	final void openGridViewActivity() {
		Log.d(TAG, "openGridViewActivity");
		startActivity(new Intent(this, ConfigGridviewActivity.class));
	}

	private void openPlaneActivity() {
		Log.d(TAG, "openPlaneActivity");
		startActivity(new Intent(this, ConfigPlaneActivity.class));
	}

	/**
	 * Needs mHandler, so it must follow onCreate.
	 */
	public static void openConfigAct() {
		Log.d(TAG, "openConfigAct");
		Message message = new Message();
		message.what = MSG_OPEN_CONFIGACT;
		mHandler.sendMessage(message);
	}

	public static String getGAME_ID() {
		return S_INSTANCE.getResources().getString(R.string.GameId);
	}

	public static void send_to_update_script(int code) {

	}

	/**
	 * Runs CheckVersionRunnable on the UI thread so static callers on other threads can start an
	 * update.
	 */
	public static void downUpdate() {
		S_INSTANCE.runOnUiThread(new CheckVersionRunnable());
	}

	public static void startUpdate() {
		downUpdate();
	}

	public static void showSimpleToast(String text) {
		S_INSTANCE.runOnUiThread(new ToastRunnable(text));
	}

	public static void getInfoFromHttp(String cmd, String url, String param) {
		new ResDownloadTask(cmd, url, param).start();
	}

	/**
	 * ResUpdateTask runs on a new thread so the caller returns at once.
	 */
	public static void res_update_check(String path) {
		ResUpdateTask t = new ResUpdateTask(path);
		new Thread(t).start();
	}

	/**
	 * Returns the internal files directory, which is separate from the sdcard path held in
	 * mWorkDirectoryPath.
	 */
	public static String getWorkDirectoryPath() {
		String path = S_INSTANCE.getFilesDir().getPath();
		Log.d(TAG, "getWorkDirectoryPath=" + path);
		return path; 
	}

	/**
	 * 返回True表示SD卡已正确安装
	 */
	public static final boolean isSdcardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static int getSimType() {
		return AppConfig.simType;
	}

	/**
	 * Picks the name from simType 0, 1 or 2 and that carrier's mode, with "_sf" added when the
	 * mode is 1; any other simType gives "cmsms".
	 */
	public static String getSimTypeString() {
		String name = "cmsms";
		if (AppConfig.simType == 0) {
			if (AppConfig.cmSmsMode == 1) {
				name = "cmsms_sf";
			} else {
				name = "cmsms";
			}
		} else if (AppConfig.simType == 1) {
			if (AppConfig.cuSmsMode == 1) {
				name = "cusms_sf";
			} else {
				name = "cusms";
			}
		} else if (AppConfig.simType == 2) {
			if (AppConfig.ctSmsMode == 1) {
				name = "ctsms_sf";
			} else {
				name = "ctsms";
			}
		} else {
			name = "cmsms";
		}
		return name;
	}

	/**
	 * True only when simType is 0, 1 or 2 and that carrier's mode equals 1, the same cases where
	 * getSimTypeString adds "_sf".
	 */
	public static boolean isUseSFSMSPay() {
		boolean bRst = false;
		if (AppConfig.simType == 0) {
			if (AppConfig.cmSmsMode == 1) {
				bRst = true;
			} else {
				bRst = false;
			}
		} else if (AppConfig.simType == 1) {
			if (AppConfig.cuSmsMode == 1) {
				bRst = true;
			} else {
				bRst = false;
			}
		} else if (AppConfig.simType == 2) {
			if (AppConfig.ctSmsMode == 1) {
				bRst = true;
			} else {
				bRst = false;
			}
		} else {
			bRst = false;
		}
		return bRst;
	}


	public static void setIapConfigGoogle(String publicKey, String url) {
		AppConfig.publicKey = publicKey;
		AppConfig.inappUrl = url;
	}

	public static void setIapConfigAlipay(String partner, String seller,
			String public_key, String private_key, String url, int error) {

	}

	public static void setIapConfigUNION(String url) {
		AppConfig.unionPayUrl = url;
	}

	public static void setIapConfigWX(String appId, String appKey) {

	}

	/**
	 * Stores the URLs and all three carrier modes that getSimTypeString and isUseSFSMSPay later
	 * read.
	 */
	public static void setIapConfigSMS(boolean once, String url,
			String callBackUrl, int cmSmsMode, int cuSmsMode, int ctSmsMode) {
		AppConfig.smsPayUrl = url;
		AppConfig.smsCallBackUrl = callBackUrl;
		AppConfig.cmSmsMode = cmSmsMode;
		AppConfig.cuSmsMode = cuSmsMode;
		AppConfig.ctSmsMode = ctSmsMode;
	}

	/**
	 * productID goes into AppConfig.appId and appID into AppConfig.appKey; all three values are
	 * then persisted and backed up so setupMMConfig restores them on the next onCreate.
	 */
	public static void setIapConfigMM(String productID, String appID,
			String url, String transid, String ext1, String ext2) {
		AppConfig.orderUrlDefault = url;
		AppConfig.appId = productID;
		AppConfig.appKey = appID;
		S_INSTANCE.putAndCommitBackableByKey("MM_IAP_URL",
				AppConfig.orderUrlDefault);
		S_INSTANCE.putAndCommitBackableByKey("MM_APPID",
				AppConfig.appId);
		S_INSTANCE.putAndCommitBackableByKey("MM_APPKEY",
				AppConfig.appKey);

	}

	public static void executeGoogleIap(String cpOrderId, String productId) {

	}

	public static void executeAlipayIap(String cpOrderId, String cpSerial,
			String itemName, String price, String notifyUrl, boolean showResult) {

	}

	/**
	 * PayTask runs on its own thread, so this returns before the payment finishes.
	 */
	public static void executeMMIap(String appId, String appKey, String url,
									String transaction, int price, boolean showResult) {
		Log.i("executeMMIap", "productId="+appId+";subject="+appKey+";payCode="+transaction+";isQuickCharge="+String.valueOf(showResult));
		Thread t = new Thread(new PayTask(url, transaction, appKey, price,showResult));
		t.start();
	}
	
	

	/**
	 * Each ToLua_ notifier below is posted with runOnGLThread, so results reach the engine on its
	 * GL thread whatever thread reported them.
	 */
	public void ToLua_mmIapSuccess(String orderArg) {
		Runnable runnable = new IapSuccessNotifier(this, orderArg);
		S_INSTANCE.runOnGLThread(runnable);
	}

	public void ToLua_smspaySuccess(String orderArg) {
		Runnable runnable = new SmspayCallback(this, orderArg);
		S_INSTANCE.runOnGLThread(runnable);
	}

	public void ToLua_unionpaySuccess(String orderArg) {
		Runnable runnable = new UnionpayCallback(this, orderArg);
		S_INSTANCE.runOnGLThread(runnable);
	}

	public void ToLua_alipaySuccess(String orderArg) {
		Runnable runnable = new AlipayCallback(this, orderArg);
		S_INSTANCE.runOnGLThread(runnable);
	}

	public void ToLua_googleIapSuccess(String orderArg) {
		Runnable runnable = new GoogleIapCallback(this, orderArg);
		S_INSTANCE.runOnGLThread(runnable);
	}

	public void ToLua_payFail(String orderid) {
		Runnable runnable = new PayFailNotifier(this, orderid);
		S_INSTANCE.runOnGLThread(runnable);
	}
	
	/**
	 * Sends one "|"-joined string, for example "1.2|a/b/game.apk|game.apk".
	 */
	public void ToLua_setToUpdate(String versionName, String updateUrl, String updateFileName) {
		
		String result = versionName + "|" + updateUrl + "|" + updateFileName;
		
		Runnable runnable = new SetToUpdateNotifier(this, result);
		S_INSTANCE.runOnGLThread(runnable);
	}
	
	public void ToLua_setUpdateProgress(int percent) {
		
		// The percentage is sent as text, for example 45 becomes "45".
		String result = percent + "";
		
		Runnable runnable = new UpdateProgressNotifier(this, result);
		S_INSTANCE.runOnGLThread(runnable);
	}
	
	public void ToLua_setUpdateFinish() {
		
		Runnable runnable = new UpdateFinishNotifier(this);
		S_INSTANCE.runOnGLThread(runnable);
	}

	public static void executeSMSIap(String productId, String subject,
			String price, String serverAddress, int notifyUrl,
			String commandData, String consumePointCode, String data,
			boolean result) {

	}

	public static void executeUnionPay(String pid, String url, String result,
			boolean showResult) {

	}

	public static void upload_eventlog()
	{
		Thread th = new Thread(new EventLogUploader());
		th.start();
	}

	public static void ToLua_AlterDialog(String iap_result)
	{
		S_INSTANCE.runOnGLThread(new PopupDialogNotifier(iap_result));
	}
	
	public static void ToLua_update_script_data()
	{
		// Empty when storage was not mounted during onCreate.
		String path = runrunbear3.mResDirectoryPath;
		S_INSTANCE.runOnGLThread(new UpdateScriptDataNotifier(path));
	}

	    /**
	     * The file name is the text after the last '/': "a/b/game.apk" gives "game.apk", and a url
	     * with no '/' is passed whole.
	     */
	    @Override
	    public void onUpdateCallback(UpdateInfo info) {
	        this.downInfo = info;  
	        info.forceUpdate.equals("1");
	        ToLua_setToUpdate(info.vname, info.url,
	        		info.url.substring(1 + info.url.lastIndexOf('/')));
	    }
	
  
	/**
	 * Analytics resume here and pause in onPause, keeping the two agents paired with the activity
	 * lifecycle.
	 */
	@Override
    public void onResume() {
        super.onResume();
        StatsReporter.resume(this);
        MobileAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatsReporter.pause(this);
        MobileAgent.onPause(this);
    }
	
}
