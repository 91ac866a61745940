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
	ApkDownloadThread(String s, Context context1, ProgressListener progresslistener)
	{
		super();
		url = s;
		context = context1;
		listener = progresslistener;
	}

	@Override
	public final void run()
	{
		String s = url.substring(1 + url.lastIndexOf('/'));
		int i = 0;
		for (int j = 1; j <= 5; j++)
		{
			if (ApkStorage.fileExists(s, context))
				try
				{
					FileInputStream partial = ApkStorage.openInputFile(s, context);
					i = partial.available();
					partial.close();
				}
				catch (IOException ioexception)
				{
					Log.d("test", "download read file fail");
					ioexception.printStackTrace();
				}
			DefaultHttpClient defaulthttpclient = null;
			FileOutputStream fileoutputstream = null;
			try
			{
				Log.d("test", "download get begin");
				HttpGet httpget;
				httpget = new HttpGet(url);
				defaulthttpclient = new DefaultHttpClient();
				defaulthttpclient.getParams().setParameter("http.connection.timeout", Integer.valueOf(15000));
				defaulthttpclient.getParams().setParameter("http.socket.timeout", Integer.valueOf(30000));
				Log.d("test", "download connection begin");
				if (i > 0)
					httpget.addHeader("RANGE", "bytes=" + String.valueOf(i) + "-");
				HttpResponse httpresponse;
				int k;
				httpresponse = defaulthttpclient.execute(httpget);
				Log.d("test", "download connection end");
				int status = httpresponse.getStatusLine().getStatusCode();
				if (status == 200 && i > 0)
				{
					// the server sent the whole file, not the rest: the file starts again
					ApkStorage.deleteTempFile(s, context);
					i = 0;
				}
				else if (status != 200 && status != 206)
					throw new IOException("download status " + status);
				if (httpresponse != null)
				{
					int l = (int)httpresponse.getEntity().getContentLength();
					Log.d("test", (new StringBuilder("download contentLength ")).append(l).append(", old bytes " + i).toString());
					k = l;
				}
				else
				{
					k = 0;
				}
				InputStream inputstream = httpresponse.getEntity().getContent();
				fileoutputstream = ApkStorage.openOutputFile(s, context);
				byte abyte0[] = new byte[0x80000];
				int j1 = k + i;
				listener.onProgress(j1, i);
				int k1 = j1 / 20;
				if (inputstream == null)
				{
					Log.d("test", "download read error");
					if (j == 5)
						((DownloadTask) listener).onResult("timeout");
					continue;
				}
				int l1 = 0;
				int i1 = i;
				for (; ; )
				{
					int i2 = inputstream.read(abyte0);
					if (i2 == -1)
						break;
					fileoutputstream.write(abyte0, 0, i2);
					i1 += i2;
					l1 += i2;
					if (listener != null && l1 >= k1)
					{
						listener.onProgress(j1, i1);
						l1 = 0;
						Log.d("test", (new StringBuilder("download progress1:")).append(i1).toString());
					}
				}
				fileoutputstream.flush();
				if(runrunbear3.S_INSTANCE != null)
				{
					runrunbear3.S_INSTANCE.ToLua_setUpdateFinish();
				}
				((DownloadTask) listener).onResult(s.toString());
				return;
			}
			catch (IOException ioexception3)
			{
				Log.d("test", "download IOException 1");
				if(j == 5)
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
				Log.d("test", "download Exception 1");
				if(j == 5)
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
				try
				{
					if (fileoutputstream != null)
						fileoutputstream.close();
				}
				catch (IOException ioexception) { }
				if (defaulthttpclient != null)
					defaulthttpclient.getConnectionManager().shutdown();
			}
		}
	}
}
