package com.weldabex.utils.callback;

import com.weldabex.utils.http.HttpResult;

/**
 * Receives a photo upload's progress, its messages and its result.
 */
public interface UploadCallback {
	void onPushPhotoResult(int id, String result, HttpResult resultJson);

	void onProgress(int progress);

	void onMessage(String message);
}
