package com.weldabex.utils.version;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.weldabex.WeldabexApp;

/**
 * Tells a screen once that the app runs a version other than the one that ran before, with the new
 * version's name and code, so that work kept from the old version can be dropped.
 */
public class LogRecorder {
	private static final String PREFS = "version_record";
	private static final String KEY = "last_version";

	public interface Callback {
		void onRecord(String mode, int level);
	}

	public static void setCallback(Callback callback) {
		Context context = WeldabexApp.getInstance();
		if (callback == null || context == null) {
			return;
		}
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			String current = info.versionName;
			if (current != null && !current.equals(prefs.getString(KEY, null))) {
				prefs.edit().putString(KEY, current).apply();
				callback.onRecord(current, info.versionCode);
			}
		} catch (Exception e) {
			com.weldabex.utils.AppLog.log("LogRecorder", "no version info: " + e);
		}
	}
}
