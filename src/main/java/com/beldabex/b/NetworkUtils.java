/*
 * Plain HTTP helpers with no shared state: one saves a URL's body to a file, one returns a GET
 * body as text, and one uploads a file and returns the reply text. The download and the upload
 * work in 3 KiB chunks with a 100 ms pause after each one, so a 300 KiB transfer spends at least
 * 10 seconds sleeping.
 */
package com.beldabex.b;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public final class NetworkUtils
{
	/**
	 * Returns null on success, or else the last exception met; a close failure replaces an earlier
	 * exception. Every failure, including one while closing either stream, triggers a delete of
	 * the file at filePath.
	 */
	public static Exception downloadFile(String filePath, String url)
	{
		InputStream inputstream;
		byte buffer[];
		Exception exception;
		OutputStream outputstream = null;
		inputstream = null;
		exception = null;
		try
		{
			URLConnection urlconnection = (new URL(url)).openConnection();
			// The connection gets 10 s to connect and 5 s for each read that waits for data.
			urlconnection.setConnectTimeout(10000);
			urlconnection.setReadTimeout(5000);
			urlconnection.setDoInput(true);
			urlconnection.setDoOutput(false);
			urlconnection.connect();
			inputstream = urlconnection.getInputStream();
			buffer = new byte[3072];
			outputstream = new FileOutputStream(new File(filePath));
			do
			{
				int i = inputstream.read(buffer);
				if(i != -1)
				{
					outputstream.write(buffer, 0, i);
					// An interrupt during this pause is caught as a general Exception and treated
					// as a failure, so the partial file is deleted.
					Thread.sleep(100L);
					buffer = new byte[3072];
				} else
				{
					outputstream.flush();
					break;
				}
			} while(true);
		}
		catch(Exception exception1)
		{
			exception = exception1;
			new File(filePath).delete();
			exception1.printStackTrace();
		}
		finally
		{
			if(inputstream != null)
			{
				try
				{
					inputstream.close();
				}
				catch(Exception exception2)
				{
					exception = exception2;
					new File(filePath).delete();
					exception2.printStackTrace();
				}
			}
			if(outputstream != null)
			{
				try
				{
					outputstream.close();
				}
				catch(Exception exception3)
				{
					exception = exception3;
					new File(filePath).delete();
					exception3.printStackTrace();
				}
			}
		}
		return exception;
	}

	/**
	 * Returns the body only for status 200; any other status, or a protocol or I/O error, gives
	 * null. EntityUtils decodes with the entity's declared charset and uses ISO-8859-1 when none
	 * is declared.
	 */
	public static String httpGet(String url)
	{
		String result = null;
		try
		{	    
			HttpGet httpget = new HttpGet(url);
			BasicHttpParams basichttpparams = new BasicHttpParams();
			HttpConnectionParams.setStaleCheckingEnabled(basichttpparams, false);
			// The connection gets 7 s to connect and 10 s between reads, with an 8 KiB socket
			// buffer.
			HttpConnectionParams.setConnectionTimeout(basichttpparams, 7000);
			HttpConnectionParams.setSoTimeout(basichttpparams, 10000);
			HttpConnectionParams.setSocketBufferSize(basichttpparams, 8192);
			SchemeRegistry schemeregistry = new SchemeRegistry();
			PlainSocketFactory plainsocketfactory = PlainSocketFactory.getSocketFactory();
			// Only the "http" scheme on port 80 is registered, so this client handles plain http
			// URLs.
			schemeregistry.register(new Scheme("http", plainsocketfactory, 80));
			ThreadSafeClientConnManager tsccm = new ThreadSafeClientConnManager(basichttpparams, schemeregistry);
			DefaultHttpClient httpclient = new DefaultHttpClient(tsccm, basichttpparams);
	        HttpResponse httpresponse = httpclient.execute(httpget);
	        if(httpresponse.getStatusLine().getStatusCode() == 200)
			{
	            result = EntityUtils.toString(httpresponse.getEntity());
			}
			tsccm.shutdown();
		}
		catch(ClientProtocolException clientprotocolexception)
		{
			Log.e("NetWorkTask", "ClientProtocolException stack=" + clientprotocolexception);
		}
		catch(IOException ioexception)
		{
			Log.e("NetWorkTask", "IOException stack=" + ioexception);
		}
		return result;
	}

	/**
	 * Streams the file as the request body, which an HttpURLConnection with output enabled sends
	 * as a POST, then reads the reply line by line. Line breaks are dropped, so "a\nb" comes back
	 * as "ab". Exceptions propagate to the caller, and try-with-resources closes the file stream.
	 */
	public static String httpPost(String filePath, String url) throws IOException {
	    String str2 = null;
	    try (FileInputStream fileinputstream = new FileInputStream(filePath)) {
	    URLConnection localHttpURLConnection = new URL(url).openConnection();
	    // The connection gets 5 s to connect and 6 s for each read.
	    localHttpURLConnection.setConnectTimeout(5000);
	    localHttpURLConnection.setReadTimeout(6000);
	    localHttpURLConnection.setDoInput(true);
	    localHttpURLConnection.setDoOutput(true);
	    localHttpURLConnection.connect();

        OutputStream localOutputStream = localHttpURLConnection.getOutputStream();
	    byte[] arrayOfByte = new byte[3072];
	    // The loop ends only through the return once the file is used up; the response is read
	    // only after the request body has been flushed and closed.
	    for (int i = fileinputstream.read(arrayOfByte); ; i = fileinputstream.read(arrayOfByte)) {
	      if (i == -1) {
            localOutputStream.flush();
            localOutputStream.close();
	        InputStream localInputStream = localHttpURLConnection.getInputStream();
	        BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localInputStream));
	        StringBuilder localStringBuilder = new StringBuilder();
          str2 = localBufferedReader.readLine();
          while (str2 != null) {
            localStringBuilder.append(str2);
            str2 = localBufferedReader.readLine();
          }
          localBufferedReader.close();
          return new String(localStringBuilder.toString().getBytes(), "UTF-8");
	      }
	      localOutputStream.write(arrayOfByte, 0, i);
        try {
	          Thread.sleep(100L);
	      } catch (InterruptedException localInterruptedException) {
	        localInterruptedException.printStackTrace();
	      }
          arrayOfByte = new byte[3072];
	    }
	    }
	}
}
