/*
 * Install button of the downloaded-update dialog. It finds the APK saved under the cache Download
 * folder and hands it to the system installer through a FileProvider content URI. It then stops
 * UpdateService and closes the update activity.
 */
package com.weldabex.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.weldabex.common.UpdateService;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.setting.CacheManager;

import java.io.File;

final class InstallApkClickListener implements DialogInterface.OnClickListener {
	
	final String apkName;
	final Context context;
	final Context serviceContext;
	final Activity activity;
	
	InstallApkClickListener(String apkName, Context context, Context serviceContext, Activity activity) {
		this.apkName = apkName;
		this.context = context;
		this.serviceContext = serviceContext;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String apkname = apkName;
		String filePath = (String) CacheManager.getInstance().getCachePath(context, "Download/", false, "");
		// 创建URI
		File file = new File(filePath);

		// The file is apkName plus .apk inside the cache Download path; showUpdateDialog sets
		// apkName to the MD5 of the download URL. The authority must match the app's FileProvider
		// declaration, or getUriForFile throws.
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(file + "/" + apkname + ".apk"));
		// 创建Intent意图
		Intent intent = new Intent();
		// 设置Action属性
		intent.setAction(Intent.ACTION_VIEW);
		// 设置Data属性
		intent.setDataAndType(uri,"application/vnd.android.package-archive");// 下载文件的类型
		// 激活Activity组件
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// FLAG_GRANT_READ_URI_PERMISSION lets the installer read the content URI. The transition
		// call below casts context, so context must be an Activity.
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
		
		// Cleanup runs only after the installer has been launched: stop the service, dismiss,
		// unregister the activity from ViewManager, then finish it.
		context.stopService(new Intent(serviceContext, UpdateService.class));
		dialog.dismiss();
		ViewManager.getInstance().removeActivity(activity);
		activity.finish();
		
	}
}
