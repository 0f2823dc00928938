/*
 * Receives the outcome codes posted by DownloadVerifier and carries out the rest of the update on
 * the handler's thread. A failure clears the download directory, shows a toast and stops the
 * service. A verified file becomes a notification that opens the package installer. A checksum
 * mismatch clears the files and re-registers the dialog callback, so confirming the redownload
 * prompt starts another download.
 */
package com.weldabex.common;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;

import com.weldabex.module.R;
import com.weldabex.module.ShowDialogActivity;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.AppLog;

class UpdateHandler extends Handler
{
	final UpdateService service;

	UpdateHandler( UpdateService service)
	{
		this.service = service;
	}

	@Override
	public void handleMessage( Message message )
	{
		super.handleMessage( message );
		AppLog.log( "UpdateService", "收到消息" );
		switch ( message.what )
		{
			case 0: //下载失败
			{
				service.clearDownloadDir();
				service.notification = new Notification.Builder( service ).setSmallIcon( android.R.drawable.stat_sys_download_done )
						.setContentTitle( service.appName ).setContentText( "下载失败" ).setContentIntent( service.pendingIntent ).setAutoCancel( true ).build();
				service.notificationManager.cancel( service.notificationId );

				String toastText = ResourcesUtil.getString2(service.context, R.string.update_downloadfail);
				ToastUtils.showToast(service.context, toastText, ToastUtils.DURATION_SHORT );
				service.stopUpdateService();
				break;
			}
			case 1: //下载成功
			{
				// The new state is stored under the same "servicetype" key that
				// UpdateDialogCallback writes, so the persisted value follows each state change.
				UpdateService.serviceType = 4;
				CommonPreferences.getInstance().putInt( "servicetype", UpdateService.serviceType );

				// The APK is exposed through a content URI whose authority is the package name
				// plus ".fileprovider"; the read-permission flag lets the installer open it.
				Uri uri = FileProvider.getUriForFile( service, service.getPackageName() + ".fileprovider", UpdateService.apkFile );
				Intent intent = new Intent( Intent.ACTION_VIEW );
				intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION );
				intent.setAction( Intent.ACTION_VIEW );
				intent.setDataAndType( uri, "application/vnd.android.package-archive" );
				service.pendingIntent = PendingIntent.getActivity( service, 0, intent, PendingIntent.FLAG_IMMUTABLE );
				service.notification = new Notification.Builder( service ).setSmallIcon( android.R.drawable.stat_sys_download_done )
						.setContentTitle( service.appName ).setContentText( "下载成功，点击安装" ).setContentIntent( service.pendingIntent ).setAutoCancel( true ).build();
				service.notificationManager.notify( service.notificationId, service.notification );
				service.stopUpdateService();
				break;
			}
			case 2://下载错误,校验失败，重新下载
			{

				service.clearDownloadDir();
				UpdateService.serviceType = 2;
				CommonPreferences.getInstance().putInt( "servicetype", UpdateService.serviceType );
				// Set before the dialog is shown so its confirm and cancel reach
				// service.dialogCallback, whose confirm restarts the download.
				ShowDialogActivity.setDialogListener(service.dialogCallback );
				service.showRedownloadDialog( 4, service.updateUrl );
				break;
			}
			default:
			{
				service.stopUpdateService();
			}
		}
	}
}
