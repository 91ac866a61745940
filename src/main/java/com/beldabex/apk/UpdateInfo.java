package com.beldabex.apk;

import java.io.Serializable;

/**
 * The version server's answer, handed to DownloadService in an Intent.
 */
public final class UpdateInfo implements Serializable {
	public String url;
	public String packageName;
	public String marketUrl;
	public String forceUpdate;
	/**
	 * The version code stays text as the server sends it, e.g. "4".
	 */
	public String vcode;
	public String vname;
	public String prompt;
}
