/*
 * Stores the push-service bind state in CommonPreferences and uploads the push token through
 * ImRequests. saveBindState takes the bind result. When bound, it keeps userId and channelId under
 * fixed keys and, if loginMode is 2, uploads userId at once. bindSavedToken can later read the
 * stored userId back and upload it. getMetaData reads one string from the application's manifest
 * meta-data bundle.
 */
package com.weldabex.module.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.weldabex.WeldabexApp;
import com.weldabex.common.CommonPreferences;
import com.weldabex.common.ImRequests;
import com.weldabex.module.login.LoginLogic;

public class PushLogic {

	public static final String TAG = "GPushLogic";

	private static final String PUSH_BIND_FLAG_KEY = "push_bind_flag";
	private static final String PUSH_TOKEN_KEY = "push_token_value";
	private static final String PUSH_CHANNEL_KEY = "push_channel_value";

	/**
	 * Returns null when context or key is null, when the package lookup fails, or when there is no
	 * meta-data bundle or no string under key.
	 */
	public static String getMetaData(Context context, String key) {
		String res = null;
		if (context == null || key == null)
			return res;

		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai != null) {
				Bundle data = ai.metaData;
				if (data != null)
					res = data.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// do nothing
		}

		return res;
	}

	public static boolean isBound() {
		return CommonPreferences.getInstance().getBoolean(PUSH_BIND_FLAG_KEY, false);
	}

	public static void saveBindState(boolean bound, String userId, String channelId) {
		CommonPreferences.getInstance().putBoolean(PUSH_BIND_FLAG_KEY, bound);
		// Unbinding only clears the flag; the saved token and channel keep their last values, so
		// bindSavedToken still finds the previous userId.
		if (bound) {
			CommonPreferences.getInstance().putString(PUSH_TOKEN_KEY, userId);
			CommonPreferences.getInstance().putString(PUSH_CHANNEL_KEY, channelId);
			if (LoginLogic.getInstance().loginMode == 2)
				bindToken(WeldabexApp.getInstance().getApplicationContext(), userId);
		}
	}

	public static void bindSavedToken() {
		String token = CommonPreferences.getInstance().getString(PUSH_TOKEN_KEY, null);
		bindToken(WeldabexApp.getInstance().getApplicationContext(), token);
	}

	public static void bindToken(Context context, String token) {
		// A null or empty token, such as when nothing was saved yet, is skipped, so no upload
		// request is made.
		if (!TextUtils.isEmpty(token)) {
			ImRequests.uploadPushToken(token);
		}
	}

}
