/*
 * Dialog button handler that closes the given screen through ViewManager and then dismisses the
 * dialog.
 */
package com.weldabex.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.weldabex.module.ViewManager;

final class LeaveGroupClickListener implements DialogInterface.OnClickListener {

	final Context context;

	LeaveGroupClickListener(final Context _context) {
		context = _context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The context must be an Activity, or this cast throws.
		ViewManager.getInstance().finishActivity((Activity) context);
		dialog.dismiss();
	}

}
