/*
 * Dialog button handler that dismisses the dialog and then schedules a LogoutRunnable 100 ms later
 * on a Handler bound to the calling thread's looper.
 */
package com.weldabex.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

final class LogoutDelayClickListener implements DialogInterface.OnClickListener {

	final Context context;

	LogoutDelayClickListener(final Context _context) {
		context = _context;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Handler handler = new Handler();
		handler.postDelayed(new LogoutRunnable(this), 100);
	}
}
