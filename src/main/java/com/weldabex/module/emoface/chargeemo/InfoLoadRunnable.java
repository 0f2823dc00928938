/*
 * When run, moves the info screen into its download-failed state by calling onDownloadFailedState.
 */
package com.weldabex.module.emoface.chargeemo;

class InfoLoadRunnable implements Runnable {
	final TLChargeEmoInfoActivity activity;

	InfoLoadRunnable(TLChargeEmoInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.onDownloadFailedState();
	}
}
