/*
 * Runs the IM connection loop on its own thread for as long as SocketEventHelper.reconnectEnabled
 * stays true. Each pass resolves the IM host and hands the IP and port 8800 to the native
 * InitConnection. Once that call returns, the pass reads socketStatus to choose between stopping
 * and retrying after delayReconnect. All the state it uses is static on SocketEventHelper and
 * shared with the threads that call startConnection or disconnectSocket.
 */
package com.weldabex.common.global;

import com.weldabex.module.login.LoginLogic;
import com.weldabex.natives.TLIMServerBinder;
import com.weldabex.utils.AppLog;

import java.net.InetAddress;

/**
 * 连接IM服务器，允许重连时断开后循环重连。
 */
final class ReconnectTask implements Runnable {

    @Override
    public void run() {
        while(SocketEventHelper.reconnectEnabled){
            AppLog.log("TLSocketEventHelper", "新Jni连接");
            // If the lookup below throws, the empty string stays, is stored as serverIp and is
            // passed to InitConnection.
            String ip = "";
            try {
                ip = InetAddress.getByName(SocketEventHelper.imHost()).getHostAddress();
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.log("TLSocketEventHelper","convert ip failed: " + e.toString());
            }

            // The status is set before the native call, so the switch below sees STATUS_CONNECTED
            // and takes the default branch, unless something changes it while InitConnection runs.
            SocketEventHelper.socketStatus = SocketEventHelper.STATUS_CONNECTED;
            SocketEventHelper.serverIp = ip;
            AppLog.log("TLSocketEventHelper", "connection ip: " + ip + " and port: 8800");
            int retErr = TLIMServerBinder.InitConnection(ip, 8800);
            AppLog.log("TLSocketEventHelper", "connection finish code: " + retErr);
            AppLog.log("TLSocketEventHelper", "connection finish mSocketStatus: " + SocketEventHelper.socketStatus);

            // Where a branch calls shouldReconnect, a true result has already cleared
            // reconnectEnabled, so continue ends the loop and skips the delay step; a false result
            // breaks out to the delay step below.
            switch (SocketEventHelper.socketStatus) {
                case SocketEventHelper.STATUS_LOGGED_IN:

                    if(!SocketEventHelper.shouldReconnect()){
                        break;
                    }
                    continue;

                case SocketEventHelper.STATUS_DISCONNECT_EXCEPTION:
                    AppLog.log("TLSocketEventHelper","SOCKET_STATUS_DISCONNECT_EXCEPTION socket 断连。");
                    if(!SocketEventHelper.shouldReconnect()){
                        break;
                    }
                    continue;

                case SocketEventHelper.STATUS_KICKED:
                    // When kicked with no pending restart, the status goes back to CONNECTING and
                    // the loop stops; a pending restart flag is consumed and the case is then
                    // handled like STATUS_RECONNECTING.
                    if(SocketEventHelper.restartRequested){
                        SocketEventHelper.restartRequested = false;
                    } else {
                        SocketEventHelper.socketStatus = SocketEventHelper.STATUS_CONNECTING;
                        SocketEventHelper.reconnectEnabled = false;
                        continue;
                    }
                    // 继续按下一种状态处理

                case SocketEventHelper.STATUS_RECONNECTING:
                    AppLog.log("TLSocketEventHelper","SOCKET_STATUS_DISCONNECT_LOGIN_EXCEPTION socket 断连。");
                    if(!SocketEventHelper.shouldReconnect()){
                        break;
                    }
                    continue;
                default:
                    AppLog.log("TLSocketEventHelper", "其它异常 socket 断连。");
                    if(!SocketEventHelper.shouldReconnect()){
                        break;
                    }
                    continue;

            }

            AppLog.log("TLSocketEventHelper", "out block: " + SocketEventHelper.reconnectEnabled );
            if (SocketEventHelper.reconnectEnabled) {
                AppLog.log("TLSocketEventHelper", "会重连！！！！！！！！！！！");
                SocketEventHelper.instance.delayReconnect();
            } else {
                // A zero delay makes the first delayReconnect of the next ReconnectTask return at
                // once instead of sleeping.
                SocketEventHelper.reconnectDelay = 0;
                AppLog.log("TLSocketEventHelper", "不重连！！！！！！！！！！！");

            }
            AppLog.log("TLSocketEventHelper", "状态条件: mSocketStatus: " + SocketEventHelper.socketStatus + "|| mLoginState: "
                    + LoginLogic.getInstance().loginMode);
        }
        SocketEventHelper.directSendEnabled = false;
        SocketEventHelper.threadIdle = true;

    }

}
