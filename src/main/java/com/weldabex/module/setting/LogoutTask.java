/*
 * Second logout step, posted by CacheManager.logout three seconds after state is cleared. It
 * disconnects the socket, picks a non-dialog activity, closes all other activities, opens
 * LoginActivity from it, then posts LogoutFinishTask to finish it one second later.
 */
package com.weldabex.module.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.weldabex.common.global.SocketEventHelper;
import com.weldabex.module.ShowDialogActivity;
import com.weldabex.module.ViewManager;
import com.weldabex.module.login.LoginActivity;
import com.weldabex.widget.ProgressDialogHelper;

class LogoutTask implements Runnable {
	final CacheManager cacheManager;
	final Context context;

	LogoutTask(CacheManager cacheManager, Context context) {
		this.cacheManager = cacheManager;
		this.context = context;
	}

	@Override
	public void run() {
		SocketEventHelper.disconnectSocket();
		final Activity activity;

		// The context must be an Activity in both branches, because the else branch casts it as
		// well; a ShowDialogActivity is finished and replaced by ViewManager's top non-dialog
		// activity.
		if (context instanceof Activity
				&& !(context instanceof ShowDialogActivity)) {
			activity = (Activity) context;
		} else {
			Activity currentOpenActivity = (Activity) context;
			ViewManager.getInstance().finishActivity(currentOpenActivity);
			activity = ViewManager.getInstance().getTopNonDialogActivity();
		}

		ProgressDialogHelper.dismiss();

		ViewManager.getInstance().finishAllExcept(activity);

		Intent intentLoginActy = new Intent(activity, LoginActivity.class);
		activity.startActivity(intentLoginActy);

		Handler handler = new Handler();
		handler.postDelayed(new LogoutFinishTask(this, activity), 1000);
	}
}
