/*
 * Reopens the scanner camera by closing and then initialising it, but only when a CaptureFragment
 * instance exists.
 */
package com.weldabex.qrcode;

final class RestartScanTask implements Runnable {

	@Override
	public void run() {
		if (CaptureFragment.getInstance() != null) {
            CaptureFragment.getInstance().closeCamera();
            CaptureFragment.getInstance().initCamera();
        }
	}

}
