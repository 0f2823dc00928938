/*
 * Receives the result of the report-screenshot upload started by RoomMessageHandler. The response
 * body is read in onFailure; onSuccess and onStatus do nothing. A body with error 0 and a message
 * array leads to deleting the local screenshot. The first entry's info_key is then passed to the
 * activity's reportRoom.
 */
package com.weldabex.module.room;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.weldabex.utils.AppLog;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.callback.ServiceCallback;
import com.weldabex.utils.text.ErrorInfo;

class ScreenshotUploadCallback implements ServiceCallback {
	final RoomMessageHandler handler;
	/**
	 * Together with fileName, names the local screenshot removed after a parsed upload response.
	 */
	final String directory;
	final String fileName;

	ScreenshotUploadCallback(RoomMessageHandler handler, String directory, String fileName) {
		this.handler = handler;
		this.directory = directory;
		this.fileName = fileName;
	}

	@Override
	public void onStatus(int percent) {
	}

	@Override
	public void onFailure(int i, String s, ErrorInfo errorInfo) {
		// An empty response is logged as a failed upload.
		if (StringUtils.isNullOrEmpty(s)) {
			AppLog.log("RoomActivity", "举报上传图片失败");
		} else {
			try {
				JSONObject jobj = new JSONObject(s);
				// A missing "error" key throws JSONException into the catch below. Non-zero values
				// end the method without logging.
				int error = jobj.getInt("error");
				if (error == 0) {
					JSONArray msgs = jobj.getJSONArray("message");
					if (msgs != null) {
						// Only the first entry is used. Its info_key is later handed to
						// reportRoom.
						JSONObject msgObj = (JSONObject) msgs.get(0);
						if (msgObj != null) {
							// The local file is deleted before reportRoom is called.
							File file = new File(directory, fileName);
							if (file.exists()) {
								file.delete();
							}
							AppLog.log("RoomActivity", "举报图片上传成功 -->" + s);
							String infoKey = msgObj.getString("info_key");
							handler.activity.reportRoom(infoKey);
						}
					}
				}
			} catch (JSONException e) {
				AppLog.log("RoomActivity", "举报上传图片失败");
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onSuccess(String s) {
	}
}
