/*
 * Upload result listener for the waiting screen, which enters the main screen on either outcome.
 * On failure it first calls UploadManager again to start the header upload for the stored number.
 */
package com.weldabex.module.login;

import com.weldabex.utils.UploadManager;

class WaitingCallback implements UploadManager.UploadListener {

	final WaitingActivity activity;
	final String number;
	
	WaitingCallback(WaitingActivity activity, String number) {
		this.activity = activity;
		this.number = number;
	}
	
	@Override
	public void onSuccess() {
		activity.enterMainActivity();
	}

	@Override
	public void onFailure() {
		UploadManager.getInstance(activity.context).startHeaderUpload(number);
		activity.enterMainActivity();
	}
}
