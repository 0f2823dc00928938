package com.weldabex.dialog;

import android.app.Dialog;

import com.weldabex.qrcode.CaptureFragment;

final class QrCodeRefreshTask implements Runnable {

	private final Dialog dialog;

	QrCodeRefreshTask(Dialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		// The dialog goes away by itself; then, unless getInstance() returns null, the camera is
		// closed and initialised again.
		dialog.dismiss();
		if (CaptureFragment.getInstance() != null) {
			CaptureFragment.getInstance().closeCamera();
			CaptureFragment.getInstance().initCamera();
		}
	}
	
}
