/*
 * Confirm button of the forget-password send dialog. It marks a request as in flight, requests a
 * code for the stored phone, closes the dialog and opens the code-entry screen for that phone.
 */
package com.weldabex.module.login;

import android.content.DialogInterface;

class ForgetPasswordConfirmListener implements DialogInterface.OnClickListener {
	
	final ForgetPasswordActivity activity;
	final String lastPhone;
	final String phone;
	
	ForgetPasswordConfirmListener(ForgetPasswordActivity activity, String lastPhone, String phone) {
		this.activity = activity;
		this.lastPhone = lastPhone;
		this.phone = phone;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.isSending = true;
		activity.isJump = false;
		activity.sendCodeRequest(phone);
		dialog.dismiss();
		activity.goToCodeActivity(phone);
	}

}
