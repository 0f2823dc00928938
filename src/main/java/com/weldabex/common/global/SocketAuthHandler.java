/*
 * Handles authorisation-login messages from a looper; only code 10001 is acted on, and all other
 * codes are ignored.
 */
package com.weldabex.common.global;

import android.os.Looper;
import android.os.Message;

import com.weldabex.WeldabexApp;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.AppLog;

public class SocketAuthHandler extends SocketMessageHandler
{

	private final String TAG = "TLSocketAuthHandler";

	public SocketAuthHandler(Looper looper)
	{
		super(looper);
		context = WeldabexApp.getInstance().getApplicationContext();
	}

	@Override
	public void handleMessage(Message msg)
	{
		String data = null;
		switch (msg.what)
		{
		case 10001:
			// 授权登录的消息处理
			data = msg.obj.toString();
			AppLog.log(TAG, "RECIEVE_CODE : 收数据--->\r\n" + data);
			// Null or empty payloads are dropped; the rest go to SocketAuthTask, which parses the
			// JSON off this handler's thread.
			if (!StringUtils.isNullOrEmpty(data))
			{
				SocketAuthTask.startAuthTask(context, data); // 异步处理服务器返回来的Json数据
			}
			break;
		default:
			break;
		}
	}
}
