/*
 * Downloads a file from a URL into app storage on its own thread, and resumes a partial copy when
 * one is already stored. Each of up to five attempts measures the stored file and asks only for
 * the remaining bytes with a Range header. It then streams the body to ApkStorage and reports
 * progress through the listener. On success it notifies runrunbear3.S_INSTANCE and then passes the
 * file name to the listener. A failed attempt waits ten seconds before the next one, and after the
 * fifth failure the listener gets "timeout". The listener must also be a DownloadTask, because
 * results are delivered through that cast.
 */
package com.beldabex.apk;

import android.content.Context;
import android.util.Log;

import com.beldabex.bear3.runrunbear3;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class ApkDownloadThread extends Thread
{
	private final Context context;
	private final ProgressListener listener;
	private final String url;
	ApkDownloadThread(String url, Context context, ProgressListener listener)
	{
		super();
		this.url = url;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		String fileName = url.substring(1 + url.lastIndexOf('/'));
		int existingBytes = 0;
		// The partial size is measured again on every attempt, so it reflects whatever the
		// previous attempt left in the file.
		for (int attempt = 1; attempt <= 5; attempt++)
		{
			if (ApkStorage.fileExists(fileName, context))
				try
				{
					FileInputStream partial = ApkStorage.openInputFile(fileName, context);
					existingBytes = partial.available();
					partial.close();
				}
				catch (IOException ioexception)
				{
					Log.d("test", "download read file fail");
					ioexception.printStackTrace();
				}
			DefaultHttpClient httpClient = null;
			FileOutputStream outputStream = null;
			try
			{
				Log.d("test", "download get begin");
				HttpGet httpGet = new HttpGet(url);
				httpClient = new DefaultHttpClient();
				httpClient.getParams().setParameter("http.connection.timeout", Integer.valueOf(15000));
				httpClient.getParams().setParameter("http.socket.timeout", Integer.valueOf(30000));
				Log.d("test", "download connection begin");
				// A positive offset asks the server for bytes from that offset onward; a 200 reply
				// instead of 206 means the server ignored the range.
				if (existingBytes > 0)
					httpGet.addHeader("RANGE", "bytes=" + String.valueOf(existingBytes) + "-");
				int contentLength;
				HttpResponse response = httpClient.execute(httpGet);
				Log.d("test", "download connection end");
				int status = response.getStatusLine().getStatusCode();
				// Any status other than 200 or 206 throws, which sends this attempt into the retry
				// path below.
				if (status == 200 && existingBytes > 0)
				{
					// the server sent the whole file, not the rest: the file starts again
					ApkStorage.deleteTempFile(fileName, context);
					existingBytes = 0;
				}
				else if (status != 200 && status != 206)
					throw new IOException("download status " + status);
				if (response != null)
				{
					int length = (int)response.getEntity().getContentLength();
					Log.d("test", "download contentLength " + length + ", old bytes " + existingBytes);
					contentLength = length;
				}
				else
				{
					contentLength = 0;
				}
				InputStream inputStream = response.getEntity().getContent();
				outputStream = ApkStorage.openOutputFile(fileName, context);
				// The buffer holds 512 KiB, so one read may pass several steps, yet at most one
				// report is made per read.
				byte buffer[] = new byte[0x80000];
				// With a 206 reply the content length counts only the remaining bytes, so the
				// stored bytes are added; e.g. 1,000,000 stored plus 4,000,000 left gives a total
				// of 5,000,000 and a step of 250,000, about one report per 5%.
				int total = contentLength + existingBytes;
				listener.onProgress(total, existingBytes);
				// If the length is unknown (-1) and nothing is stored, the total is -1 and the
				// step is 0, so every read triggers a report.
				int step = total / 20;
				// A null body ends this attempt without the ten-second wait, and on the last
				// attempt it reports "timeout".
				if (inputStream == null)
				{
					Log.d("test", "download read error");
					if (attempt == 5)
						((DownloadTask) listener).onResult("timeout");
					continue;
				}
				int sinceProgress = 0;
				int downloaded = existingBytes;
				for (; ; )
				{
					int count = inputStream.read(buffer);
					if (count == -1)
						break;
					outputStream.write(buffer, 0, count);
					downloaded += count;
					sinceProgress += count;
					if (listener != null && sinceProgress >= step)
					{
						listener.onProgress(total, downloaded);
						sinceProgress = 0;
						Log.d("test", "download progress1:" + downloaded);
					}
				}
				outputStream.flush();
				// The game side is told the update finished before the listener gets the file
				// name, and only when its instance exists.
				if(runrunbear3.S_INSTANCE != null)
				{
					runrunbear3.S_INSTANCE.ToLua_setUpdateFinish();
				}
				((DownloadTask) listener).onResult(fileName);
				return;
			}
			catch (IOException ioexception)
			{
				// On attempts 1 to 4 the thread sleeps ten seconds; an interrupt only cuts the
				// wait short, and the loop goes on to the next attempt.
				Log.d("test", "download IOException 1");
				if(attempt == 5)
				{
					Log.d("test", "download IOException");
					((DownloadTask) listener).onResult("timeout");
				}
				else
				{
					try
					{
						sleep(10000L);
					}
					catch (InterruptedException interruptedexception) { }
				}
			}
			catch (Exception exception)
			{
				// Other exceptions, such as runtime errors from the client, take the same
				// retry-or-timeout path.
				Log.d("test", "download Exception 1");
				if(attempt == 5)
				{
					Log.d("test", "download Exception");
					((DownloadTask) listener).onResult("timeout");
				}
				else
				{
					try
					{
						sleep(10000L);
					}
					catch (InterruptedException interruptedexception) { }
				}
			}
			finally
			{
				// Runs after every attempt, including success and the continue above, so each
				// attempt's file handle and connections are released before the next one starts.
				try
				{
					if (outputStream != null)
						outputStream.close();
				}
				catch (IOException ioexception) { }
				if (httpClient != null)
					httpClient.getConnectionManager().shutdown();
			}
		}
	}
}
