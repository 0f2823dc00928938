/*
 * Dialog button handler for the set-password screen: it closes the dialog and puts focus back on
 * the confirm field through LoginLogic.focusInput with true.
 */
package com.weldabex.module.login;

import android.content.DialogInterface;

// 修改密码：对话框确定监听器
class SetPasswordConfirmListener implements
		DialogInterface.OnClickListener {

	final SetPasswordActivity activity;

	SetPasswordConfirmListener(SetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		LoginLogic.getInstance().focusInput(activity.confirmInput, true);
	}
}
