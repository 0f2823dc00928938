/*
 * Handles network responses for the rich list. It maps the URL's tag back to a pending request to
 * find the message code, parses the rank response into NearInfo entries and posts them to the
 * fragment's handler. On failure it shows a toast and stops refreshing.
 */
package com.weldabex.module.richlist;

import android.os.Message;

import com.weldabex.module.R;
import com.weldabex.module.user.NearInfo;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ResponseCallback implements LoginCallback {
	
	final RichListFragment fragment;
	
	ResponseCallback(RichListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onResponse(String url, String result, ErrorInfo error) {
		AppLog.log("RichListFragment", url);
		// The URL is expected as path#tag, and the text after the first '#' is matched against the
		// pending requests.
		int index = url.indexOf("#");
		String requestTag = url.substring(index + 1, url.length());
		// 请求记录格式: 标识*消息类型
		for (int i = 0; i < fragment.pendingRequests.size(); i++) {
			int index2 = fragment.pendingRequests.get(i).indexOf("*");
			String pendingTag = fragment.pendingRequests.get(i).substring(0,
					index2);
			if (pendingTag.equals(requestTag)) {
				fragment.requestWhat = Integer.parseInt(fragment.pendingRequests
						.get(i).substring(index2 + 1,
								fragment.pendingRequests.get(i).length()));
				break;
			}
		}
		String path = url.substring(0, index);
		if (error != null) {
			fragment.stopRefresh(fragment.requestWhat);
			if ("mapi/rank/rich.html".equals(path)) {
				try {
					// Only an ErrorInfo with code 0 is treated as success; any other code shows a
					// toast and stops that page's refresh.
					if (error.code == 0) {
						JSONObject json = new JSONObject(result);
						fragment.listNum = json.getInt("list_num");
						JSONArray array = json.getJSONArray("dataList");
						List<NearInfo> list = new ArrayList<NearInfo>();
						list.addAll(NearInfo.parseNearList(array));
						Message msg = new Message();
						msg.what = fragment.requestWhat;
						msg.obj = list;
						fragment.handler.sendMessage(msg);
					} else {
						ToastUtils.showToast(
										fragment.activity,
										ResourcesUtil
												.getString2(
														fragment.activity,
														R.string.server_content_err),
										ToastUtils.DURATION_SHORT);
						fragment.stopRefresh(fragment.requestWhat);
					}
				} catch (Exception e) {
					fragment.stopAllRefresh();
					AppLog.log("RichListFragment", "解析json失败-->" + e.getMessage());
				}
			}
		}
	}

	@Override
	public void onRequestCancelled(String url, String result) {
		ToastUtils.showToast(fragment.activity, ResourcesUtil.getString2(fragment.activity,
				R.string.server_content_err), ToastUtils.DURATION_SHORT);
		fragment.stopAllRefresh();
	}
}
