/*
 * Receives the QQ authorization result from the Umeng social SDK for
 * TLOtherLoginLogicLinearLayout. On completion with a non-empty uid, it asks the layout's share
 * service for the user's platform info and hands over a QqDataListener carrying the openid. A
 * missing uid, an error or a cancel dismisses the shared progress dialog.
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
class QqAuthListener implements SocializeListeners.UMAuthListener {
	private static final String TAG = "TLOtherLoginLogicLinearLayout";

	final TLOtherLoginLogicLinearLayout layout;
	
	QqAuthListener(TLOtherLoginLogicLinearLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onComplete(Bundle values, SHARE_MEDIA platform) {
		
		// openid is read before the uid check and may be null; QqDataListener passes it on as the
		// login id.
		String openId = values != null ? values.getString("openid") : null;
		if (values != null) {
			values.getString("access_token");
		}
		AppLog.log(TAG,   "openId:  "+openId);
		// Success is judged by uid, not openid, so a bundle with a uid but no openid still
		// proceeds.
		if (values != null && !TextUtils.isEmpty(values.getString("uid"))) {
			// 获取openid后在获取用户信息
			layout.shareService.getPlatformInfo(layout.context,
					SHARE_MEDIA.QQ, new QqDataListener(
							this, openId));
		} else {
			ProgressDialogHelper.dismiss();
			ToastUtils.showToast(layout.context, "");
		}
	}

	@Override
	public void onStart(SHARE_MEDIA share_media) {
		AppLog.log(TAG, "authQQ-->onStart");
	}

	@Override
	public void onError(com.umeng.socialize.exception.SocializeException e,
			SHARE_MEDIA share_media) {
		ProgressDialogHelper.dismiss();
		AppLog.log(TAG, "authQQ-->onError");
	}

	@Override
	public void onCancel(SHARE_MEDIA share_media) {
		ProgressDialogHelper.dismiss();
		AppLog.log(TAG,  "authQQ-->onCancel");
	}
}
