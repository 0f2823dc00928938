/*
 * Update-now button of the new-version dialog. It dismisses the dialog, prepares the download
 * under apkVersion and broadcasts sendUpdate(0) through BroadcastManager. Then it removes the
 * activity from ViewManager and finishes it.
 */
package com.weldabex.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.weldabex.common.UpdateService;
import com.weldabex.module.ViewManager;

final class UpdateDownloadClickListener implements DialogInterface.OnClickListener {
	
	/**
	 * showUpdateDialog passes the MD5 of the download URL here, the same name
	 * InstallApkClickListener later looks for.
	 */
	final String apkVersion;
	final Context context;
	final Activity activity;
	
	UpdateDownloadClickListener(String apkVersion,final Context context, final Activity activity) {
		this.apkVersion = apkVersion;
		this.context = context;
		this.activity = activity;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		UpdateService.prepareDownloadFile(apkVersion);

		BroadcastManager.getInstance(context).sendUpdate(0);
		ViewManager.getInstance().removeActivity(activity);
		activity.finish();
	}
}
