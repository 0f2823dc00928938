/*
 * Describes one API call: an endpoint key, a host priority, creation and send times, and an
 * ordered list of RequestParam entries. After changing params, callers call signParams to replace
 * the sessionkey and sign entries; toNameValuePairs then turns the list into form pairs. The key
 * is matched against fixed sets to choose the static host and to flag actions whose send time is
 * tracked.
 */
package com.weldabex.utils.http;

import com.weldabex.utils.ServerKeyUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ApiRequest implements Serializable {

	public ApiRequest(String key) {
		this.funcKey = key;
		createTime = System.currentTimeMillis();
	}
	
	public boolean isPost() {
		return true;
	}
	
	public boolean isStaticApi() {
		if (this.funcKey.equals("mapi/register/user.html")
				|| this.funcKey.equals("mapi/mobile/sendMsg.html")
				|| this.funcKey.equals("mapi/version/info.html")
				|| this.funcKey.equals("mapi/login/check.html")
				|| this.funcKey.equals("mapi/register/check.html")
				|| this.funcKey.equals("mapi/yule/url.html")) {
			return true;
		}
		return false;
	}

	public boolean isTuiboAction(){
		return this.funcKey.equals("mapi/tuibo/vote.html")
				|| this.funcKey.equals("mapi/tuibo/commentTuibo.html")
				|| this.funcKey.equals("mapi/tuibo/remove.html")
				|| this.funcKey.equals("mapi/tuibo/removeComment.html");
	}
	
	/**
	 * A sendTime of 0 means never sent, and such a request never expires; with interval 5000 and a
	 * send 6000 ms ago it returns true.
	 */
	public boolean isExpired(long interval) {
		long currentTime = System.currentTimeMillis();
		if (sendTime != 0) {
			if (currentTime - sendTime > interval) {
				return true;
			}
		}
		return false;
	}
	
	
	private final String tag = "GHttpRequestEntity";
	private static final long serialVersionUID = 8982820431042490461L;
	public long createTime = 0;
	public long sendTime = 0;
	public String funcKey = null;
	public int priority = 1;
	public ArrayList<RequestParam> params = null;

	
	/**
	* 在对该entity参数进行了修改之后调用signParams()，重新生成一次sign
	*/
	public void signParams() {
		
		if (this.params != null) {
			
			final int size = this.params.size();
			RequestParam param;
			List<Integer> removeList = new ArrayList<Integer>();
			// Scans from the end and stops after two matches, collecting indices in descending
			// order so each removal leaves the next index valid.
			for (int i = size - 1; i >= 0; i--) {
				param = this.params.get(i);
				if (removeList.size() > 1) {// 找到sessionkey和sign，退出循环
					break;
				}
				if (param.getName().equals("sessionkey")
						|| param.getName().equals("sign")) {
					removeList.add(i);
				}
			}
			for (Integer i : removeList) {
				int index = i.intValue();
				// intValue selects remove(int), which removes by position; for [a, sessionkey, b,
				// sign] the indices are 3 then 1, which leaves [a, b].
				this.params.remove(index);
			}
			
			String sessionKey = ServerKeyUtil.getSessionKey();
			if (sessionKey != null) {
				this.params.add(new RequestParam("sessionkey", sessionKey));    // 添加 sessionKey 标识
			}
			// The sign covers the list with the new sessionkey but without any sign entry.
			this.params.add(new RequestParam("sign", GHttpRequestHelper.generateSign(this.params)));        // 添加 签名	
		}
	}
	
	public ArrayList<BasicNameValuePair> toNameValuePairs() {
		final ArrayList<BasicNameValuePair> nvpList = new ArrayList<BasicNameValuePair>();
		if (this.params != null) {
			for (RequestParam param: this.params) {
				nvpList.add(new BasicNameValuePair(param.getName(), param.getValue()));
			}
		}
		return nvpList;
	}


	@Override
	public String toString() {
		return "GHttpRequestEntity" + "funcKey: " + this.funcKey + ">>>>>>"
										+ " with identity: " + this.createTime;
	}

	
}
