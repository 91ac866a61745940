/*
 * Round-trips Deflate output through java.util.zip.Inflater and checks StreamUtil's file, string,
 * byte and MD5 helpers. It then runs NetworkUtils downloads, posts and gets against a local HTTP
 * server and against a refused port, counting open descriptors to check that files are closed.
 */
package com.app.util;

import static org.junit.Assert.*;

import com.beldabex.b.NetworkUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;
import java.util.zip.Inflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Deflate, StreamUtil and NetworkUtils (Robolectric for android.util.Log). */
@RunWith(RobolectricTestRunner.class)
public class LibraryUtilitiesTest {
	/**
	 * Counts this process's descriptors under /proc/self/fd that point to file, so it works only
	 * on Linux; an entry that vanishes or can't be compared counts as no match.
	 */
	static long openFiles(File file) throws Exception {
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
			return fds.filter(fd -> {
				try {
					return Files.isSameFile(fd, file.toPath());
				} catch (Exception e) {
					return false;
				}
			}).count();
		}
	}

	@Test
	public void compressStreamsDigestsAndHttp() throws Exception {
		byte[] in = "bear bear bear bear".getBytes();
		Inflater inflater = new Inflater();
		inflater.setInput(Deflate.compress(in));
		byte[] out = new byte[64];
		assertArrayEquals(in, java.util.Arrays.copyOf(out, inflater.inflate(out)));
		// An empty input gives null, not an empty stream.
		assertNull(Deflate.compress(new byte[0]));

		File dir = RuntimeEnvironment.getApplication().getCacheDir(), f = new File(dir, "f"), got = new File(dir, "got");
		StreamUtil.writeFile(f, in);
		assertEquals("bear bear bear bear", StreamUtil.readString(new FileInputStream(f)));
		assertArrayEquals(in, StreamUtil.readBytes(new FileInputStream(f)));
		// MD5("abc") has a 0x01 byte: the hex keeps its leading zero
		assertEquals("900150983CD24FB0D6963F7D28E17F72", StreamUtil.md5Safe("abc"));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", StreamUtil.md5("abc"));

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// POST requests get their own body echoed back; any other method gets the text served.
			byte[] body = ex.getRequestMethod().equals("POST") ? StreamUtil.readBytes(ex.getRequestBody()) : "served".getBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/x";
		try {
			// A successful downloadFile returns null; on failure it returns the exception, as the
			// refused case below shows.
			assertNull(NetworkUtils.downloadFile(got.getPath(), url));
			assertEquals(0, openFiles(got)); // each call closes the files it opens
			assertEquals("served", StreamUtil.readString(new FileInputStream(got)));
			// The count is compared before and after, not to zero, because streams opened on f
			// earlier may still be open.
			long open = openFiles(f);
			assertEquals("bear bear bear bear", NetworkUtils.httpPost(f.getPath(), url));
			assertEquals(open, openFiles(f));
			assertEquals("served", NetworkUtils.httpGet(url));
		} finally {
			server.stop(0);
		}
		String refused;
		// Binding port 0 and then closing the socket leaves a port with no listener, so connecting
		// to it is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			refused = "http://127.0.0.1:" + s.getLocalPort() + "/x";
		}
		assertTrue(NetworkUtils.downloadFile(got.getPath(), refused) instanceof java.net.ConnectException);
		// The earlier call wrote got, so this passes only if the failed download leaves no file
		// there.
		assertFalse(got.exists());
		assertNull(NetworkUtils.httpGet(refused));
	}
}
