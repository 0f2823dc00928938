/*
 * Confirm button of the registration dialog. It marks a send in flight, requests an SMS code for
 * the phone, closes the dialog, opens the code screen with the chosen password, then reports the
 * "Mobile_reg" analytics event.
 */
package com.weldabex.module.login;

import android.content.DialogInterface;

import com.weldabex.module.statistics.EventReporter;

class RegistConfirmListener implements DialogInterface.OnClickListener {
	
	final RegistActivity activity;
	final String phone;
	final String password;
	
	RegistConfirmListener(RegistActivity activity, String phone, String password) {
		this.activity = activity;
		this.phone = phone;
		this.password = password;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		activity.isSending = true;
		activity.isJump = false;
		activity.sendSmsCode(phone);
		dialogInterface.dismiss();
		activity.goToRegistCode(password);
		EventReporter.getInstance().reportUmengEvent(activity.context, "Mobile_reg");
	}

}
