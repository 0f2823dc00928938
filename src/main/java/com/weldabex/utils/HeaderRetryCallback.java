/*
 * Listener for one header upload attempt: success only logs the attempt number, while failure asks
 * UploadManager.uploadHeaderAttempt to try again with one attempt fewer.
 */
package com.weldabex.utils;

/** 重传头像 */
class HeaderRetryCallback implements UploadManager.UploadListener {
	final UploadManager owner;
	final int attempt;
	final String sourcePath;

	HeaderRetryCallback(UploadManager owner, int attempt, String sourcePath) {
		this.owner = owner;
		this.attempt = attempt;
		this.sourcePath = sourcePath;
	}
	@Override
	public void onSuccess() {
		AppLog.log(UploadManager.LOG_TAG, "第" + attempt + "次上传成功了！");
	}

	@Override
	public void onFailure() {
		// Counting down: attempt 1 failing passes 0, which uploadHeaderAttempt ignores, so the
		// retries end there.
		int next = attempt - 1;
		owner.uploadHeaderAttempt(sourcePath, next);
	}
}
