/*
 * Handles socket messages on the given looper: for code 10001 it logs the payload text and, when
 * it is not empty, passes it to the socket event helper and then starts the socket event task.
 */
package com.weldabex.common.global;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldabex.WeldabexApp;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.StringUtils;

/**
 * 处理Socket收到的消息
 * 
 */
public class SocketMessageHandler extends Handler {

	private final String tag = "TLSocketHandler";
	protected Context context = null;

	public SocketMessageHandler(Looper looper) {
		super(looper);
		context = WeldabexApp.getInstance().getApplicationContext();
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 10001:
			// msg.obj must not be null here, because toString is called on it directly.
			String response = msg.obj.toString();
			AppLog.log(tag, "RECIEVE_CODE : 收数据--->\r\n" + response);
			if (!StringUtils.isNullOrEmpty(response)) {
				SocketEventHelper.onSituationNotify(response);
				SocketEventTask.startTask(context, response);
			}
			break;
		}
	}
}
