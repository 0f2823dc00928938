/*
 * Dialog button on the registration screen. It closes the dialog, then empties and refocuses the
 * mobile field so the number can be typed again.
 */
package com.weldabex.module.login;

import android.content.DialogInterface;

class RegistDialogListener implements DialogInterface.OnClickListener {
	
	final RegistActivity activity;
	
	RegistDialogListener(RegistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		LoginLogic.getInstance().focusInput(activity.mobileEdit, true);
	}
	
}
