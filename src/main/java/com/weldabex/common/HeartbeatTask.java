/*
 * TimerTask that, on each run, asks the service's pushManager to start location only when
 * LoginLogic's loginMode is 2.
 */
package com.weldabex.common;

import com.weldabex.module.login.LoginLogic;

import java.util.TimerTask;

/**
 * 发送心跳
 */
class HeartbeatTask extends TimerTask {
	final WeldabexChatService service;

	HeartbeatTask(WeldabexChatService service) {
		this.service = service;
	}

	@Override
	public void run() {
		if(LoginLogic.getInstance().loginMode == 2) {//仅在登录模式为2时发送心跳
				service.pushManager.startLocation();
		}
	}
}
