/*
 * Confirm button of the logout dialog. It dismisses the dialog, then posts LogoutRunnable2 on a
 * Handler for the calling thread to run 100 ms later; the runnable reads this listener's context
 * and offlineType.
 */
package com.weldabex.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

final class LogoutClickListener2 implements DialogInterface.OnClickListener {

	final Context context;
	final int offlineType;

	LogoutClickListener2(Context context, int offlineType) {
		this.context = context;
		this.offlineType = offlineType;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Handler mHandler = new Handler();
		mHandler.postDelayed(new LogoutRunnable2(this), 100);
	}

}
