/*
 * Receives unpack results on the given looper. Code 5 hands the package URL and download task from
 * the bundle to markSucceeded, code 6 hands them to markFailed, and other codes are ignored; 5 and
 * 6 are the codes UnpackTask sends.
 */
package com.weldabex.module.emoface.chargeemo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 表情包解压结果处理类
 * 
 */
class UnpackResultHandler extends Handler {
	final EmoDownloadManager owner;
	
	UnpackResultHandler(EmoDownloadManager owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 5: // 解压成功
			Bundle bundle = msg.getData();
			if (bundle != null) {
				String url = bundle.getString("url");
				EmoDownloadManager.DownloadTask model = (EmoDownloadManager.DownloadTask) bundle.get("model");
				owner.markSucceeded(url, model);
			}
			break;
		case 6: // 解压失败
			bundle = msg.getData();
			if (bundle != null) {
				String url = bundle.getString("url");
				EmoDownloadManager.DownloadTask model = (EmoDownloadManager.DownloadTask) bundle.get("model");
				owner.markFailed(url, model);
			}
			break;
		}
	}
}
