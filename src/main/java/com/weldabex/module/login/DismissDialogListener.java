/*
 * Dialog button handler for the forget-password code screen that only closes the dialog and
 * changes nothing on the activity.
 */
package com.weldabex.module.login;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

	final ForgetPasswordCodeActivity activity;
	
	DismissDialogListener(ForgetPasswordCodeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();	
	}

}
