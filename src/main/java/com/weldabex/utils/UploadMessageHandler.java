/*
 * Handles upload events on the looper it was given, which UploadManager sets to the main looper.
 * Header results go to whatever listener UploadManager holds when the message is handled.
 * MSG_UPLOAD_NEXT advances the chat queue, and MSG_UPLOAD_FAILED marks its task failed before
 * advancing. Both paths therefore remove the head of pending on this thread.
 */
package com.weldabex.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldabex.module.model.ContactResult;

/** 发消息给主线程的事件处理 */
class UploadMessageHandler extends Handler {
	final UploadManager owner;

	UploadMessageHandler(UploadManager owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case UploadManager.MSG_HEADER_OK:
			if (owner.listener != null) {
				owner.listener.onSuccess();
			}
			break;
		case UploadManager.MSG_HEADER_FAILED:
			if (owner.listener != null) {
				owner.listener.onFailure();
			}
			break;
		case UploadManager.MSG_UPLOAD_NEXT:
			owner.finishCurrent();
			break;

		case UploadManager.MSG_UPLOAD_FAILED:
			// The failing task travels in msg.obj; it comes from UploadResultParser's catch block.
			ContactResult task = (ContactResult) msg.obj;
			owner.onUploadFailed(task);
			break;

		case UploadManager.MSG_SAVE_DB:
			ContactResult itemResult = (ContactResult) msg.obj;
			break;
		}
	}
}
