/*
 * Bridges Java and the native socket library loaded in the static block. The native methods start,
 * use and close the connection, and the public static onConnectionReady, onDisconnect and
 * onReceive methods take its events. mSocketHandler, chosen by whichever init method ran last,
 * receives each incoming text on the main looper. The connection callbacks update the shared
 * SocketEventHelper status fields and send broadcasts. A ChatStat record started by InitConnection
 * is finished and reported by onConnectionReady, or dropped by onDisconnect.
 */
package com.weldabex.natives;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.weldabex.WeldabexApp;
import com.weldabex.common.global.SocketAuthHandler;
import com.weldabex.common.global.SocketEventHelper;
import com.weldabex.common.global.SocketMessageHandler;
import com.weldabex.dialog.NetworkHelper;
import com.weldabex.module.login.LoginLogic;
import com.weldabex.module.statistics.ChatStat;
import com.weldabex.module.statistics.StatisticKeys;
import com.weldabex.utils.AppLog;

public class TLIMServerBinder {

	/**
	 * Set by both init methods and cleared at the end of onDisconnect, so onReceive drops incoming
	 * data until the next init. Its type decides the isAuth extra in onConnectionReady's
	 * broadcast.
	 */
	private static SocketMessageHandler mSocketHandler = null;

	/**
	 * Pending connect-timing record: created only by InitConnection when the network is available.
	 * When null, onConnectionReady reports nothing.
	 */
	private static ChatStat tlStatisticEntity = null;

	/**
	 * Address from the last InitConnection call, reused by both report methods; initAuthConnection
	 * does not update it.
	 */
	private static String statistic_IP = null;
	private static int statistic_Port = 0;

	static {
		// Runs once, on first use of the class, before any native method below can be called.
		System.loadLibrary("WeldabexSocketLib");
	}

	private final static String TAG = "TLIMServerBinder";

	/**
	 * A handler is created only when none is set, so a SocketAuthHandler left by
	 * initAuthConnection is kept and onConnectionReady would then report isAuth true.
	 */
	public static int InitConnection(String ip, int port) {
		if (mSocketHandler == null) {
			Context context = WeldabexApp.getInstance().getApplicationContext();
			mSocketHandler = new SocketMessageHandler(context.getMainLooper());
		}

		statistic_IP = ip;
		statistic_Port = port;
		// Timing starts before the native Init, so the reported span covers the whole connect
		// attempt.
		setStatisticBeforeSend();
		return Init(ip, port);
	}

	/**
	 * Always installs a new SocketAuthHandler, but starts no timing record and keeps the stored
	 * address.
	 */
	public static int initAuthConnection(String ip, int port) {
		if (mSocketHandler != null) {
			mSocketHandler = null;
		}
		Context context = WeldabexApp.getInstance().getApplicationContext();
		mSocketHandler = new SocketAuthHandler(context.getMainLooper());

		return Init(ip, port);
	}

	/**
	 * Result 0 enables direct sending and sets socketStatus to 2; any other value sets it to 3.
	 * The timing report then runs before the broadcast that carries isAuth and the result.
	 */
	public static void onConnectionReady(int result) {
		AppLog.log(TAG, "CONNECTION_CODE is " + result);

		if (result == 0) {
			
			SocketEventHelper.directSendEnabled = true;
			SocketEventHelper.socketStatus = 2;
			
		} else {
		
			SocketEventHelper.socketStatus = 3;
		}

		// Nulls the record after reporting, so a repeated callback for the same attempt reports
		// nothing.
		setStatisticafterReceive(result);

		Intent intent = new Intent("com.weldabex.module.onconnectionready");

		if (mSocketHandler instanceof SocketAuthHandler) {
			intent.putExtra("isAuth", true);
		} else {
			intent.putExtra("isAuth", false);
		}

		intent.putExtra("result", result);

		Context context = WeldabexApp.getInstance().getApplicationContext();
		context.sendBroadcast(intent);

	}

	/**
	 * CLOSE_SOCKET sets status 5 with no failure report. LOGIN_TIMEOUT sets 6 and any other code
	 * sets 7, both reporting a failure. Every code then sets loginMode to 3 and broadcasts the
	 * code.
	 */
	public static void onDisconnect(int code) {
		// Drops any unfinished connect timing, so a late onConnectionReady for this attempt
		// reports nothing.
		tlStatisticEntity = null;

		AppLog.log(TAG, "网络连接断开-->disconnect Code is " + code);
		
		switch (TLIMParams.SocketError.Enumeration(code)) {

		case CLOSE_SOCKET:
			
			SocketEventHelper.socketStatus = 5;

			break;

		case LOGIN_TIMEOUT:

			SocketEventHelper.socketStatus = 6;

			setStatisticAfterOnDisConnection(code);

			break;

		default:

			SocketEventHelper.socketStatus = 7;

			setStatisticAfterOnDisConnection(code);

			break;
		}

		LoginLogic.getInstance().loginMode = 3;

		Context context = WeldabexApp.getInstance().getApplicationContext();

		Intent intent = new Intent("com.weldabex.module.ondisconnect");
		intent.putExtra("result", code);
		context.sendBroadcast(intent);
		
		
		// Cleared after the broadcast, so onReceive ignores data from here until an init method
		// runs again.
		mSocketHandler = null;
	}

	/**
	 * Posts a copy of the text as message 10001 to the handler's main-looper queue, so handling
	 * happens on the main thread, not the caller's.
	 */
	public static void onReceive(String data) {

		if (mSocketHandler != null) {

			String Data = new String(data);

			Message msg = new Message();
			msg.what = 10001;
			msg.obj = Data;
			mSocketHandler.sendMessage(msg);
		}

	}

	private static void setStatisticBeforeSend() {
		if (NetworkHelper.getInstance().isNetworkAvailable()) {
			tlStatisticEntity = new ChatStat();

			tlStatisticEntity.clackTime = System.currentTimeMillis();
		}
	}

	/**
	 * End and ack times are both taken now. The ret code is 0 on success and -888 for any other
	 * result.
	 */
	private static void setStatisticafterReceive(int code) {
		if (tlStatisticEntity != null) {

			tlStatisticEntity.type = StatisticKeys.EventCategory.PERFORMANCE.getValue();
			tlStatisticEntity.subType = StatisticKeys.PerformanceType.IM_CONNECT.getValue();
			tlStatisticEntity
					.setEndTime(System.currentTimeMillis())
					.setAck(System.currentTimeMillis())
					.setDomain("im2.chat.example")
					.setIp(statistic_IP).setPort(statistic_Port);
			tlStatisticEntity.statusCode = code;

			if (code == 0) {
				tlStatisticEntity.setRetCode(0);
			} else {
				tlStatisticEntity.setRetCode(-888);
			}

			tlStatisticEntity.report();
			tlStatisticEntity = null;
		}
	}

	/**
	 * Builds a separate local record, unrelated to the field, and always reports ret code -888
	 * with the disconnect code as status.
	 */
	private static void setStatisticAfterOnDisConnection(int code) {
		if (NetworkHelper.getInstance().isNetworkAvailable()) {
			ChatStat tlStatisticEntity = new ChatStat();

			tlStatisticEntity.clackTime = System.currentTimeMillis();
			tlStatisticEntity.type = StatisticKeys.EventCategory.FAILURE.getValue();
			tlStatisticEntity.subType = StatisticKeys.DisconnectType.IM_DISCONNECT.getValue();
			tlStatisticEntity.statusCode = code;
			tlStatisticEntity.setDomain("im2.chat.example")
					.setIp(statistic_IP).setPort(statistic_Port)
					.setRetCode(-888).report();
		}
	}

	/**
	 * Each native method below runs in the library loaded by the static block, and its return code
	 * is passed through unchanged.
	 */
	public native static int Init(String ip, int port);

	/**
	 * 当前UDP协议的版本
	 */
	public native static int getUDPVer();

	public native static int sendData(String sendData);

	public native static int disconnect();

	public native static int CmdSync(String lpData);

	public native static int GiftCodeSync(String text);

	public native static int MsgTypeSync(String data);

	/**
	 * 过滤PC端消息
	 */
	public native static String filterPCMSG(String text);

	public native static String payEmoParse(String text);

	/**
	 * 用户登录
	 */
	public native static int AuthLoginSync(String data);

	public native static int LoginResultSync(String data);
	
	public native static int PassWdTypeSync(String data);
	
	public native static int ForceOfflineSync(String data);
	
	public native static int SocketErrorSync(String data);
}
