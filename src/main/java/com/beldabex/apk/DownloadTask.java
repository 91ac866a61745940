/*
 * AsyncTask that starts the background download and acts as its ProgressListener. It pushes
 * progress into the service's notification and relays the final result to
 * DownloadService.onDownloadResult.
 */
package com.beldabex.apk;

import android.os.AsyncTask;
import android.view.View;

import com.munu.xzcm.iqiyi.R;
import com.beldabex.bear3.runrunbear3;

public final class DownloadTask extends AsyncTask implements ProgressListener {
	private String url;

	public boolean downloadStarted = false;

	final DownloadService service;

	public DownloadTask(DownloadService service, String url) {
		super();
		this.service = service;
		this.url = url;
	}

	public final void onProgress(int max, int pos) {
		if (pos > 0) {
			service.notification.contentView
					.setViewVisibility(R.id.task_progress_layout, View.VISIBLE);
		}

		// The percentage truncates toward zero, so pos 512 of max 2048 shows 25%; max must be
		// non-zero, because the long division below throws on zero.
		service.notification.contentView
				.setTextViewText(
						R.id.progress_loading_txt,
						(int) (((float) pos / max) * 100f) + "%");

		service.notification.contentView.setProgressBar(
				R.id.task_progress, max, pos, false);

		DownloadService.downloadedBytes = pos;
		DownloadService.totalBytes = max;

		DownloadService.notificationManager.notify(service.notificationId,
				service.notification);
		
	    if( runrunbear3.S_INSTANCE != null)
	    {
	    	// Long arithmetic keeps pos * 100 from overflowing int when pos exceeds 21474836
	    	// bytes.
	    	runrunbear3.S_INSTANCE.ToLua_setUpdateProgress((int) ((long) pos * 100 / max));
	    }
	}

	public final void onResult(String result) {
		service.onDownloadResult(result);
	}

	/**
	 * Both branches set downloadStarted and start the same download, so onPostExecute never
	 * forwards the returned URL and the result arrives only through onResult.
	 */
	protected final Object doInBackground(Object[] arg0) {
		Object obj = null;

		if ((url.endsWith(".apk")) || (url.contains("goo.gl"))) {
			downloadStarted = true;
			obj = DownloadStarter.startDownload(url,
					service.downloadTask, DownloadService.appContext);
		} else {
			downloadStarted = true;
			obj = DownloadStarter.startDownload(url,
					this.service.downloadTask, DownloadService.appContext);
		}

		return obj;
	}

	protected final void onPostExecute(Object result) {
		if (!(downloadStarted))
			service.onDownloadResult((String) result);
	}

	protected final void onProgressUpdate(Object[] values) {
	}
}
