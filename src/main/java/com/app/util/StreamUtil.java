/*
 * Static helpers for streams and hashing: read a whole InputStream into a String or a byte array,
 * write a byte array to a file, close streams while ignoring errors, and produce MD5 hex in two
 * forms that differ in letter case and failure handling. Both readers loop over 1024-element
 * buffers until read returns -1. Neither reader closes the stream passed in, so callers close it,
 * for example with closeQuietly.
 */
package com.app.util;

import com.app.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class StreamUtil {
	public static final String LINE_SEPARATOR = System
			.getProperty("line.separator");

	/**
	 * Decodes with the platform default charset, because InputStreamReader gets no charset
	 * argument.
	 */
	public static String readString(InputStream paramInputStream)
			throws IOException {
		InputStreamReader localInputStreamReader = new InputStreamReader(
				paramInputStream);

		char[] arrayOfChar = new char[1024];
		StringWriter localStringWriter = new StringWriter();
		int i = 0;
		while (true) {
			i = localInputStreamReader.read(arrayOfChar);
			if (-1 == i) {
				break;
			}
			localStringWriter.write(arrayOfChar, 0, i);
		}

		return localStringWriter.toString();
	}

	/**
	 * Returns the MD5 of the default-charset bytes as uppercase hex, two digits per byte, so the
	 * 16-byte digest becomes 32 characters; null input gives null.
	 */
	public static String md5Safe(String paramString) {
		if (paramString == null) {
			return null;
		}
		try {
			byte[] arrayOfByte = paramString.getBytes();
			MessageDigest localMessageDigest = MessageDigest
					.getInstance("MD5");
			localMessageDigest.reset();
			localMessageDigest.update(arrayOfByte);
			byte[] localObject = localMessageDigest.digest();

			StringBuffer localStringBuffer = new StringBuffer();

			for (int i = 0; i < localObject.length; ++i) {
				localStringBuffer.append(String
						.format("%02X", localObject[i]));
			}

			return localStringBuffer.toString();
		} catch (Exception localException) {
		}

		// Reached only if hashing throws; it falls back to the input with the characters matched
		// by the negated class removed.
		return paramString.replaceAll("[^[a-z][A-Z][0-9][.][_]]", "");
	}

	/**
	 * Overwrites the file, since FileOutputStream is opened without append, and closes it even if
	 * write throws; the write's IOException still propagates.
	 */
	public static void writeFile(File paramFile, byte[] paramArrayOfByte)
			throws IOException {
		FileOutputStream localFileOutputStream = new FileOutputStream(
				paramFile);
		try {
			localFileOutputStream.write(paramArrayOfByte);
			localFileOutputStream.flush();
		} finally {
			closeQuietly(localFileOutputStream);
		}
	}

	private static void closeQuietly(OutputStream paramOutputStream) {
		try {
			if (paramOutputStream != null)
				paramOutputStream.close();
		} catch (Exception localException) {
		}
	}

	/**
	 * Like md5Safe but with lowercase hex and no null check; if MD5 is unavailable it logs and
	 * returns the empty string.
	 */
	public static String md5(String paramString) {
		String str = "";
		try {
			MessageDigest localMessageDigest = MessageDigest
					.getInstance("MD5");
			localMessageDigest.update(paramString.getBytes());
			byte[] localObject = localMessageDigest.digest();

			StringBuffer localStringBuffer = new StringBuffer();

			for (int i = 0; i < localObject.length; ++i) {
				localStringBuffer.append(String.format("%02x", localObject[i]));
			}

			return localStringBuffer.toString();
		} catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
			Logger.error("helper", "getMD5 error",
					localNoSuchAlgorithmException);
		}
		return str;
	}

	/**
	 * Buffers the whole stream in memory until read returns -1; an empty stream gives a
	 * zero-length array.
	 */
	public static byte[] readBytes(InputStream paramInputStream)
			throws IOException {
		ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
		byte[] arrayOfByte = new byte[1024];
		int i = 0;
		while (true) {
			i = paramInputStream.read(arrayOfByte);
			if (-1 == i) {
				break;
			}
			localByteArrayOutputStream.write(arrayOfByte, 0, i);
		}
		return localByteArrayOutputStream.toByteArray();
	}

	public static void closeQuietly(InputStream paramInputStream) {
		try {
			if (paramInputStream != null) {
				paramInputStream.close();
			}
		} catch (Exception localException) {
		}
	}
}
