/*
 * Cancel button of a forget-password dialog: it closes the dialog and clears isSending, the flag
 * ForgetPasswordConfirmListener sets when it sends a code request.
 */
package com.weldabex.module.login;

import android.content.DialogInterface;

class ForgetPasswordCancelListener implements DialogInterface.OnClickListener{
	
	final ForgetPasswordActivity activity;
	
	ForgetPasswordCancelListener(ForgetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.isSending = false;
	}

}
