/*
 * Parses the header upload reply on a background thread. It saves the header under the returned
 * "ver" and clears the two pending header URLs. It then posts MSG_HEADER_OK to the main-looper
 * handler. A malformed reply, or one without an integer "ver", throws JSONException and posts
 * MSG_HEADER_FAILED instead, which reaches the current listener's onFailure.
 */
package com.weldabex.utils;

import com.weldabex.common.CommonPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/** 解析头像上传结果，保存头像版本并清空待上传的头像地址 */
class RegistHeaderParser implements Runnable {
	final UploadManager owner;
	final String json;

	RegistHeaderParser(UploadManager owner, String json) {
		this.owner = owner;
		this.json = json;
	}

	@Override
	public void run() {
		boolean errorOccured = false;
		try {
			JSONObject root = new JSONObject(json);
			int ver = root.getInt("ver");
			// Must run before the two URLs are cleared, because saveRegistHeader reads them to
			// copy the local images into the new avatar cache entries.
			owner.saveRegistHeader(ver);
			CommonPreferences.getInstance().putString(ServerKeyUtil.prependHostKey("RegistHeaderOrgUrl"), "");
			CommonPreferences.getInstance().putString(ServerKeyUtil.prependHostKey("RegistHeaderThumUrl"), "");
			AppLog.log(UploadManager.LOG_TAG, "上传成功");
			owner.handler.sendEmptyMessage(UploadManager.MSG_HEADER_OK);
		} catch (JSONException e) {
			AppLog.log(UploadManager.LOG_TAG, "解析Json失败-->" + json);
			e.printStackTrace();
			errorOccured = true;
		}

		if (errorOccured) {
			owner.handler.sendEmptyMessage(UploadManager.MSG_HEADER_FAILED);
		}

	}
}
