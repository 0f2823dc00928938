/*
 * Opens an authorisation connection through the native binder on a background thread, started by
 * SocketAuthHelper.startFakeLoginConnection.
 */
package com.weldabex.common.global;

import com.weldabex.natives.TLIMServerBinder;
import com.weldabex.utils.AppLog;

import java.net.InetAddress;

/**
 * 假登录连接器
 */
final class FakeLoginConnector implements Runnable
{

    @Override
    public void run()
    {
        AppLog.log(SocketAuthHelper.TAG, "伪登录新Jni连接");
        String ip = "";
        try
        {
            // Resolves the IM host to a numeric address; if this throws, the error is logged, ip
            // keeps its initial value and the native call below still runs.
            ip = InetAddress.getByName(SocketEventHelper.imHost()).getHostAddress();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            AppLog.log(SocketAuthHelper.TAG, "convert ip failed: " + e.toString());
        }
        int port = 8800;
        AppLog.log(SocketAuthHelper.TAG, "connection ip: " + ip + " and port: " + port);
        int val = TLIMServerBinder.initAuthConnection(ip, port);
        AppLog.log(SocketAuthHelper.TAG, "connection finish code: " + val);
    }
}
