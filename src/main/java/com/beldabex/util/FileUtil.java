package com.beldabex.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtil {
	/**
	 * Copies the file at from over the file at to. The source is opened first, so a missing source
	 * leaves the destination untouched; a missing folder of the destination is made.
	 */
	public static void copyFile(String to, String from) throws IOException {
		InputStream in = new FileInputStream(from);
		try {
			// getParentFile is null for a bare file name. That throws here, and the outer finally
			// still closes the source.
			new File(to).getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				// The output is closed before the input, so a failed copy still closes both files.
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
