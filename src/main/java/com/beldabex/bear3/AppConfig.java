package com.beldabex.bear3;

/**
 * Static settings the game code reads and writes. The URLs are plain defaults; a run points them at
 * its own servers.
 */
public final class AppConfig {
	/** Version check address; the query is added by runrunbear3.checkVersion. */
	public static String upgradeUrl = "http://update.example/version";

	/** Carrier found by checkCarry: 0, 1 or 2; -1 when none. */
	public static int simType = -1;

	/** Per-carrier SMS mode; 1 picks the _sf variant. */
	public static int cmSmsMode = 0;
	/**
	 * Same 0 or 1 switch as cmSmsMode, for the other carriers.
	 */
	public static int cuSmsMode = 0;
	public static int ctSmsMode = 0;

	/** MM billing: order server, product id and app id. */
	public static String orderUrlDefault = "";
	public static String appId = "";
	public static String appKey = "";

	public static String publicKey = "";
	public static String inappUrl = "";
	public static String unionPayUrl = "";
	public static String smsPayUrl = "";
	public static String smsCallBackUrl = "";

	/** The three root-config mirrors read by getIpConfigFromHttp. */
	public static String confRootUrl1 = "http://rootconf.example/rootconf_niuniu.xml";
	/**
	 * This mirror is an address literal, so reaching it needs no name lookup.
	 */
	public static String confRootUrl2 = "http://203.0.113.10/rootconf/rootconf_niuniu.xml";
	public static String confRootUrl3 = "http://mirror.example/rootconf/rootconf_niuniu.xml";

	/** Folder on the SD card that holds the game's work folder. */
	public static String getAppName() {
		// Fixed folder name. Changing it moves the work folder, so files kept there by an earlier
		// run are no longer found.
		return "bear3";
	}
}
