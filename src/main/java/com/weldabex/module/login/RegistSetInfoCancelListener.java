/*
 * Button handler for the set-info dialog. It closes the dialog and then gives focus back to the
 * nickname field through LoginLogic.focusInput, passing false.
 */
package com.weldabex.module.login;

import android.content.DialogInterface;

// 注册设置信息：取消监听器
class RegistSetInfoCancelListener implements
		DialogInterface.OnClickListener {

	final RegistSetInfoActivity activity;

	RegistSetInfoCancelListener(RegistSetInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		LoginLogic.getInstance().focusInput(
				activity.nicknameEditText, false);
	}
}
