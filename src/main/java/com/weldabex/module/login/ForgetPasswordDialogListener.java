/*
 * Dismisses the forgot-password alert when its button is pressed, then returns focus to the
 * activity's phone field through LoginLogic.focusInput with true.
 */
package com.weldabex.module.login;

import android.content.DialogInterface;

//忘记密码：对话框确定监听器
class ForgetPasswordDialogListener implements DialogInterface.OnClickListener {

	final ForgetPasswordActivity activity;

	ForgetPasswordDialogListener(ForgetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		LoginLogic.getInstance().focusInput(activity.phoneEditText, true);
	}
}
