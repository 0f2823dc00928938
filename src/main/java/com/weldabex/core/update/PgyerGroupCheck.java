/*
 * Queries the pgyer group endpoint, sending the API key as the request body, and picks the release
 * that the service flags as latest. request tags the call, and onResponse ignores any reply with a
 * different tag. onResponse walks the data array from its last element backwards and builds an
 * UpdateInfo from the first entry whose appIsLastest is 1. It reports that UpdateInfo through
 * notifyResult, while parse errors and network failures report an empty string instead.
 */
package com.weldabex.core.update;

import com.weldabex.update.UpdateInfo;
import com.weldabex.update.UpdateTask;
import com.weldabex.update.net.HttpDispatcher;
import com.weldabex.update.net.RequestParams;
import com.weldabex.update.net.UpdateCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蒲公英的更新获取器
 *
 */
public final class PgyerGroupCheck extends UpdateTask implements UpdateCallback {

	/**
	 * 开发者 API Key
	 */
	private String apiKey;

	/**
	 * 默认的构造函数
	 * 
	 * @param apiKey
	 *            开发者 API Key，作为请求体发送
	 */
	public PgyerGroupCheck(String apiKey) {
		this.apiKey = apiKey;
	}
	

	/**
	 * 联网执行查询服务器版本的操作
	 */
	@Override
	public final void request() {
		RequestParams req = new RequestParams();
		req.url = "https://www.pgyer.com/apiv1/app/viewGroup";
		req.body = "" + apiKey + "";
		req.tag = "getGroup_connection";
		HttpDispatcher.execute(this, req);
	}

	@Override
	public final void onResponse(String response, String tag) {
		if (tag.equals("getGroup_connection")) {
			try {
				JSONObject jo = new JSONObject(response);
				if (jo.optInt("code") == 0) {
					JSONArray arr = jo.getJSONArray("data"); // 更新数据
					
					// 从后往前查找标记为最新的版本
					for (int i = arr.length() -1; i >= 0; i--) {
						JSONObject data = arr.getJSONObject(i);
					
						int lastCode = data.optInt("appIsLastest");
						
						if(lastCode == 1){
							
							String versionName = data.optString("appVersion");
							String url = data.optString("appShortcutUrl");
							if (url.contains("\n")) {
								url = url.replaceAll("\n", "").trim(); // 去掉换行符打开
							}
							String changelog = data.optString("appUpdateDescription");
							// A non-numeric appVersionNo throws NumberFormatException, which is
							// reported as a failure.
							int versionCode = Integer.valueOf(data.optString("appVersionNo")); // 类型:int
							
							// 设置数据
							UpdateInfo ui = new UpdateInfo();
							ui.versionCode = versionCode;
							ui.changelog = changelog;
							ui.url = "https://www.pgyer.com/"+ url;
							ui.versionName = versionName;
							

							// 发送通知
							notifyResult(2, ui);
							
							return;
						}
					}
				} else {
					return;
				}
			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
				notifyResult(2, ""); // 失败了
			}
		}
	}

	@Override
	public final void onFailure() {
		notifyResult(2, ""); // 失败了
	}

}
