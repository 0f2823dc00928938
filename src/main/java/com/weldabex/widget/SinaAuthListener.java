/*
 * Receives the Sina Weibo authorization result from the Umeng SDK for
 * TLOtherLoginLogicLinearLayout. A bundle with a non-empty uid leads to a platform-info request
 * answered by SinaDataListener. A missing uid dismisses the progress dialog, shows a toast and
 * logs the failure, and an error or cancel dismisses the dialog and logs.
 */
package com.weldabex.widget;

import android.os.Bundle;
import android.text.TextUtils;

import com.weldabex.utils.AppLog;
import com.weldabex.utils.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 授权监听
 */
class SinaAuthListener implements SocializeListeners.UMAuthListener {
	private static final String TAG = "TLOtherLoginLogicLinearLayout";

	final TLOtherLoginLogicLinearLayout layout;
	
	SinaAuthListener(TLOtherLoginLogicLinearLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onComplete(Bundle values, SHARE_MEDIA platform) {
		// No openid is carried forward here; SinaDataListener reads uid from the profile map
		// itself.
		if (values != null
				&& !TextUtils.isEmpty(values.getString("uid"))) {
			// 获取openid后在获取用户信息
			layout.shareService.getPlatformInfo(layout.context,
					SHARE_MEDIA.SINA,
					new SinaDataListener(this));
		} else {
			ProgressDialogHelper.dismiss();
			ToastUtils.showToast(layout.context, "");
			AppLog.log(TAG,  "authSinaWeibo-->授权失败");
		}
	}

	@Override
	public void onStart(SHARE_MEDIA share_media) {
		AppLog.log(TAG, "authSinaWeibo-->onStart");
	}

	@Override
	public void onError(com.umeng.socialize.exception.SocializeException am, SHARE_MEDIA share_media) {
		ProgressDialogHelper.dismiss();
		AppLog.log(TAG, "authSinaWeibo-->onError");
	}

	@Override
	public void onCancel(SHARE_MEDIA share_media) {
		ProgressDialogHelper.dismiss();
		AppLog.log(TAG, "authSinaWeibo-->onCancel");
	}
}
