/*
 * Parses an authorisation packet in the background and broadcasts the outcome when it completes.
 * parseResponse reads the command and decides the broadcast action and the unbind flag. It stores
 * them in instance fields that dispatchResult reads later, so each task instance carries one
 * packet through both phases. The raw JSON is returned unchanged and sent as the "result" extra.
 */
package com.weldabex.common.global;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.weldabex.WeldabexApp;
import com.weldabex.module.ShowDialogActivity;
import com.weldabex.natives.TLIMParams;
import com.weldabex.utils.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Socket授权登录的异步任务
 */
public class SocketAuthTask extends SocketEventTask
{
	private static final String TAG = "TLSocketAuthEventTask";

	/* 包类型 */
	private int cmd = -1;

	private String action = null;

	// 是否是解绑包
	private boolean cancelBinding = false;

	@Override
	protected Object doInBackground(Object... params)
	{
		return this.parseResponse((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		this.dispatchResult((String) result);
	}

	public SocketAuthTask(Context context)
	{
		super(context);
	}

	/**
	 * 
	 * 创建一个处理授权登录的异步任务
	 */
	public static SocketAuthTask startAuthTask(Context context, String body)
	{
		// Before API 11 the default execute is used; later versions run on the shared
		// SocketEventTask.EXECUTOR.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			return (SocketAuthTask) new SocketAuthTask(context).execute(new String[]{body});
		}
		else
		{
			// API 11以上指定执行器
			return (SocketAuthTask) new SocketAuthTask(context).executeOnExecutor(SocketEventTask.EXECUTOR, new String[]{body});
		}
	}

	@Override
	protected String parseResponse(String... params)
	{
		String dataJson = null;
		if (params != null && params.length > 0)
		{
			dataJson = params[0];

			try
			{
				JSONObject jsonObject = new JSONObject(dataJson);
				// If parsing throws before this assignment, cmd stays -1 and action stays null,
				// and the JSON is still returned.
				this.cmd = jsonObject.getInt("cmd");
				AppLog.log(TAG, "receiveData " + dataJson);

				switch (TLIMParams.CMD.Enumeration(cmd))
				{
				case MOBILE_IM_LOGIN:
					action = "com.weldabex.module.onloginresult";
					break;
				case MOBILE_IM_SEND_BINGDING_NOTIFY:
					int type = jsonObject.getInt("type");
					switch (TLIMParams.AuthorizationLogin.Enumeration(type))
					{
					case CANCEL_BINGING:
						// An unbind sets no action; the stored account is removed on this
						// background thread, and the dialog is shown later in dispatchResult.
						cancelBinding = true; // 解除绑定
						String srcUin = jsonObject.getString("srcUin");
						long srcPid = jsonObject.getLong("srcPid");
						SocketAuthHelper.notifyUnbound(srcUin, srcPid);
						break;
					default:
						cancelBinding = false;
						action = "com.weldabex.module.onbindingresult";
						break;
					}
					break;
				case MOBILE_IM_SEND_TIMEOUT:

					int subcmd = jsonObject.getInt("subcmd");
					// Only a timeout whose subcmd equals the add-connection command maps to the
					// packet-back action; other subcommands leave action unset.
					if (subcmd == TLIMParams.CMD.MOBILE_IM_ADD_CONNCTION_TO_IM.VALUE)
					{
						AppLog.log(TAG, "MOBILE_IM_ADD_CONNCTION_TO_IM   cmd:   " + subcmd);
						action = "com.weldabex.module.onpacketback";
					}
					break;
				default:
					break;
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return dataJson;
	}

	@Override
	protected void dispatchResult(String resultJson)
	{

		switch (TLIMParams.CMD.Enumeration(cmd))
		{

		case MOBILE_IM_SEND_BINGDING_NOTIFY:
			if (cancelBinding)
			{
				// Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK;
				// type 12 and the raw JSON are passed to ShowDialogActivity.
				Context context = WeldabexApp.getInstance().getApplicationContext();
				Intent intent = new Intent(context, ShowDialogActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("type", 12);
				intent.putExtra("jsonStr", resultJson);
				context.startActivity(intent);
			}
			break;
		default:
			break;
		}

		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra("result", resultJson);
		this.context.sendBroadcast(intent);
		// Reset after each dispatch so no action carries past this result.
		action = null;
	}
}
