/*
 * Posts a type parameter to a caller-supplied URL and converts the JSON reply into an UpdateInfo
 * that carries an extra field. request sends the body and registers this object as the callback.
 * onResponse reports the parsed UpdateInfo through notifyResult. When the status check fails, or
 * on a JSON error or network failure, it reports an empty string instead, with the same first
 * argument.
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
 * Tl的更新获取器
 *
 */
public final class TlVersionCheck extends UpdateTask implements UpdateCallback {

	/**
	 * 版本查询的地址
	 */
	private String url;

	/**
	 * 版本查询的类型
	 */
	private String type;

	/**
	 * 默认的构造函数
	 * 
	 * @param url
	 *            版本查询的地址
	 * @param type
	 *            版本查询的类型
	 */
	public TlVersionCheck(String url, String type) {
		this.url = url;
		this.type = type;
	}

	/**
	 * 联网执行查询服务器版本的操作
	 */
	@Override
	public final void request() {
		RequestParams req = new RequestParams();
		req.url = url;
		// The body is a single form pair: a type of "apk" sends type=apk, and the value is not
		// encoded.
		req.body = "type=" + type;
		req.tag = "tl_request";
		HttpDispatcher.execute(this, req);
	}

	@Override
	public final void onResponse(String response, String tag) {
		try {
			JSONObject jo = new JSONObject(response);
			if (jo.optInt("") == 0) {

				JSONObject data = jo.getJSONObject(""); // 更新数据
				String extra = data.optString("");

				String versionName = data.optString("version");
				String url = data.optString("url");
				// Removes every newline and then trims, so " abc\n" becomes "abc".
				if (url.contains("\n")) {
					url = url.replaceAll("\n", "").trim(); // 去掉换行符打开
				}
				String changelog = data.optString("description");
				// The version code is fixed at 0 rather than read from the reply, so code
				// comparisons cannot order releases from this source.
				int versionCode = 0; // 类型:int

				// 设置数据
				UpdateInfo ui = new UpdateInfo();
				ui.versionCode = versionCode;
				ui.changelog = changelog;
				ui.url = url;
				ui.versionName = versionName;
				ui.extra = extra;

				// 发送通知
				notifyResult(3, ui);
			} else {
				notifyResult(3, ""); // 失败
			}
		} catch (JSONException e) {
			e.printStackTrace();
			notifyResult(3, ""); // 失败了
		}
	}

	@Override
	public final void onFailure() {
		notifyResult(3, ""); // 失败了
	}

}
