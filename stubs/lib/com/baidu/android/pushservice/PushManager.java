package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Stand-in for Baidu push's client (the push service is not rebuilt here). startWork binds at once:
 * it sends the app the bind result broadcast, with this device's ANDROID_ID as user and channel id;
 * stopWork sends the unbind result. No message arrives unless something sends the MESSAGE
 * broadcast.
 */
public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Intent intent = new Intent("com.baidu.android.pushservice.action.RECEIVE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("method", "method_bind");
        intent.putExtra("error_msg", 0);
        intent.putExtra("app_id", apiKey);
        intent.putExtra("user_id", id);
        intent.putExtra("channel_id", id);
        intent.putExtra("request_id", String.valueOf(System.currentTimeMillis()));
        context.sendBroadcast(intent);
    }

    public static void stopWork(Context context) {
        Intent intent = new Intent("com.baidu.android.pushservice.action.RECEIVE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("method", "method_unbind");
        intent.putExtra("error_msg", 0);
        intent.putExtra("request_id", String.valueOf(System.currentTimeMillis()));
        context.sendBroadcast(intent);
    }
}
