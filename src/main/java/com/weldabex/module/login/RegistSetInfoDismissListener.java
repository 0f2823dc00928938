/*
 * Dismiss-only dialog button handler: onClick closes the dialog it belongs to and does nothing
 * else, so the screen behind stays unchanged.
 */
package com.weldabex.module.login;

import android.content.DialogInterface;

// 注册设置信息：不做任何操作直接消除对话框监听器
class RegistSetInfoDismissListener implements DialogInterface.OnClickListener {

	final RegistSetInfoActivity activity;

	RegistSetInfoDismissListener(RegistSetInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
