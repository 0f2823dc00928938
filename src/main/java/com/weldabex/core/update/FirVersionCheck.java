/*
 * Asks the fir service over HTTPS for an app's latest release and turns the JSON reply into an
 * UpdateInfo. request builds the URL from the app ID and token and passes this object to
 * HttpDispatcher as its callback. onResponse or onFailure then reports through notifyResult,
 * giving the UpdateInfo on success and an empty string on any failure, with the same first
 * argument in both cases.
 */
package com.weldabex.core.update;

import com.weldabex.update.UpdateInfo;
import com.weldabex.update.UpdateTask;
import com.weldabex.update.net.HttpDispatcher;
import com.weldabex.update.net.RequestParams;
import com.weldabex.update.net.UpdateCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从fir服务器读取应用的最新版本信息。
 * 系统通过HTTPS协议读取对应的版本情况
 *
 */
public final class FirVersionCheck extends UpdateTask implements
		UpdateCallback {
	/**
	 * fir 分配的应用ID：用于获取对应的版本信息，为APP在fir创建的ID
	 */
	private String appId;

	/**
	 * fir 分配的API令牌
	 */
	private String apiToken;

	/**
	 * 默认的构造函数
	 * 
	 * @param appId
	 *            fir 分配的应用ID：用于获取对应的版本信息
	 * @param apiToken
	 *            fir 分配的API令牌
	 */
	public FirVersionCheck(String appId, String apiToken) {
		this.appId = appId;
		this.apiToken = apiToken;
	}

	/**
	 * 联网执行请求，获取更新数据
	 */
	@Override
	public final void request() {
		RequestParams rp = new RequestParams();
		// Both values are appended as they are, without URL encoding.
		rp.url = "https://api.fir.im/apps/latest/" + appId + "?api_token="
				+ apiToken;
		rp.tag = "fir_request";
		HttpDispatcher.execute(this, rp);
	}

	@Override
	public final void onResponse(String response, String tag) {
		UpdateInfo ui = null;
		try {
			JSONObject jo = new JSONObject(response);

			String versionName = jo.optString("versionShort");
			String url = jo.optString("install_url");
			// Removes every newline and then trims, so " abc\n" becomes "abc".
			if (url.contains("\n")) {
				url = url.replaceAll("\n", "").trim(); // 去掉换行符打开
			}
			String changelog = jo.optString("changelog");
			// A non-numeric version such as "1.2" makes Integer.valueOf throw
			// NumberFormatException, and the catch below reports that as a failure.
			int versionCode = Integer.valueOf(jo.optString("version")); // 类型:int

			ui = new UpdateInfo();
			ui.versionCode = versionCode;
			ui.changelog = changelog;
			ui.url = url;
			ui.versionName = versionName;

			notifyResult(1, ui);
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
			notifyResult(1, ""); // 通知执行失败
		}
	}

	@Override
	public final void onFailure() {
		notifyResult(1, ""); // 通知执行失败
	}
}
