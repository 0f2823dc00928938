/*
 * Looks up the IM host name and passes the resulting address text to IpResultTask through
 * runOnUiThread. If the lookup throws, the error is printed and logged and nothing is passed on.
 */
package com.weldabex.module.mysetting;

import java.net.InetAddress;

import com.weldabex.utils.AppLog;

class IpResolveTask implements Runnable {
	final EmpowerActivity activity;

	IpResolveTask(EmpowerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			InetAddress inet = InetAddress.getByName(com.weldabex.common.global.SocketEventHelper.imHost());
			String ip = inet.getHostAddress();
			activity.runOnUiThread(new IpResultTask(this, ip));
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.log("EmpowerActivity", "convert ip failed: " + e.toString());
		}
	}
}
