/*
 * When run, requests charge info for activity.orderNum, which is read at run time rather than when
 * the task was created.
 */
package com.weldabex.module.mysetting;

import com.weldabex.utils.text.ApiRequests;

class UserAddWealthUpdateTask implements Runnable {

	final UserAddWealthActivity activity;
	UserAddWealthUpdateTask(UserAddWealthActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		ApiRequests.getChargeInfo(activity.context, activity.orderNum, activity);
	}

}
