/*
 * Unzips a downloaded package into the task's local path on whatever thread runs it and reports
 * through the owner's handler. On success it loads the package's emotion.xml into the item and
 * adds the item to UserEmoQueue before sending code 5; on failure it sends code 6. Both messages
 * carry the URL and the task.
 */
package com.weldabex.module.emoface.chargeemo;

import android.os.Bundle;
import android.os.Message;

import com.weldabex.dialog.XmlManager;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.UserEmoQueue;
import com.weldabex.utils.ZipUtil;

/**
 * 表情包解压任务类
 * 
 */
class UnpackTask implements Runnable {
	final EmoDownloadManager owner;
	
	final String emoPath;
	final EmoDownloadManager.DownloadTask model;
	final String url;
	
	UnpackTask(EmoDownloadManager owner, String emoPath, EmoDownloadManager.DownloadTask model, String url) {
		this.owner = owner;
		this.emoPath = emoPath;
		this.model = model;
		this.url = url;
	}
	
	@Override
	public void run() {
		boolean success = ZipUtil.unzip(emoPath, model.localPath, true);
		Message m = new Message();
		Bundle b = new Bundle();
		b.putString("url", url);
		// The task travels in the bundle as a Serializable, so the receiver reads it back with a
		// cast.
		b.putSerializable("model", model);
		m.setData(b);
		if (success) {
			AppLog.log(EmoDownloadManager.TAG, "\u89e3\u538b\u6210\u529f");
			String xmlPath = EmoLogic.getEmotionXmlPath(model.localPath);
			model.emoItem.packageInfo = XmlManager.getInstance().loadEmotionPackets(owner.context, xmlPath);
			UserEmoQueue.getInstance().add(model.emoItem);
			m.what = 5;
		} else {
			AppLog.log(EmoDownloadManager.TAG, "\u89e3\u538b\u5931\u8d25");
			m.what = 6;
		}
	    owner.handler.sendMessage(m);
	}
}
