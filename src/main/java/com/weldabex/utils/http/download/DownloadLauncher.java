/*
 * Starts file downloads. Each entry point returns null for a null or empty source; otherwise it
 * derives a local path through SdFileUtil and hands both paths to startTask. startTask wraps them
 * in a DownloadRequest, launches a DownloadTask and returns it, so the caller keeps a handle to
 * the running download.
 */
package com.weldabex.utils.http.download;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import com.weldabex.utils.SdFileUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.callback.ResultListener;

public class DownloadLauncher {
	/**
	 * 下载指定的资源
	 */
	public static DownloadTask createDownload(String resourcePath, String savePath, ResultListener listener){
		if(StringUtils.isNullOrEmpty(resourcePath)) {
			return null;
		} else{
			String localPath = SdFileUtil.getInstance().getCachedImagePath(resourcePath, savePath);
			return startTask(resourcePath, localPath, listener);
		}
	}
	
	public static DownloadTask createDownloadFromUrl(String resourceUrl, ResultListener listener) {
		if(StringUtils.isNullOrEmpty(resourceUrl)) {
			return null;
		} else{
			// Takes the text after the last slash, so .../pack/smile.gif gives smile.gif; with no
			// slash the whole string is used.
			String tmpUrl = resourceUrl.substring(resourceUrl.lastIndexOf("/") + 1);
			String localPath = SdFileUtil.getInstance().prepareEmojiDir(tmpUrl);
			return startTask(resourceUrl, localPath, listener);
		}
	}

	@SuppressLint("NewApi")
	private static DownloadTask startTask(String remote, String local, ResultListener listener){
		DownloadRequest request = new DownloadRequest();
		request.url = remote;
		request.savePath = local;
		int current = Build.VERSION.SDK_INT;
		// From API 11 on, the thread pool lets downloads run side by side instead of one after
		// another.
		if(current < Build.VERSION_CODES.HONEYCOMB){ // 3.0以下
			return (DownloadTask)new DownloadTask(listener).execute(request);
		}
		return (DownloadTask)new DownloadTask(listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				request);
	}
}
