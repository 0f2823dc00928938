package com.weldabex.natives;

import android.app.Activity;

import com.weldabex.WeldabexApp;
import com.weldabex.chatroom.AVStreamHelper;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.dialog.NetworkHelper;
import com.weldabex.module.ViewManager;
import com.weldabex.module.room.RoomEventHandler2;
import com.weldabex.module.room.RoomManager;
import com.weldabex.module.statistics.ChatStat;
import com.weldabex.module.statistics.StatisticKeys;
import com.weldabex.utils.AppLog;

public class TLChatServerBinder {

	private static final String TAG = "TLChatServerBinder";
	
	/**
	 * Connection statistic opened by chatConnStaStart and reported by chatConnStaEnd; it stays
	 * null until the first start made while the network is available.
	 */
	private static ChatStat mEntity;
	/**
	 * Address from the last StartUpWrapper call, attached to both connect and disconnect
	 * statistics.
	 */
	private static String mStaIp;
	private static int mStaPort;
	
	static {
		// Runs once when the class initializes, before any native method here can be called; if
		// the library cannot be loaded, class initialization fails with UnsatisfiedLinkError.
		System.loadLibrary("chatRoomLib");
	}

	public static void ShutDown() {
		ShutDownChat();

		RoomEventHandler2.loggedIn = false; // 退出登录时将标志位恢复成false
		// The toggle is called only while floatShown is set, so a window that is already hidden is
		// left as it is.
		if (RoomManager.getInstance().floatShown) {
			RoomManager.getInstance().toggleFloatWindow();
		}

		AVStreamHelper.getInstance().release();
		AVStreamHelper.getInstance().stopRecording();
		// 退出时清空房间列表
		WeldabexApp.getInstance().getRoomMembers().clear();
		RoomManager.getInstance().setRoomId(0);

		// The native close takes the current user id from HostUserQueue, converted to a long.
		AVClose(Long.valueOf(HostUserQueue.getInstance().getUserId()));
		
		RoomEventHandler2.clearPendingStats();

		// 取消屏幕常亮标志
		Activity currentActivity = ViewManager.getInstance()
				.findActivityByName("com.weldabex.module.MainActivity");
		// The keep-screen-on broadcast needs MainActivity as its context; if ViewManager does not
		// track that activity, the flag is left unchanged.
		if (currentActivity != null) {
			BroadcastManager.getInstance(currentActivity).sendKeepScreenOn(
					false);
		}
	}

	/**
	 * Public entry to the private native UniqueIdentifierNumeric; the string comes straight from
	 * the native library.
	 */
	public static String getUniqueIdentifierNumeric(long uin) {
		return UniqueIdentifierNumeric(uin);
	}

	/**
	 * Opens a new CHAT_CONNECT performance statistic stamped with the current time and the saved
	 * address; with no network nothing is created and mEntity keeps whatever it held.
	 */
	private static void chatConnStaStart() {
		
		if (NetworkHelper.getInstance().isNetworkAvailable()) {
		
			AppLog.log(TAG, "chatConnStaStart：开始统计chatConnection");
			
			mEntity = new ChatStat(StatisticKeys.EventCategory.PERFORMANCE.getValue(), StatisticKeys.PerformanceType.CHAT_CONNECT.getValue());
			mEntity.clackTime = System.currentTimeMillis();
			mEntity.setDomain(mStaIp).setPort(mStaPort);
		}
	}
	
	/**
	 * Sets end and response times to now, maps the result to status and return codes, and reports;
	 * if no statistic was ever opened, nothing is reported.
	 */
	private static void chatConnStaEnd(int resultCode) {
		AppLog.log(TAG, "chatConnStaEnd：" + resultCode);
		
		if (mEntity != null) {
			mEntity.setEndTime(System.currentTimeMillis()).setResponse(System.currentTimeMillis());
			// Only 0 counts as success (status 0, retCode 0); any other value, e.g. 5, records
			// CHAT_CONNECTION_ERROR's code with retCode -888.
			switch (resultCode) {
			case 0:
				mEntity.statusCode = 0;
				mEntity.setRetCode(0);
				break;
			default: //聊天服务器连接失败
				mEntity.statusCode = StatisticKeys.StatisticErrorCode.CHAT_CONNECTION_ERROR.getCode();
				mEntity.setRetCode(-888);
			}
			mEntity.report();
		}
	}
	
	/**
	 * Reports a one-off CHAT_DISCONNECT failure with the native code as status; unlike the connect
	 * statistic it is not kept in a field.
	 */
	private static void chatDisConnSta(int resultCode) {
		//无网络的时候不在统计
		if (NetworkHelper.getInstance().isNetworkAvailable()) {
		
			AppLog.log(TAG, "chatDisConnSta：" + resultCode);
			
			ChatStat entity = new ChatStat(StatisticKeys.EventCategory.FAILURE.getValue(),StatisticKeys.DisconnectType.CHAT_DISCONNECT.getValue());
			entity.clackTime = System.currentTimeMillis();
			entity.statusCode = resultCode;
			entity.setDomain(mStaIp).setPort(mStaPort).setRetCode(-888).report();
		}
	}
	
	/**
	 * StartUp is private, so this is the only way to connect; the address must be stored before
	 * chatConnStaStart copies it, and the statistic opens before the native call so its clackTime
	 * comes first.
	 */
	public static void StartUpWrapper(String ip, int port) {
		// 统计开始
		mStaIp = ip;
		mStaPort = port;
		chatConnStaStart();
		// 统计结束
		
		StartUp(ip, port);

		// 设置屏幕常亮标志
		Activity currentActivity = ViewManager.getInstance()
				.findActivityByName("com.weldabex.module.MainActivity");
		if (currentActivity != null) {
			BroadcastManager.getInstance(currentActivity).sendKeepScreenOn(
					true);
		}
	}

	/**
	 * 检查网络是否可达
	 */
	public static boolean isNetWorkReachable() {
		// Returns WeldabexApp's networkReachable flag as it stands; no probing happens here.
		return WeldabexApp.getInstance().networkReachable;
	}

	/**
	 * Only TL_NET_OK is passed to RoomEventHandler2.onConnectResult; the statistic is closed for
	 * every code, failure or not.
	 */
	public static void onCSConnect(int errcode) {
		AppLog.log(TAG, " onCSConnect: " + errcode);
		if (TLChatParams.CONNECTION_CODE.TL_NET_OK.VALUE == errcode) {
			RoomEventHandler2.onConnectResult(errcode);
		}
		// 记录聊天服务器连接耗时和可用性
		chatConnStaEnd(errcode);
	}

	/**
	 * Every disconnect reaches RoomEventHandler2; only nonzero codes make a statistic, so code 0
	 * is not reported.
	 */
	public static void onCSDisconnect(int errcode) {
		AppLog.log(TAG, " onCSDisconnect: " + errcode);
		RoomEventHandler2.onDisconnected(errcode);
		
		if (errcode != 0) {
			chatDisConnSta(errcode);
		}
	}

	/**
	 * Decodes the bytes with the platform default charset and passes the text to
	 * RoomEventHandler2.sendJson.
	 */
	public static void onCSReceive(byte[] data) {
		String content = new String(data);
		AppLog.log(TAG, "onCSReceive,data:" + content);
		RoomEventHandler2.sendJson(content);
	}

	public static void OnCSTimer() {
	}

	/**
	 * Only logs the news item; nothing is stored or passed on.
	 */
	public static void onReceiveRoomNews(int uin, int enumMsgType,
										 String message, int isRead, int curtime) {
		AppLog.log(TAG, "code: " + enumMsgType + " message: " + message + " interval: "
				+ curtime);
	}

	/**
	 * Only logs sizes and types; the buffer itself is not read.
	 */
	public static void onMediaData(String remoteRequestCode, int dataId,
			int dataType, int dataFormat, byte[] dataBuffer,
			int nBufferLength, int encodeFrame, int decodeFrame, int sampleRate) {

		AppLog.log(TAG, "onMediaDataCallback datatype " + dataFormat + " ulsize "
				+ nBufferLength + " ulmicindex " + dataType);
	}

	/**
	 * Single listener shared by OnAudioPlay and OnVideoPlay; setting one replaces the previous
	 * listener.
	 */
	private static OnAudioPlayListener onAutoListener = null;

	/**
	 * Reused on every audio callback and overwritten before each listener call, so a listener that
	 * keeps the array sees its contents change.
	 */
	private static int[] tempWaveLevels = new int[10];

	public interface OnAudioPlayListener {

		void onAudioCallback(Object ownerID, int micIndex, int voiceEnable,
							 int bufferLength, int fingerPeriodSize, int sampleRate,
							 int[] waveLevels, int groupIndex);

		void onVideoPlay(Object remoteRequestCode);

	}

	/**
	 * Always returns 0. Audio goes to AVStreamHelper when voice-enable, wave sum and generate
	 * count add up to more than 0; the listener hears only about mic indexes of 0 or more with a
	 * positive group index.
	 */
	public static int OnAudioPlay(Object remoteRequestCode, int ulMicIndex,
			byte[] pAudioPCMData, int ulBufferLen, int nVoiceEnable,
			int nWaveSum, int nGenerateNum, int[] m_pWaveLevel, int nGroupIndex) {

		// Nonzero even group numbers fold onto the odd number below: 4 becomes 3 and 2 becomes 1,
		// while 0 and odd numbers stay; the adjusted value is used for both the push and the
		// listener.
		if (nGroupIndex != 0 && nGroupIndex % 2 == 0) {
			nGroupIndex--; // 偶数组号减一
		}
		if (nVoiceEnable + nWaveSum + nGenerateNum > 0)
			AVStreamHelper.getInstance().pushAudioPacket(remoteRequestCode,
					ulMicIndex, pAudioPCMData, ulBufferLen, nVoiceEnable,
					nWaveSum, nGenerateNum, m_pWaveLevel, nGroupIndex);
		if (ulMicIndex >= 0) {
			if (onAutoListener != null && m_pWaveLevel != null
					&& nGroupIndex > 0) {
				// m_pWaveLevel must hold at least 10 entries, or arraycopy throws
				// IndexOutOfBoundsException.
				System.arraycopy(m_pWaveLevel, 0, tempWaveLevels, 0,
						tempWaveLevels.length);
				onAutoListener.onAudioCallback(remoteRequestCode, ulMicIndex,
						nVoiceEnable, ulBufferLen, nWaveSum, nGenerateNum,
						tempWaveLevels, nGroupIndex);
			}
		}
		return 0;
	}

	/**
	 * Pixel data and sizes are not used; the listener learns only which request code produced a
	 * frame. Always returns 0.
	 */
	public static int OnVideoPlay(Object dwRemoteRequestCode, int ulMicIndex,
			byte[] pVideoRGBData, int dwVR, int dwVG, int dwVB,
			int ulVideoWidth, int ulVideoHeight, int dwVideoStride) {
		if (onAutoListener != null)
			onAutoListener.onVideoPlay(dwRemoteRequestCode);
		return 0;
	}

	/**
	 * After this, both play callbacks skip the listener until a new one is set.
	 */
	public static void deleteAudioPlayListener() {
		onAutoListener = null;
	}

	public static void setOnAudioPlayListener(OnAudioPlayListener listener) {
		onAutoListener = listener;
	}

	private static native void AVClose(long uin);

	private static native void StartUp(String ip, int port);

	private static native void ShutDownChat();

	private static native String UniqueIdentifierNumeric(long uin);

	/**
	 * Each *Sync call passes a key name to the native library and returns the int the library
	 * gives for it.
	 */
	public static native int LordLevelSync(String parameter);

	public static native int VipLevelSync(String parameter);

	public static native int CmdSync(String parameter);

	public static native int ChatUserTypeSync(String parameter);

	public static native int GlobleUserTypeSync(String parameter);

	public static native int RoomUserRankTypeSync(String parameter);

	public static native int RoomCmdStateSync(String parameter);

	public static native int ConnectionCodeSync(String parameter);

	public static native int KickOutSync(String parameter);

	public static native int AVMediaTypeSync(String parameter);

	public static native int AVRoomCodeSync(String parameter);

	public static native int ChatMsgSync(String parameter);

	public static native int SendJsonData(String json);

	public static native boolean ReConnect();

	public static native void JsonKeySync(Object parameter);

	public static native boolean leaveMic(long roomId, int micIndex,
			int leaveOrClose);

	public static native boolean joinMic(long uin, int color);

	public static native void openSelfAudioStream(int remoteRequestCode,
			int DesIP);

	public static native void closeSelfAudioStream(int remoteRequestCode,
			int DesIP);

	public native static void initStream();

	public native static void initStreamConnection(long uin,
			int remoteRequestCode, long curServerIp, String host, String token,
			int dataType, long[] remoteIps, String clazz, boolean videoEnable);

	public native static void resizeStream(int width, int height);

	public native static void receiveRecordings(byte[] pcmBytes, int len);

	public native static void sendMediaData(final int dataType,
			final int remoteRequestCode, byte[] dataBuffer, boolean flush);

	public native static void setAudioEnable(final int remoteRequestCode,
			final boolean succ);

	public native static void setVideoEnable(final int remoteRequestCode,
			final boolean succ);

	public native static void stepStreamRendering();

	public native static void pauseStream();

	public native static void updateAudioPlayTime(long audioPlayTime);

}
