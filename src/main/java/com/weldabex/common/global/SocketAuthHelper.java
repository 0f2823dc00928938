/*
 * Static helpers for authorisation login and unbinding. Outgoing binding notifications are built
 * as a command map and handed to SocketEventHelper.sendPacket. An incoming unbind deletes the
 * stored child account and announces it by broadcast. A separate connector thread can be started
 * for a fake login.
 */
package com.weldabex.common.global;

import android.content.Context;
import android.content.Intent;

import com.weldabex.WeldabexApp;
import com.weldabex.database.service.ChildAccountDaoHelper;
import com.weldabex.natives.TLIMParams;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.NumberUtil;

import java.util.HashMap;

/**
 * 授权登录、解除绑定相关的帮助类
 */
public class SocketAuthHelper
{
    protected static final String TAG = "TLSocketAuthEventHelper";

    public static Object buildBindingNotify(String destUin, int destPid, String strKey, int type)
    {
        HashMap<String, Object> hashMapAuth = new HashMap<String, Object>();
        // destUin arrives as a string but goes into the packet as a long parsed by NumberUtil.
        long uin = NumberUtil.parseLong(destUin);
        hashMapAuth.put("cmd", TLIMParams.CMD.MOBILE_IM_SEND_BINGDING_NOTIFY.VALUE);
        hashMapAuth.put("destPid", destPid);
        hashMapAuth.put("destUin", uin);
        hashMapAuth.put("type", type);
        hashMapAuth.put("strkey", strKey);

        return SocketEventHelper.sendPacket(hashMapAuth);

    }

    /***
     *
     * 授权登录
     *
     * @param strKey
     *            授权KEY
     * @param destPid
     *            目标pid
     * @param destUin
     *            目标UIN 号
     * @param type
     *            通知类型
     */
    public static void sendAuthLogin(String strKey, int destPid, String destUin, int type)
    {
        AppLog.log(TAG, "authSendLogin-->pid：" + destPid + "，uin：" + destUin);
        // The packet result returned by buildBindingNotify is not used here.
        buildBindingNotify(destUin, destPid, strKey, type);
    }

    /**
     *
     * 通知已解除绑定，删除保存的授权账号并发送广播
     */
    public static void notifyUnbound(String srcUin, long srcPid)
    {
        // srcPid is narrowed to int for the lookup, while the broadcast below carries it as a
        // decimal string in the "pid" extra.
        ChildAccountDaoHelper.getInstance().deleteChildAccountByPidAndName((int) srcPid, srcUin);
        Context context = WeldabexApp.getInstance().getApplicationContext();
        Intent intent = new Intent();

        intent.setAction("com.weldabex.module.onunbindingresult");
        intent.putExtra("uin", srcUin);
        intent.putExtra("pid", String.valueOf(srcPid));
        context.sendBroadcast(intent);
    }

    /**
     * 启动一个假的登陆连接
     */
    public static void startFakeLoginConnection()
    {
        new Thread(new FakeLoginConnector()).start();
    }
}
