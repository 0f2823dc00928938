/*
 * Parses a chat upload reply on a background thread and passes the parsed list to UploadManager.
 * Images and snaps are parsed as image lists, and voice as audio lists. Any other type skips
 * parsing but still counts as done. Without an exception it posts MSG_UPLOAD_NEXT, so the handler
 * removes the task and starts the next. Any exception, including one thrown inside onImageUploaded
 * or onVoiceUploaded, posts MSG_UPLOAD_FAILED with the item instead.
 */
package com.weldabex.utils;

import android.os.Message;

import com.weldabex.data.AudioInfo;
import com.weldabex.data.ImageInfo;
import com.weldabex.module.model.ContactResult;

import java.util.List;

/** 解析上传结果 */
class UploadResultParser implements Runnable {
	final UploadManager owner;
	final String mediaType;
	final String resultJson;
	final ContactResult item;
	final int msgType;

	UploadResultParser(UploadManager owner, String mediaType, String resultJson, ContactResult item, int msgType) {
		this.owner = owner;
		this.mediaType = mediaType;
		this.resultJson = resultJson;
		this.item = item;
		this.msgType = msgType;
	}

	@Override
	public void run() {
		boolean errorOccured = false;
		try {
			if (mediaType.equals(UploadManager.TYPE_IMAGE) || mediaType.equals(UploadManager.TYPE_SNAP)) {
				List<ImageInfo> images = ImageInfo.parseImageList(resultJson);
				owner.onImageUploaded(images, item, msgType);
			} else {
				if (mediaType.equals(UploadManager.TYPE_VOICE)) {
					List<AudioInfo> audios = AudioInfo.parseAudioList(resultJson);
					owner.onVoiceUploaded(audios, item, msgType);
				}
			}
			// The handler uses the main looper, so finishCurrent runs on the main thread.
			owner.handler.sendEmptyMessage(UploadManager.MSG_UPLOAD_NEXT);
		} catch (Exception e) {
			AppLog.log(UploadManager.LOG_TAG, "解析Json失败-->" + resultJson);
			e.printStackTrace();
			errorOccured = true;
		}

		// Posting the failure with the item lets the handler mark this task failed and still
		// advance the queue.
		if (errorOccured) {
			Message msgFail = owner.handler.obtainMessage();
			msgFail.what = UploadManager.MSG_UPLOAD_FAILED;
			msgFail.obj = item;
			owner.handler.sendMessage(msgFail);
		}
	}
}
