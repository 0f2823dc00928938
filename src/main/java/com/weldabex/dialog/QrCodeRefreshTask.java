package com.weldabex.dialog;

import com.weldabex.qrcode.CaptureFragment;

final class QrCodeRefreshTask implements Runnable {

	QrCodeRefreshTask() {}
	
	@Override
	public void run() {
		// Skipped when reportLaunchTime() returns null; otherwise the camera is closed, then
		// initialised again.
		if (CaptureFragment.reportLaunchTime() != null) {
			CaptureFragment.reportLaunchTime().closeCamera();
			CaptureFragment.reportLaunchTime().initCamera();
		}
	}
	
}
