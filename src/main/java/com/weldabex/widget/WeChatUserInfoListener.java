/*
 * Receives the WeChat profile map after authorization, reads its fields as strings and passes them
 * to the layout's loginWithAuth; any other outcome closes the progress dialog and logs the status.
 */
package com.weldabex.widget;

import com.weldabex.utils.AppLog;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

class WeChatUserInfoListener implements SocializeListeners.UMDataListener
{
	final WeChatAuthListener parent;

	WeChatUserInfoListener(WeChatAuthListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void onStart()
	{
		AppLog.log("TLOtherLoginLogicLinearLayout", "authWeChat-->获取平台数据开始...");
	}

	@Override
	public void onComplete(int status, Map<String, Object> info)
	{
		// Only status 200 with a map counts as success; status 200 with a null map takes the
		// failure path.
		if ((status == 200) && (info != null))
		{
			AppLog.log("TLOtherLoginLogicLinearLayout", "authWeChat-->info：" + info);
			// A key missing from the map is read as an empty string.
			String sex = valueOf(info, "sex");
			// Only "1" maps to gender 1; "2", an empty string from a missing key, or any other
			// value gives 2.
			int gender = !"1".equals(sex) ? 2 : 1;
			String nickname = valueOf(info, "nickname");
			String unionid = valueOf(info, "unionid");
			String provicen = valueOf(info, "province");
			String openid = valueOf(info, "openid");
			String language = valueOf(info, "language");
			String headimgurl = valueOf(info, "headimgurl");
			String country = valueOf(info, "country");
			String city = valueOf(info, "city");
			int isWX = 1;
			AppLog.log("TLOtherLoginLogicLinearLayout", "\r\n微信授权authWeChat-->" + "\r\n" + "nickname：" + nickname
					+ "，unionid：" + unionid + "，province" + provicen + "，openid：" + openid +
					"，headimgurl：" + headimgurl + "，city：" + city+"，sex：" + sex + "，language：" + language +
					"，country：" + country);
			parent.layout.loginWithAuth(openid, isWX, nickname, unionid, headimgurl, 0, country, provicen, city,
                    gender);
			return;
		}
		ProgressDialogHelper.dismiss();
		AppLog.log("TLOtherLoginLogicLinearLayout", "authWeChat-->发生错误：" + status);
	}

	private static String valueOf(Map<String, Object> info, String key)
	{
		// Uses toString, so numeric values in the map come out as their text form.
		Object value = info.get(key);
		return value == null ? "" : value.toString();
	}
}
