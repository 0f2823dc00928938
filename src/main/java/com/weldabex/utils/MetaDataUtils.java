package com.weldabex.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.List;

/**
 * Reads the manifest's meta-data and tells whether the app is in the foreground.
 */
public class MetaDataUtils {

	/**
	 * The application's meta-data value under key, or "" when there is none.
	 */
	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			if (data != null && data.get(key) != null) {
				return String.valueOf(data.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			AppLog.log("MetaDataUtils", "no package info: " + e);
		}
		return "";
	}

	/**
	 * True unless one of the app's processes is in the foreground.
	 */
	public static boolean isAppInBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo p : processes) {
				if (p.processName.equals(context.getPackageName())
						&& p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return false;
				}
			}
		}
		return true;
	}
}
