/*
 * Parses a package by ID on whatever thread runs it and always posts message 0 to the screen's UI
 * handler. The message carries the package info on success and nothing on failure, and the handler
 * ignores an empty message.
 */
package com.weldabex.module.emoface.chargeemo;

import android.os.Message;

/**
 * 表情包加载任务类
 * 
 */
class LoadPackageRunnable implements Runnable {
	final TLChargeEmoInfoActivity activity;
	final String packageId;

	LoadPackageRunnable(TLChargeEmoInfoActivity activity, String packageId) {
		this.activity = activity;
		this.packageId = packageId;
	}

	@Override
	public void run() {
		ChargeEmoModel model = ChargeEmoModel.parsePackage(packageId);
		if (model != null) {
			Message message = new Message();
			message.what = 0;
			message.obj = model.packageInfo;
			activity.uiHandler.sendMessage(message);
		} else {
			activity.uiHandler
					.sendEmptyMessage(0);
		}
	}
}
