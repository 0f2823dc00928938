/*
 * Exit button handler for the set-info dialog. It records the force-modify flags as (false, true)
 * through LoginLogic, closes the dialog, and then finishes the activity through ViewManager.
 */
package com.weldabex.module.login;

import android.content.DialogInterface;

import com.weldabex.module.ViewManager;

//注册设置信息：退出监听器
class RegistSetInfoExitListener implements
		DialogInterface.OnClickListener {

	final RegistSetInfoActivity activity;

	RegistSetInfoExitListener(RegistSetInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		LoginLogic.getInstance().saveForceModFlags(false,
				true);
		dialog.dismiss();
		ViewManager.getInstance().finishActivity(activity);

	}
}
