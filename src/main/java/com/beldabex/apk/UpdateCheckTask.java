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
	public UpdateCheckTask(Context context, UpdateListener updatelistener)
	{
		this.context = context;
		listener = updatelistener;
	}
	private static UpdateInfo parseUpdateInfo(String... as)
	{
		UpdateInfo updateinfo = null;
		String s1 = NetworkUtils.httpGet(as[0]);
		if (s1 != null)
		{
            try {
                JSONObject json = new JSONObject(s1);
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
	protected final Object doInBackground(Object aobj[])
	{
		return parseUpdateInfo((String)aobj[0]);
	}

	@Override
	protected final void onPostExecute(Object obj)
	{
		UpdateInfo updateinfo = (UpdateInfo)obj;
		super.onPostExecute(updateinfo);
		if (updateinfo != null && listener != null)
		{
			listener.onUpdateCallback(updateinfo);
		}
	}
}
