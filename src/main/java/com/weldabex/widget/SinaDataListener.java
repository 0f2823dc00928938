/*
 * Turns the Sina Weibo profile map into a login call on the originating layout with login type 3.
 * It extracts uid, nickname and avatar URL, and splits a space-separated location into province
 * and city. Gender comes from an Integer value, and the data is logged with the access token
 * removed or masked.
 */
package com.weldabex.widget;

import com.weldabex.utils.AppLog;
import com.weldabex.utils.StringUtils;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;

class SinaDataListener implements SocializeListeners.UMDataListener {
	private static final String TAG = "TLOtherLoginLogicLinearLayout";

	final SinaAuthListener authListener;

	SinaDataListener(SinaAuthListener authListener) {
		this.authListener = authListener;
	}

	@Override
	public void onStart() {
		AppLog.log(TAG, "authSinaWeibo-->获取平台数据开始...");
	}

	@Override
	public void onComplete(int status, Map<String, Object> info) {
		if (status == 200 && info != null) {
			// 日志中不输出access_token
			Map<String, Object> loggedInfo = new HashMap<String, Object>(info);
			loggedInfo.remove("access_token");
			AppLog.log(TAG, "authSinaWeibo-->info："
					+ loggedInfo);
			String uid = valueOf(info, "uid");
			String nickname = valueOf(info, "screen_name");
			String accessToken = valueOf(info, "access_token");
			String profileImageUrl = valueOf(info, "profile_image_url");
			String location = valueOf(info, "location");
			int gender = 1;
			// Gender is 1 only when the map holds Integer 1. Any other value, a missing key or the
			// String "1" gives 2.
			if(!Integer.valueOf(1).equals(info.get("gender"))){
				gender = 2;
			}
			AppLog.log(TAG, ""+ uid
					+ "，nickname:" + nickname + ",access_token:"
					+ (accessToken.length() > 0 ? "***" : "") + "，profile_image_url：" + profileImageUrl+ "，location：" + location);
			
			String province = "" ;
			String city = "";
			try{
				if(StringUtils.isNotBlank(location)){
					// For example, "A B" gives province A and city B. A location with no space
					// throws at tres[1] after the province was set, so the province is kept and
					// the city stays empty.
					String[] tres = location.split(" ");
					province = tres[0];
					city = tres[1];
				}
			}catch(Exception e){
				AppLog.log(TAG, "第三方登录 新浪微博授权解析地区失败");
			}finally{
				// Placed in finally so the login runs even when parsing the location fails.
				authListener.layout.loginWithAuth(uid, 3, nickname, "", profileImageUrl, 0, "", province, city, gender);
			}
		
		} else {
			ProgressDialogHelper.dismiss();
			AppLog.log(TAG, ""+status);
		}
	}

	private static String valueOf(Map<String, Object> info, String key) {
		Object value = info.get(key);
		return value == null ? "" : value.toString();
	}
}
