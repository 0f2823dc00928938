/*
 * Downloads one URL to a file on a background thread and reports progress and the outcome to a
 * ResultListener on the UI thread. runDownload calls downloadFile, which streams the body through
 * a 1 KB buffer into the save path and publishes whole-percent progress. It returns the path, or
 * "cancel_down" when EmoDownloadManager's shared cancel flag is set. Any failure inside becomes a
 * RuntimeException that runDownload stores in the error field. releaseRequest aborts the GET after
 * each download and on cancel.
 */
package com.weldabex.utils.http.download;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.weldabex.module.emoface.chargeemo.EmoDownloadManager;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.callback.ResultListener;
import com.weldabex.utils.text.ErrorInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class DownloadTask extends AsyncTask<DownloadRequest, Integer, String> {

	protected static final String TAG = "FXDownloadTask";
	
	private ResultListener listener = null;
	private HttpClient client = null;
	private HttpGet httpGet = null;
	private ErrorInfo error = null;

	public DownloadTask(ResultListener listener){
		this.listener = listener;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected String doInBackground(DownloadRequest... params) {
		return runDownload(params);
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onCancelled(java.lang.Object)
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCancelled(String result) {
		handleCancel(result);
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onProgressUpdate(Progress[])
	 */
	@Override
	protected void onProgressUpdate(Integer... params) {
		onProgress(params);
	}

	protected String runDownload(DownloadRequest... data){
		// Only the first request is used.
		DownloadRequest request = data[0];
		String result = null;
		try {
			result = downloadFile(request.url, request.savePath);
		} catch (Exception e) {
			// On failure the payload stays null and error carries code -1 with the exception text.
			error = new ErrorInfo(-1, e.toString());
		}
		return result;
	}

	protected void onProgress(Integer...params){
		super.onProgressUpdate(params);
		int percent = params[0];
		if(listener != null){
			listener.onCode(percent);
		}
	}

	@SuppressLint("NewApi")
	protected void handleCancel(String result){
		super.onCancelled(result);
		releaseRequest();
		if(listener != null){
			listener.onMessage(result);
		}
	}

	/**
	 * A non-blank result, or a blank one with a recorded error, reaches the listener. "cancel_down" goes to onMessage. Any other
	 * value, including a successful save path, goes to onError, where error is null because a
	 * caught exception leaves the result null.
	 */
	protected void handleResult(String result){
		super.onPostExecute(result);
		if(listener != null) {
			if (StringUtils.isNotBlank(result)) {
				if(result != null && result.equals("cancel_down")) {
					listener.onMessage(result);
				} else {
					listener.onError(result, error);
				}
			} else if (error != null) {
				listener.onError(result, error);
			}
		}
	}

	private String downloadFile(String url, String savePath) {
		InputStream inputStream = null;
		BufferedInputStream bis = null;
		FileOutputStream output = null;
		BufferedOutputStream bos = null;
		try {
			client = new DefaultHttpClient();
			
			int timeout = 60 * 1000;
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeout);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, timeout);
			
			httpGet = new HttpGet(url);
			HttpResponse httpResponse = client.execute(httpGet);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			// Any non-2xx status fails before a file is opened, so no error page is saved.
			if (statusCode / 100 != 2) {
				throw new IOException("HTTP status " + statusCode);
			}
			HttpEntity entity = httpResponse.getEntity();

			// This may be -1 when the server sends no length; progress then stays negative and is
			// never published.
			long length = entity.getContentLength();

			inputStream = entity.getContent();

			bis = new BufferedInputStream(inputStream);

			output = new FileOutputStream(savePath);
			bos = new BufferedOutputStream(output);

			byte[] buffer = new byte[1024];
			int ch = 0;
			long count = 0;
			int currentProgress = 0;
			int progress = 0;
			while((ch = bis.read(buffer)) != -1 ){
				// The flag is static and shared. The first running task to see it clears it and
				// stops, leaving the bytes written so far in the file.
				if (EmoDownloadManager.isCancelling) {
					EmoDownloadManager.isCancelling = false;
					savePath = "cancel_down";
					return savePath;
				}
				bos.write(buffer, 0, ch);
				count += ch;
				// With length 200000, after 2048 bytes the value is 2048/200000*100 = 1.024, which
				// is cast to 1, so 1 is published.
				progress = (int)((count / (double)length) * 100);
				//当前进度大于前面进度超过1%，则向上一进度
				if((progress - currentProgress) >= 1){
					currentProgress = progress;
					publishProgress(currentProgress);
				}
			}

			bos.flush();
			bos.close();
			output.flush();
			output.close();
			inputStream.close();
			bis.close();
			return savePath;
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			// Closes each stream again, ignoring errors, so a failure part-way still releases
			// them; then it aborts the GET.
			closeQuietly(bos);
			closeQuietly(output);
			closeQuietly(bis);
			closeQuietly(inputStream);
			releaseRequest();
		}
	}

	private void releaseRequest(){
		// httpGet stays set after the abort, so a later call aborts it again.
		if(this.httpGet != null){
			this.httpGet.abort();
			this.client = null;
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
