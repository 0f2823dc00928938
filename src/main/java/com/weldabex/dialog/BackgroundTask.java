/*
 * Runnable that calls ImRequests.reLogin on whichever thread executes it.
 */
package com.weldabex.dialog;

import com.weldabex.common.ImRequests;

class BackgroundTask implements Runnable {
	
	final LogoutDialogListener owner;

	BackgroundTask(final LogoutDialogListener helper) {
		owner = helper;
	}

	@Override
	public void run() {
		ImRequests.reLogin();
	}
}
