/*
 * Listens to the Umeng WeChat authorization flow for a TLOtherLoginLogicLinearLayout. On success
 * it asks the share service for the WeChat user profile and hands the result to
 * WeChatUserInfoListener. On error or cancel it closes the progress dialog, shows a toast and
 * logs.
 */
package com.weldabex.widget;

import android.os.Bundle;

import com.weldabex.utils.AppLog;
import com.weldabex.utils.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

class WeChatAuthListener implements SocializeListeners.UMAuthListener
{
	final TLOtherLoginLogicLinearLayout layout;

	WeChatAuthListener(TLOtherLoginLogicLinearLayout layout)
	{
		this.layout = layout;
	}

	@Override
	public void onStart(SHARE_MEDIA media)
	{
		AppLog.log("TLOtherLoginLogicLinearLayout", "authWeChat-->授权开始");
	}

	@Override
	public void onError(com.umeng.socialize.exception.SocializeException exception, SHARE_MEDIA media)
	{
		ProgressDialogHelper.dismiss();
		ToastUtils.showToast(layout.context, "授权错误");
		AppLog.log("TLOtherLoginLogicLinearLayout", "authWeChat-->授权错误");
	}

	@Override
	public void onComplete(Bundle bundle, SHARE_MEDIA media)
	{
		AppLog.log("TLOtherLoginLogicLinearLayout", "authWeChat-->授权完成");
		// The progress dialog stays open here; the profile listener either logs in or dismisses
		// it.
		layout.shareService.getPlatformInfo(layout.context, SHARE_MEDIA.WEIXIN, new WeChatUserInfoListener(this));
	}

	@Override
	public void onCancel(SHARE_MEDIA media)
	{
		ProgressDialogHelper.dismiss();
		ToastUtils.showToast(layout.context, "授权取消");
		AppLog.log("TLOtherLoginLogicLinearLayout", "authWeChat-->授权取消");
	}
}
