/*
 * Dialog button handler that hands the downloaded APK, named by apkName under the cache Download
 * folder, to the system installer, then stops the update service and closes the dialog.
 */
package com.weldabex.module.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.weldabex.module.R;

import java.io.File;

class InstallApkListener implements android.content.DialogInterface.OnClickListener {

    final TLAboutActivity activity;
    final Context context;
    final String apkName;

    InstallApkListener(TLAboutActivity activity, Context context, String apkName) {
        this.activity = activity;
        this.context = context;
        this.apkName = apkName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String str = (String) CacheManager.getInstance().getCachePath(context, "Download/", false, "");
        File file = new File(str);
        // The authority must match a FileProvider declared for this package, and the file must lie
        // under that provider's configured paths, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(file + "/" + apkName + ".apk"));

        android.content.Intent intent = new android.content.Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer, and the read grant lets the
        // installer open the content URI.
        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);

        activity.overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);

        android.content.Intent serviceIntent = new android.content.Intent(activity.getApplicationContext(),
                                                                          com.weldabex.common.UpdateService.class);
        activity.stopService(serviceIntent);
        dialog.dismiss();
    }
}
