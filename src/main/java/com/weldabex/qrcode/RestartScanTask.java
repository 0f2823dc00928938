package com.weldabex.qrcode;

final class RestartScanTask implements Runnable {

	@Override
	public void run() {
		// Closing and then initializing restarts the camera preview. Does nothing when no fragment
		// is reported.
		if (CaptureFragment.reportLaunchTime() != null) {
            CaptureFragment.reportLaunchTime().closeCamera();
            CaptureFragment.reportLaunchTime().initCamera();
        }
	}

}
