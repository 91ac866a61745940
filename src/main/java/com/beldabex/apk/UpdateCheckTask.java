/*
 * Fetches update metadata in the background and hands it to a listener on the UI thread.
 * doInBackground treats its first argument as a URL, fetches it with NetworkUtils.httpGet and
 * parses the JSON body into an UpdateInfo. onPostExecute calls the listener only when that parse
 * produced a result.
 */
package com.beldabex.apk;

import android.content.Context;
import android.os.AsyncTask;

import com.beldabex.b.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateCheckTask extends AsyncTask
{
	private Context context;
	private UpdateListener listener;
	public UpdateCheckTask(Context context, UpdateListener listener)
	{
		this.context = context;
		this.listener = listener;
	}
	private static UpdateInfo parseUpdateInfo(String... urls)
	{
		UpdateInfo updateinfo = null;
		// Only the first URL is used; a null body from a non-200 reply or a network error leaves
		// the result null.
		String body = NetworkUtils.httpGet(urls[0]);
		if (body != null)
		{
            // All seven keys are required: if any one is missing, getString throws and the whole
            // result is dropped.
            try {
                JSONObject json = new JSONObject(body);
                updateinfo = new UpdateInfo();
                updateinfo.packageName = json.getString("pkg");
                updateinfo.url = json.getString("furl");
                updateinfo.marketUrl = json.getString("murl");
                updateinfo.vcode = json.getString("vcode");
                updateinfo.vname = json.getString("vname");
                updateinfo.forceUpdate = json.getString("force");
                updateinfo.prompt = json.getString("prompt");
            } catch (JSONException e) {
                e.printStackTrace();
                updateinfo = null;
            }
		}
		return updateinfo;
	}
	
	@Override
	protected final Object doInBackground(Object params[])
	{
		return parseUpdateInfo((String)params[0]);
	}

	@Override
	protected final void onPostExecute(Object obj)
	{
		UpdateInfo updateinfo = (UpdateInfo)obj;
		super.onPostExecute(updateinfo);
		// A failed check is silent, because the listener is never told about it.
		if (updateinfo != null && listener != null)
		{
			listener.onUpdateCallback(updateinfo);
		}
	}
}
