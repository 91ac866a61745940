/*
 * Compresses a byte array in zlib format with java.util.zip.Deflater and returns null for null or
 * empty input. It records the output size in a shared static counter. An IOException from the
 * in-memory stream is rethrown unchecked through sneakyThrow, so compress declares no checked
 * exception.
 */
package com.app.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;

public final class Deflate {
	/**
	 * Byte count written by the most recent non-empty compress call, equal to the length of the
	 * array it returned; it is reset at the start of each such call.
	 */
	public static int lastCompressedSize = 0;

	public static byte[] compress(byte[] paramArrayOfByte) {
		try {
			byte[] ret = null;
			ByteArrayOutputStream localByteArrayOutputStream = null;

			if ((paramArrayOfByte != null) && (paramArrayOfByte.length > 0)) {

				Deflater localDeflater = new Deflater();
				localDeflater.setInput(paramArrayOfByte);

				localDeflater.finish();
				localByteArrayOutputStream = null;

				byte[] arrayOfByte = new byte[8192];
				lastCompressedSize = 0;

				try {
					localByteArrayOutputStream = new ByteArrayOutputStream();
					// finish() was called before the loop, so deflate drains all output in chunks
					// of at most 8192 bytes until finished() turns true.
					while (!(localDeflater.finished())) {
						int i = localDeflater.deflate(arrayOfByte);
						lastCompressedSize += i;
						localByteArrayOutputStream.write(arrayOfByte, 0, i);

					}

					localDeflater.end();
				} finally {
					if (localByteArrayOutputStream != null) {
						localByteArrayOutputStream.close();
					}

				}

				// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
				// written bytes after the close here and in the finally block.
				localByteArrayOutputStream.close();
				ret = localByteArrayOutputStream.toByteArray();
			}

			return ret;
		} catch (IOException e) {
			throw Deflate.<RuntimeException>sneakyThrow(e);
		}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
