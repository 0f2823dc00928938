package com.weldabex.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.weldabex.common.CommonPreferences;
import com.weldabex.common.UpdateService;
import com.weldabex.module.ViewManager;

/**
 * Only button of the already-latest dialog. It writes 0 under servicetype in CommonPreferences,
 * stops UpdateService, dismisses the dialog, and removes and finishes the activity.
 */
final class UpdateStopClickListener implements DialogInterface.OnClickListener {
	
	final Context context;
	final Context serviceContext;
	final Activity activity;
	
	UpdateStopClickListener(Context context, Context serviceContext, Activity activity) {
		this.context = context;
		this.serviceContext = serviceContext;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// The preference is written before the service is stopped and before the activity is
		// finished.
		CommonPreferences.getInstance().putInt("servicetype", 0);
		context.stopService(new Intent(serviceContext, UpdateService.class));
		dialog.dismiss();
		ViewManager.getInstance().removeActivity(activity);
		activity.finish();
	}
}
