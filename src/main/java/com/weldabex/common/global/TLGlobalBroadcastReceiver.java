/*
 * Listens for app-wide socket, login, messaging and connectivity broadcasts and routes each one to
 * the manager that handles it. register installs the filter built by createFilter on the stored
 * context, and unregister removes it. onReceive switches on the action string. Connection results
 * either start a login or report failure, network changes may reconnect the floating room, and
 * message deletion moves to a worker thread.
 */
package com.weldabex.common.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.weldabex.WeldabexApp;
import com.weldabex.common.CountDownManager;
import com.weldabex.common.ImRequests;
import com.weldabex.dialog.NetworkHelper;
import com.weldabex.module.R;
import com.weldabex.module.TabarLogic;
import com.weldabex.module.ViewManager;
import com.weldabex.module.activities.AddNewFriendActivity;
import com.weldabex.module.login.LoginLogic;
import com.weldabex.module.login.LoginPasswordStore;
import com.weldabex.module.model.ContactResult;
import com.weldabex.module.room.RoomManager;
import com.weldabex.module.tuibo.TuiBoManager;
import com.weldabex.natives.TLChatServerBinder;
import com.weldabex.data.Article;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.AppLog;

import java.util.ArrayList;

/**
 * Socket事件的广播接受者
 */
public class TLGlobalBroadcastReceiver extends BroadcastReceiver
{

	private Context context = null;

	private final String tag = "TLGlobalBroadcastReceiver";

	public TLGlobalBroadcastReceiver(Context context)
	{
		this.context = context;
	}

	/**
	 * 
	 * 创建intent过滤器
	 */
	private IntentFilter createFilter()
	{
		// Only actions added here reach onReceive, so a case in the switch below needs its action
		// listed in this filter.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.weldabex.module.synchronous");// 同步信息回调
		filter.addAction("com.weldabex.module.new_friendevent");// 新朋友
		filter.addAction("com.weldabex.module.mysnapevent");// 对别人的阅后即焚的主动操作

		filter.addAction("com.weldabex.module.smsverificationcodeevent");// 发验证码
		filter.addAction("com.weldabex.module.message_stateevent");
		filter.addAction("com.weldabex.module.releasetuibo");// 通知有新推播

		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);// 网络改变的广播

		filter.addAction("com.weldabex.module.onconnectionready");// 收到连接结果
		filter.addAction("com.weldabex.module.ondisconnect");// 连接断开

		filter.addAction("com.weldabex.module.onloginresult");
		filter.addAction("com.weldabex.module.ontimeout");// 连接超时
		return filter;
	}

	/**
	 * 
	 * 注册广播接收者
	 */
	public void register()
	{
		context.registerReceiver(this, createFilter());
	}

	/**
	 * 
	 * 销毁广播接受者
	 */
	public void unregister()
	{
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
		// so the failure is only logged and a repeated unregister does no harm.
		try
		{
			context.unregisterReceiver(this);
		}
		catch (Exception e)
		{
			AppLog.log(tag, "unRegisterReceive failed: " + e.toString());
		}
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		AppLog.log(tag, "onReceive: " + action);
		switch (action)
		{
		case "com.weldabex.module.onloginresult": // 登录完成

			break;
		case "com.weldabex.module.ontimeout": // 连接超时
			break;
		case "com.weldabex.module.new_friendevent": // 好友请求

			// The badge is updated only while AddNewFriendActivity is not running.
			if (!AddNewFriendActivity.isRunning)
			{
				TabarLogic.getInstance(this.context).sendBadgeUpdate();
			}
			break;
		case "com.weldabex.module.mysnapevent":
			// A missing "type" extra reads as 0, so the default path is setSnapUpstatu; type 6
			// runs the snap countdown with the onDestory flag.
			int parm_type = intent.getExtras().getInt("type", 0);
			int upstatu = intent.getExtras().getInt("upstatu");

			ContactResult model2 = (ContactResult) intent.getExtras().get("chatModel");
			switch (parm_type)
			{
			case 0:
				CountDownManager.getInstance().setSnapUpstatu(model2, upstatu);
				break;
			case 6:
				// 阅后即焚
				boolean onDestory = intent.getExtras().getBoolean("onDestory");
				CountDownManager.getInstance().executeSnapTask(model2, onDestory, upstatu);
				break;
			default:
				break;
			}
			break;
		case "com.weldabex.module.smsverificationcodeevent":
			String type = intent.getExtras().getString("type");
			String modeType = intent.getExtras().getString("SMSType");
			String modemobile = intent.getExtras().getString("mobile");

			// Comparing from the literal side keeps a null type from throwing; any value other
			// than "send" or "cancel" is ignored.
			if ("send".equals(type))
			{
				CountDownManager.getInstance().startSmsTask(modeType, modemobile);
			}
			else if ("cancel".equals(type))
			{
				CountDownManager.getInstance().stopSmsTask(modeType, modemobile);
			}

			break;
		case "com.weldabex.module.message_stateevent":
            Bundle extras = intent.getExtras();
            if(extras!=null ){
                ArrayList<ContactResult> delMsgs =(ArrayList<ContactResult>) extras.get("chatModels");
                // Only a non-empty list starts a ChatBatchTask thread, so deletions run off the
                // thread that calls onReceive.
                if(delMsgs!=null && delMsgs.size()>0){
                    new Thread(new ChatBatchTask(this,delMsgs)).start();
                }
            }
			break;
		case "com.weldabex.module.releasetuibo":
			// 处理推播广播
			Article tuiboModel = (Article) intent.getExtras().get("news");
			if (tuiboModel.level == 1)
			{
				TuiBoManager.getInstance().handleReleaseIntent(intent);
			}
			break;
		/** 网络改变 开始 */
		case ConnectivityManager.CONNECTIVITY_ACTION:
			WeldabexApp.getInstance().networkReachable = NetworkHelper.getInstance().isNetworkAvailable();
			// 活跃页面重连！
			if (ViewManager.getInstance().findActivityByName("com.weldabex.module.room.RoomActivity") == null)
			{
				// Reconnecting is considered only when ViewManager finds no RoomActivity and the
				// floating room window is shown.
				if (RoomManager.getInstance().floatShown)
				{
					String key = NetworkHelper.getInstance().getNetworkType();
					// The last seen type is stored, so repeated broadcasts for the same network do
					// nothing. A change from one type to another reconnects once, while a change
					// to the literal "null" type is recorded without reconnecting.
					if (!key.equals(RoomManager.getInstance().networkType))
					{
						RoomManager.getInstance().networkType = key;
						if (!key.equals("null"))
						{
							AppLog.log("RoomActivity", "悬浮窗切换网络重连");
							TLChatServerBinder.ReConnect();
						}
					}
				}
			}
			break;
		/** 网络改变 结束 */
		case "com.weldabex.module.onconnectionready":
			// 接受返回值，
			// 返回0证明初始化成功，否则错误！
			int error = intent.getIntExtra("result", -1);
			AppLog.log(tag, "ON_CONNECTION_READY: " + error);
			// A missing "result" extra reads as -1 and takes the failure branch; success needs
			// result 0 and a login mode other than 2.
			if (error == 0 && 2 != LoginLogic.getInstance().loginMode)
			{
				// With reconnection disabled only a small login is sent; otherwise a non-auth
				// connection logs in again with the stored number, password and device type, and
				// an auth connection does nothing here.
				if (SocketEventHelper.reconnectDisabled)
				{
					AppLog.log(tag, "小登录");
					
					ImRequests.smallLogin();
				}
				else
				{
					boolean isAuth = intent.getBooleanExtra("isAuth", false);

					if (!isAuth)
					{
						String number = LoginPasswordStore.getLoginNumber();
						String pwd = LoginPasswordStore.getLoginPassword();
						int loginType = 1;
						int deviceType = LoginPasswordStore.getLoginType();
						SocketEventHelper.getInstance().phoneNumLogin(number, pwd, loginType, deviceType, true);
					}
				}
			}
			else
			{
				// The toast is suppressed when reconnection is disabled, but the login error
				// broadcast is sent in both cases.
				if (!SocketEventHelper.reconnectDisabled)
				{
					String notice = this.context.getResources().getString(R.string.connectSerFailed);
					ToastUtils.showToast(this.context, notice);
				}

				Intent newIntent = new Intent("com.weldabex.module.login.error");
				this.context.sendBroadcast(newIntent);
			}
			break;
		case "com.weldabex.module.ondisconnect":
			// 接受返回值
			int retval = intent.getIntExtra("result", -1);
			// Only result 2 is reported, by log and toast; other disconnect codes are ignored.
			if (retval == 2)
			{
				AppLog.log(tag, "on disconnect error 2!!!");
				String msg = "on disconnect error 2!!!";
				ToastUtils.showToast(context, msg);
			}
			break;
		default:
			break;
		}
	}
}
