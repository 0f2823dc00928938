/*
 * Ends a login from the waiting screen. It disconnects the socket, sets the mobile and uin held by
 * the shared LoginLogic to null, and closes the waiting activity through ViewManager.
 */
package com.weldabex.module.login;

import android.content.Intent;

import com.weldabex.common.global.SocketEventHelper;
import com.weldabex.module.ViewManager;
import com.weldabex.utils.AppLog;

class DisconnectRunnable implements Runnable{
	
	final WaitingActivity activity;
	
	DisconnectRunnable(WaitingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AppLog.log("@@", "断开im");
		SocketEventHelper.disconnectSocket();
		LoginLogic.getInstance().mobile = null;
		LoginLogic.getInstance().uin = null;
		// Only when the login was automatic is LoginActivity opened before this screen closes.
		if(activity.isAutoLogin) {
			Intent intent = new Intent(activity.context, LoginActivity.class);
			activity.startActivity(intent);
		}
		ViewManager.getInstance().finishActivity(activity);
	}
	
}
