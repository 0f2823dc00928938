package com.weldabex.module.login;

import android.content.DialogInterface;

class ForgetPasswordConfirmListener implements DialogInterface.OnClickListener {
	
	final ForgetPasswordActivity activity;
	final String phone;
	final String password;
	
	ForgetPasswordConfirmListener(ForgetPasswordActivity activity, String phone, String password) {
		this.activity = activity;
		this.phone = phone;
		this.password = password;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.isSending = true;
		activity.isJump = false;
		activity.sendCodeRequest(phone);
		dialog.dismiss();
		activity.goToCodeActivity(password);
	}

}
