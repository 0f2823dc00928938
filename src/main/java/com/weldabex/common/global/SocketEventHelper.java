/*
 * Static hub for the IM socket. It holds the connection status and the reconnect flags that
 * ReconnectTask reads and writes, and it builds command maps for text messages and phone-number
 * login. These maps go through sendPacket, which registers each with TaskQueue for a packet id
 * before sendMapData turns it into JSON for the native binder. It also keeps at most one
 * performance record for a login packet. The record is opened when that packet is sent, stamped
 * when the first situation notification arrives and closed by finishPerformanceTrace.
 */
package com.weldabex.common.global;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.weldabex.WeldabexApp;
import com.weldabex.dialog.NetworkHelper;
import com.weldabex.module.login.LoginLogic;
import com.weldabex.module.statistics.ChatStat;
import com.weldabex.module.statistics.StatisticKeys;
import com.weldabex.natives.TLIMParams;
import com.weldabex.natives.TLIMServerBinder;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.DeviceInfo;
import com.weldabex.utils.JsonUtil;
import com.weldabex.utils.NumberUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketEventHelper {

    private static final String LOG_TAG = "TLSocketEventHelper";

    public static final int STATUS_CONNECTING = 0;
    public static final int STATUS_CONNECTED = 1;
    public static final int STATUS_DISCONNECTED = 2;
    public static final int STATUS_LOGGED_IN = 3;
    public static final int STATUS_LOGIN_FAILED = 4;
    public static final int STATUS_KICKED = 5;
    public static final int STATUS_RECONNECTING = 6;
    public static final int STATUS_DISCONNECT_EXCEPTION = 7;

    static SocketEventHelper instance = new SocketEventHelper();

    public static int socketStatus = 0;

    /**
     * True while no ReconnectTask thread runs: startConnection clears it before starting one, and
     * the task sets it again when its loop ends.
     */
    static boolean threadIdle = true;
    /**
     * Gates sendMapData: while it is false nothing reaches the native binder, and ReconnectTask
     * clears it when its loop ends.
     */
    public static boolean directSendEnabled = false;

    static boolean reconnectEnabled = true;
    /**
     * Zero means the next delayReconnect only arms the 15 s delay and does not sleep.
     */
    static long reconnectDelay;
    static boolean restartRequested = false;
    /**
     * When true, shouldReconnect returns false without touching reconnectEnabled.
     */
    public static boolean reconnectDisabled = false;

    private static volatile ChatStat performanceRecord = null;

    static String serverIp;

    public String getServerIp() {
        return serverIp;
    }

    /**
     * The IM server's host name: the host of the setting weldabex.im.host ("host" or "host:port"),
     * as the native library reads it, else the service's own name.
     */
    public static String imHost() {
        // Example: a setting of host:9000 yields host, since everything from the last colon on is
        // dropped; an unset or empty setting gives the built-in name.
        String setting = System.getProperty("weldabex.im.host");
        if (setting == null || setting.isEmpty()) {
            return "im2.chatserver.example";
        }
        int colon = setting.lastIndexOf(':');
        return colon < 0 ? setting : setting.substring(0, colon);
    }

    public static SocketEventHelper getInstance() {
        return instance;
    }

    public Object sendMessage(String packetId, int msgType, String msg, String destUin, int destPartnerId) {
        HashMap<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("cmd", TLIMParams.CMD.MOBILE_IM_SEND_MESSAGE.VALUE);
        dataMap.put("msgid", packetId);
        dataMap.put("type", msgType);
        dataMap.put("text", msg);
        dataMap.put("destid", NumberUtil.parseLong(destUin));
        dataMap.put("destpid", destPartnerId);

        return sendPacket(dataMap);
    }

    /**
     * 手机号登录，组装登录包并发送。
     */
    public Object phoneNumLogin(String phoneNum, String password, int partner,
                                int loginType, boolean newAccount) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("cmd", TLIMParams.CMD.MOBILE_IM_PHONE_NUM_LOGIN.VALUE);
        map.put("partner", partner);
        map.put("number", phoneNum);
        map.put("strPass", password);
        map.put("status", 0);
        int tcpver = TLIMServerBinder.getUDPVer();
        map.put("tcpver", tcpver);
        map.put("udpver", tcpver);
        map.put("realip", 0);
        map.put("msgport", 0);
        map.put("audio", 0);
        map.put("video", 0);
        map.put("mainver", 0);
        // macaddr carries the Android ID from secure settings, not a hardware MAC address.
        String macAddress = Settings.Secure.getString(WeldabexApp.getInstance().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        map.put("macaddr", macAddress);
        map.put("validcode", "ddd");
        map.put("lastPartnerInfoUpdate", 0);
        map.put("promotor", 0);

        // 取不到无线mac地址时传占位值
        WifiManager wifiMng = (WifiManager) WeldabexApp
                .getInstance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        String wifiMac = wifiMng.getConnectionInfo().getMacAddress();
        map.put("sPCMacID", wifiMac == null ? "dd" : wifiMac);
        map.put("sCpuID", "dd");
        map.put("sBoardSerNum", "dd");
        map.put("sBiosSerNum", "dd");
        map.put("diskSerNum", "dd");

        map.put("deviceType", 8);
        map.put("deviceName", DeviceInfo.getDeviceModel());
        map.put("loginType", loginType);
        // relogin is 0 for a new account and 3 otherwise.
        map.put("relogin", newAccount ? 0 : 3);


        // shouldReconnect compares loginMode with 2, so the value 1 set here keeps it on its
        // reconnectEnabled-clearing path unless reconnectDisabled is set.
        LoginLogic.getInstance().loginMode = 1;
        return sendPacket(map);

    }

    public static Object startConnection() {
        SocketEventTask.startKeepAlive();
        if (socketStatus == STATUS_DISCONNECTED ||
                socketStatus == STATUS_CONNECTED) {
            // do nothing
        } else {
            // With no loop thread running, a new ReconnectTask thread is started; otherwise
            // restartRequested is raised and the socket dropped, leaving the running loop to
            // handle the restart.
            if (threadIdle) {
                threadIdle = false;
                reconnectEnabled = true;
                new Thread(new ReconnectTask()).start();
            } else {
                restartRequested = true;
                disconnectSocket();
            }

        }

        return null;
    }

    /**
     * 返回true时已关闭重连。
     */
    static boolean shouldReconnect() {
        // Example: status STATUS_LOGGED_IN (3) with loginMode 1 clears reconnectEnabled and
        // returns true, so ReconnectTask's loop ends; the same status with loginMode 3 returns
        // false, and ReconnectTask goes on to delayReconnect.
        if (reconnectDisabled || (socketStatus != STATUS_CONNECTED && LoginLogic.getInstance().loginMode > 2)) {
            return false;
        } else {
            AppLog.log(LOG_TAG ,  "登录状态不重连？？？mSocketStatus: " + socketStatus + " mLoginState: " + LoginLogic.getInstance().loginMode);
            reconnectEnabled = false;
            return true;
        }
    }

    final void delayReconnect() {
        AppLog.log(LOG_TAG , "delayReconnect: " + reconnectDelay);
        try {
            // Example: the first call after a reset only sets the delay to 15000 ms and returns,
            // so the first retry is immediate; every later call sleeps 15000 ms, as nothing here
            // grows the delay.
            if (reconnectDelay == 0) {
                reconnectDelay = INITIAL_RECONNECT_DELAY_MS;
            } else {
                Thread.sleep(reconnectDelay);
                AppLog.log(LOG_TAG, "delayReconnect wait>>>>: " + reconnectDelay);
            }
        } catch (Exception e) {
            AppLog.log(LOG_TAG, "delayReconnect failed: " + e.toString());
        }
    }

    public static void disconnectSocket() {
        // The status changes before the native disconnect, so a ReconnectTask that reads it
        // afterwards sees STATUS_LOGIN_FAILED and takes its default branch, unless something sets
        // the status again.
        socketStatus = STATUS_LOGIN_FAILED; // DisConnecting
        TLIMServerBinder.disconnect();
    }

    /**
     * 向引擎发送数据包
     *
     * @param valueMap 包括命令及参数
     */
    public static Object sendPacket(HashMap<String, Object> valueMap) {
        // The packet id must be in the map before sendMapData reads it back, and TaskQueue
        // receives the map before packetid is added.
        String packetId = TaskQueue.getInstance().addSocketTask(valueMap);
        valueMap.put("packetid", packetId);
        return sendMapData(valueMap);
    }

    /**
     * 发送Map格式的数据
     *
     * @param dataMap 带有packetid
     */
    public static Object sendMapData(HashMap<String, Object> dataMap) {
        String packetId = (String) dataMap.get("packetid");
        // The map must carry an Integer under cmd, or this line throws before anything is sent.
        int msgType = (Integer) dataMap.get("cmd");
        if (directSendEnabled) {
            try {
                JSONObject json = JsonUtil.mapToJson(dataMap);
                String jsonStr = json.toString();
                // Packets that contain strPass, such as the login packet, are logged by command
                // number only, so the password stays out of the log.
                AppLog.log(LOG_TAG, "\r\nsend data direct：" + (json.has("strPass") ? "cmd " + msgType : json));
                startPerformanceTrace(packetId, msgType, dataMap);
                // A failure while converting or sending is logged and swallowed, and the packet id
                // is still returned.
                TLIMServerBinder.sendData(jsonStr);

            } catch (Exception e) {
                AppLog.log(LOG_TAG, "send data error!!");
                AppLog.log(LOG_TAG, "exception desc: " + e.toString());
            }
        } else {
            AppLog.log(LOG_TAG, "send data before initiation!!");
        }

        // Example: with direct sending off, a map whose cmd is 8 sends nothing yet still returns
        // its packet id, while any other cmd returns null.
        if (msgType == 8
                || directSendEnabled) {
            return packetId;
        } else {
            return null;
        }
    }

    private static final long INITIAL_RECONNECT_DELAY_MS = 15000;

    private static void startPerformanceTrace(String packetId, int msgType,
                                              HashMap<String, Object> dataMap) {
        if (!NetworkHelper.getInstance().isNetworkAvailable()) {
            return;
        } else {
            // 目前只记录登录包的信息。
            if (msgType == TLIMParams.CMD.MOBILE_IM_PHONE_NUM_LOGIN.VALUE) {
                // FLOW start time
                performanceRecord = new ChatStat();
                // A new login send replaces any open record, and the old record is dropped without
                // being reported.
                performanceRecord.clackTime = System.currentTimeMillis();
                performanceRecord.setDomain(imHost())
                        .setIp(serverIp).setPort(8800)
                        .setMsgType(msgType).setPacketId(packetId)
                        .setUin(dataMap.get("number")).setLoginType(1);
            }

        }
    }

    /**
     * 关闭登录流程
     */
    public void finishPerformanceTrace(int resultCode, int errorType,
                                       String packetId) {
        if (performanceRecord != null) {
            performanceRecord.type = StatisticKeys.EventCategory.PERFORMANCE.getValue();
            performanceRecord.subType = StatisticKeys.PerformanceType.IM.getValue();
            if (resultCode == 0) {
                performanceRecord.setRetCode(0);
            } else {
                if (errorType == StatisticKeys.StatisticErrorCode.IM_RECEIVE_TIMEOUT
                        .getCode()) {
                    // A timeout for a different packet returns early and leaves the record open
                    // for its own packet.
                    if (!performanceRecord.params.get("packetId").equals(
                            packetId))// 防止串包
                        return;
                    performanceRecord.statusCode = StatisticKeys.StatisticErrorCode.IM_RECEIVE_TIMEOUT
                            .getCode();
                    // Both timeout kinds record the current time as ack and -888 as the result
                    // code.
                    performanceRecord.setAck(System.currentTimeMillis())
                            .setRetCode(-888);
                } else if (errorType == StatisticKeys.StatisticErrorCode.IM_SEND_TIMEOUT
                        .getCode()) {
                    if (!performanceRecord.params.get("packetId").equals(
                            packetId))// 防止串包
                        return;
                    performanceRecord.statusCode = StatisticKeys.StatisticErrorCode.IM_SEND_TIMEOUT
                            .getCode();
                    performanceRecord.setAck(System.currentTimeMillis())
                            .setRetCode(-888);
                } else {
                    performanceRecord.setRetCode(resultCode);
                }

            }

            // FLOW end time
            performanceRecord.setEndTime(System.currentTimeMillis());
            // log
            performanceRecord.report();
            // 该stat终结
            performanceRecord = null;
        }

    }

    /**
     * 用于回调收到第一个包的时间。
     */
    public static void onSituationNotify(String strData) {
        int cmd = 0;
        try {
            JSONObject obj;
            obj = new JSONObject(strData);
            cmd = obj.getInt("cmd");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TLIMParams.CMD.Enumeration(cmd) == TLIMParams.CMD.MOBILE_NEW_SITUATION_NOTIFY_USER) {
            // Only the first matching notification while a record is open sets ack; later ones
            // find it already set.
            if (performanceRecord != null
                    && (Long) performanceRecord.params.get("ack") == null) {
                // FLOW first packet time
                performanceRecord.setAck(System.currentTimeMillis());
            }
        }
    }
}
