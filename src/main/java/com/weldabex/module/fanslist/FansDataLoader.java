/*
 * Parses a JSON array of fans into Contacts and sends them to the activity's handler as message
 * what 0, with obj holding the list and the request type so the handler can pick the tab.
 */
package com.weldabex.module.fanslist;

import android.os.Message;

import com.weldabex.module.model.Contact;
import com.weldabex.utils.JsonUtil;

import java.util.List;

import org.json.JSONArray;

/**
 * 解析json数据后，通过handler发送消息，用于刷新ListView控件
 */
class FansDataLoader implements Runnable {

	final FansListActivity activity;
	
	final JSONArray jsonArray;

	final Integer requestType;

	FansDataLoader(FansListActivity activity, JSONArray jsonArray) {
		this.activity = activity;
		this.jsonArray = jsonArray;
		// Captured here so that a later change of activity.requestType cannot relabel this load.
		this.requestType = activity.requestType;
	}

	@Override
	public void run() {
		// 获取json封装的数据
		List<Contact> usersList = JsonUtil.parseUserList(activity.activityContext, jsonArray, requestType);

		// 发送消息（用于更新界面显示数据）
		Message message = new Message();
		message.what = 0;
		Object[] objects = { usersList, requestType };
		message.obj = objects;
		activity.handler.sendMessage(message);
	}

}
