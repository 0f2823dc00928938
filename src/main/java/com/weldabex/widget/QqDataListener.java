/*
 * Turns the QQ profile map returned by the Umeng SDK into a login call on the originating layout.
 * Status 200 with a map yields nickname, gender and avatar URL, and loginWithAuth is called with
 * login type 2 and the openid from the auth step. Any other result dismisses the progress dialog.
 */
package com.weldabex.widget;

import com.weldabex.utils.AppLog;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

class QqDataListener implements SocializeListeners.UMDataListener {
	private static final String TAG = "TLOtherLoginLogicLinearLayout";

	final QqAuthListener authListener;
	final String openId;

	QqDataListener(QqAuthListener authListener, String openId) {
		this.authListener = authListener;
		this.openId = openId;
	}

	@Override
	public void onStart() {
		AppLog.log(TAG,  "获取平台数据开始...");
	}

	@Override
	public void onComplete(int status, Map<String, Object> info) {
		if (status == 200 && info != null) {
			AppLog.log(TAG, "authQQ-->info："
					+ info);
			String nickname = valueOf(info, "screen_name");
			int gender = 1;
			// Gender defaults to 1, and only the exact value "女" sets it to 2.
			if("女".equals(valueOf(info, "gender"))){
				gender = 2;
			}
			String profileImageUrl = valueOf(info, "profile_image_url");
			AppLog.log(TAG, "" + info.toString());
			authListener.layout.loginWithAuth(openId, 2, nickname, "", profileImageUrl, 0, "", "", "", gender);
		} else {
			ProgressDialogHelper.dismiss();
			AppLog.log(TAG, ""+status);
		}
	}

	private static String valueOf(Map<String, Object> info, String key) {
		Object value = info.get(key);
		// Missing keys become empty strings rather than null.
		return value == null ? "" : value.toString();
	}
}
