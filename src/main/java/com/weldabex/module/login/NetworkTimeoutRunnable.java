/*
 * Timeout action for the waiting screen. It sets loginAborted, shows the network-timeout toast,
 * then reports failure through onLoginFailed.
 */
package com.weldabex.module.login;

import com.weldabex.module.R;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ToastUtils;

class NetworkTimeoutRunnable implements Runnable{
	
	final WaitingActivity activity;
	
	NetworkTimeoutRunnable(WaitingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loginAborted = true;
		String msg = ResourcesUtil.getString2(activity.context, R.string.error_network_connect_timeout);
		ToastUtils.showToast(activity.context, msg);
		activity.onLoginFailed();
	}

}
