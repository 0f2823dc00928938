/*
 * Dialog button handler that only closes the clicked dialog and leaves focus and activity state as
 * they were.
 */
package com.weldabex.module.login;

import android.content.DialogInterface;

// 注册设置信息：关闭对话框监听器
class RegistSetInfoCloseListener implements DialogInterface.OnClickListener {

	final RegistSetInfoActivity activity;

	RegistSetInfoCloseListener(RegistSetInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
