/*
 * Negative button of the downloaded-update dialog. It stops UpdateService, dismisses the dialog,
 * removes the activity from ViewManager and finishes it, the same steps UpdateCancelClickListener
 * takes.
 */
package com.weldabex.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.weldabex.common.UpdateService;
import com.weldabex.module.ViewManager;

final class UpdateLaterClickListener implements DialogInterface.OnClickListener {
	
	final Context serviceContext;
	final Context appContext;
	final Activity activity;
	
	UpdateLaterClickListener(Context serviceContext, Context appContext, Activity activity) {
		this.serviceContext = serviceContext;
		this.appContext = appContext;
		this.activity = activity;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The Intent is built on appContext, the application context from showUpdateDialog, while
		// stopService is called through the dialog's own context.
		serviceContext.stopService(new Intent(appContext, UpdateService.class));
		dialog.dismiss();
		ViewManager.getInstance().removeActivity(activity);
		activity.finish();
	}
}
