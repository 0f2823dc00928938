/*
 * Applies background results to the package info screen on the looper it is given.
 */
package com.weldabex.module.emoface.chargeemo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldabex.dialog.BroadcastManager;

/**
 * 表情包详细信息界面Handler
 * 
 */
class InfoActivityHandler extends Handler {
	final TLChargeEmoInfoActivity activity;

	InfoActivityHandler(TLChargeEmoInfoActivity activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Stores the package in the shared cache under its ID, attaches it to the model, replaces
		// the grid with its faces and scrolls to the top. A message without a package, as sent
		// when loading fails, changes nothing.
		case 0: // 表情包信息加载完成
			if (msg.obj != null) {
				EmoPackage pkg = (EmoPackage) msg.obj;
				if (TLChargeEmoActivity.emoCache != null) {
					TLChargeEmoActivity.emoCache.put(pkg.id, pkg);
				}
				activity.emoModel.packageInfo = pkg;
				activity.adapter.clearItems();
				activity.adapter.addItems(pkg.faces);
				activity.gridView.setSelection(0);
				activity.scrollView.smoothScrollTo(0, 0);
			}
			break;
		case 1:
			activity.onDownloadFinished();
			break;
		// Broadcasts the package ID with code 1.
		case 2:
			BroadcastManager.getInstance(activity.context)
					.sendEmo(activity.emoModel.emoId, 1);
			break;
		}
	}
}
