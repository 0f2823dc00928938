/*
 * Runs on a worker thread started from TLShowMySelfInfoActivity.onFailure after a successful
 * upload. It saves the new head version, sends the contact through BroadcastManager synchronously,
 * then posts message 0 to the activity's handler.
 */
package com.weldabex.module.myinfoedit;

import android.os.Message;

import com.weldabex.dialog.BroadcastManager;

class SaveProfileTask implements Runnable {
	final TLShowMySelfInfoActivity activity;
	
	SaveProfileTask(TLShowMySelfInfoActivity that) {
		activity = that;
	}

	@Override
	public void run() {
		activity.saveHeadVersion(activity.version);
		BroadcastManager.getInstance(activity.context).sendSynchronous(activity.contact);
		Message message = activity.handler.obtainMessage();
		message.what = 0;
		activity.handler.sendMessage(message);
	}
}
