/*
 * Handles the result of an image upload task. The task id is resolved to its pending article, and
 * a failed upload marks that article with release level 2. A successful upload's JSON array goes
 * to an ImageCopyTask on a new thread.
 */
package com.weldabex.module.tuibo;

import com.weldabex.data.Article;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.callback.ServiceCallback;
import com.weldabex.utils.text.ErrorInfo;

import org.json.JSONArray;

class ImageUploadCallback implements ServiceCallback {
	final TuiBoManager manager;

	ImageUploadCallback(TuiBoManager manager) {
		this.manager = manager;
	}

	@Override
	public void onStatus(int progress) {

	}

	@Override
	public void onSuccess(String data) {

	}

	/**
	 * The upload result arrives here whether it succeeded or not; errorinfo.code 0 is taken as
	 * success, and onSuccess and onStatus do nothing.
	 */
	@Override
	public void onFailure(int taskId, String info, ErrorInfo errorinfo) {
		AppLog.log("ImageAonFinishWithError", info);
		// An unknown task id yields null, and then nothing further happens.
		final Article news = manager.removeNewsByTaskId(taskId);
		if (news != null) {
			if (StringUtils.isNullOrEmpty(info)) {// 图片上传失败
				manager.releaseNews(manager.context, 2, news, news.articleId);
				return;
			}
			try {
				if (errorinfo.code == 0) {
					AppLog.log("TuiBoTools", "图片上传成功 -->" + info);
					final JSONArray imageJsons = new JSONArray(info);
					new Thread(new ImageCopyTask(this, imageJsons, news)).start();

				} else {
					manager.releaseNews(manager.context, 2, news, news.articleId);
					AppLog.log("TuiBoTools", "图片上传失败 -->" + info);
				}

			} catch (Exception e) {
				manager.releaseNews(manager.context, 2, news, news.articleId);
				AppLog.log("TuiBoTools", "图片JSON解析失败");
				e.printStackTrace();
			}

		}

	}
}
