/*
 * Cancel button of a registration dialog: it closes the dialog and clears isSending, the flag
 * RegistConfirmListener sets when it sends an SMS code.
 */
package com.weldabex.module.login;

import android.content.DialogInterface;

class RegistCancelListener implements DialogInterface.OnClickListener{
	
	final RegistActivity activity;
	
	RegistCancelListener(RegistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
		activity.isSending = false;
	}
	
}
