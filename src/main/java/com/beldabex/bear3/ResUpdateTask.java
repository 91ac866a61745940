package com.beldabex.bear3;

import android.util.Log;

import java.io.IOException;

/**
 * Unpacks the resource zip into the res folder, then tells Lua the script data changed. A zip that
 * can't be read or that names a path outside the folder is logged and Lua is told nothing.
 */
final class ResUpdateTask implements Runnable {
	private final String path;

	ResUpdateTask(String path) {
		this.path = path;
	}

	@Override
	public final void run() {
		try {
			runrunbear3.unZipFile(path, runrunbear3.mResDirectoryPath);
			// Only reached after the unzip returned, so Lua is not told about a folder that failed
			// halfway.
			runrunbear3.ToLua_update_script_data();
		} catch (IOException e) {
			Log.e(runrunbear3.TAG, "res_update_check failed: " + path, e);
		}
	}
}
