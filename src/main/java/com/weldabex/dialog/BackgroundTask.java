package com.weldabex.dialog;

import com.weldabex.common.ImRequests;

/**
 * Runnable that asks ImRequests to log in again when it is run.
 */
class BackgroundTask implements Runnable {
	
	final DialogHelper owner;

	BackgroundTask(final DialogHelper helper) {
		owner = helper;
	}

	@Override
	public void run() {
		ImRequests.reLogin();
	}
}
