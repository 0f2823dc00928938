/*
 * Reacts to the update dialog: confirming marks the service as downloading, persists that state
 * and starts a new download thread, while cancelling removes the notification and stops the
 * service.
 */
package com.weldabex.common;

import com.weldabex.module.ShowDialogActivity;

class UpdateDialogCallback implements ShowDialogActivity.DialogListener
{
	final UpdateService service;

	UpdateDialogCallback(UpdateService service)
	{
		this.service = service;
	}

	@Override
	public void onConfirm()
	{
		UpdateService.serviceType = UpdateService.TYPE_DOWNLOADING;
		CommonPreferences.getInstance().putInt( "servicetype", UpdateService.serviceType );
		UpdateService.prepareDownloadFile(service.fileName);
		service.startDownloadThread();
	}

	@Override
	public void onCancel()
	{
		service.notificationManager.cancel( service.notificationId );
		service.stopUpdateService();
	}
}
