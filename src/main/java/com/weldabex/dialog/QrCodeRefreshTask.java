package com.weldabex.dialog;

import com.weldabex.qrcode.CaptureFragment;

final class QrCodeRefreshTask implements Runnable {

	QrCodeRefreshTask() {}
	
	@Override
	public void run() {
		// Skipped when getInstance() returns null; otherwise the camera is closed, then
		// initialised again.
		if (CaptureFragment.getInstance() != null) {
			CaptureFragment.getInstance().closeCamera();
			CaptureFragment.getInstance().initCamera();
		}
	}
	
}
