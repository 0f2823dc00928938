/*
 * Last logout step, posted one second after LogoutTask opens the login screen: it finishes the
 * activity LogoutTask picked and logs completion.
 */
package com.weldabex.module.setting;

import android.app.Activity;

import com.weldabex.module.ViewManager;
import com.weldabex.utils.AppLog;

class LogoutFinishTask implements Runnable {
	final LogoutTask logoutTask;
	final Activity activity;

	LogoutFinishTask(LogoutTask logoutTask, Activity activity) {
		this.logoutTask = logoutTask;
		this.activity = activity;
	}

	@Override
	public void run() {
		ViewManager.getInstance().finishActivity(activity);
		AppLog.log("SettingTools", "logout退出完成");
	}
}
