/*
 * Builds signed multipart upload requests and starts each one as an UploadTask in the background.
 * The single-file and multi-file entry points wrap their arguments into lists, and every path ends
 * in createUploadTask. That method picks the endpoint based on whether a type is given, adds the
 * host user's uin and pid, signs the parameters and launches the task. The caller gets the
 * returned task so it can cancel it, and results arrive through the ServiceCallback.
 */
package com.weldabex.utils.upload.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import com.weldabex.dialog.HostUserQueue;
import com.weldabex.module.model.Contact;
import com.weldabex.utils.ServerUrlUtils;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.callback.ServiceCallback;
import com.weldabex.utils.http.GHttpRequestHelper;
import com.weldabex.utils.http.RequestParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 上传图片
 */
public class UploadLauncher {
		
	private static final String DATA_APP_NAME = "sampleapp";
	
	public static final String TYPE_COVER = "cover"; // 封面
	public static final String TYPE_REPORT = "report"; // 报告
	public static final String TYPE_ALBUM = "album";
	public static final String TYPE_CHAT = "chat";
	public static final String TYPE_TUIBO = "tuibo"; // 推播
	public static final String TYPE_STATISTIC = "statistic";// 统计
	
	public static UploadTask uploadFile(String type, String filePath, int id, ServiceCallback callback) {
		// An empty path returns null without creating a task, so the callback is never called.
		if (StringUtils.isNullOrEmpty(filePath))
			return null;
		List<String> filePaths = new ArrayList<String>();
		filePaths.add(filePath);
		List<Integer> ids = new ArrayList<Integer>();
		ids.add(id);
		return uploadFiles(type, filePaths, ids, callback);
	}

	public static UploadTask uploadFiles(String type, List<String> filePaths, List<Integer> ids, ServiceCallback callback) {
		return createUploadTask(type, filePaths, callback, ids);
	}

	public static UploadTask uploadCustomFace(String filePath, ServiceCallback callback) {
		if (StringUtils.isNullOrEmpty(filePath))
			return null;
		List<String> filePaths = new ArrayList<String>();
		filePaths.add(filePath);
		return uploadCustomFaces(filePaths, callback);
	}

	private static UploadTask uploadCustomFaces(List<String> filePaths,
			ServiceCallback callback) {
		// A null type selects the custom-face endpoint and leaves out the type parameter, and no
		// ids are sent.
		return createUploadTask(null, filePaths, callback, null);
	}

	@SuppressLint("NewApi")
	private static UploadTask createUploadTask(String type, List<String> filePaths, ServiceCallback callback, List<Integer> ids) {
		String method = null;
		if (type == null) {
			method = "mapi/tbimage/customface?";
		} else {
			method = "mapi/tbimage/upload?";
		}
		// The current host contact is read when the request is built, so the signature covers
		// whoever is host user at that moment.
		Contact hostUser = HostUserQueue.getInstance().getHostContact();
		String uin = hostUser.getUin();
		int pid = hostUser.getPid();

		ArrayList<RequestParam> params = new ArrayList<RequestParam>();
		params.add(new RequestParam("uin", String.valueOf(uin)));
		params.add(new RequestParam("pid", String.valueOf(pid)));
		if (type != null) {
			params.add(new RequestParam("type", type));
		}

		// This must be the last entry added before signing, because the removal after signing
		// drops the final entry and would lose anything appended after it.
		params.add(new RequestParam("data", DATA_APP_NAME));

		String sign = GHttpRequestHelper.generateSign(params);

		RequestParam p = new RequestParam("sign", sign);
		// data 只参与签名，发送前换成 sign
		params.remove(params.size() - 1);
		params.add(p);
		UploadRequest req = new UploadRequest();
		req.url = ServerUrlUtils.getUrl(ServerUrlUtils.UrlType.WEB_API_URL, method);
		req.params = params;
		req.filePaths = filePaths;
		req.fileIds = ids;
		// From Honeycomb on, plain execute runs tasks one at a time, so the thread-pool executor
		// is named to let several uploads run in parallel.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			return (UploadTask) new UploadTask(callback).execute(req);
		} else {
			return (UploadTask) new UploadTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, req);
		}
	}
}
