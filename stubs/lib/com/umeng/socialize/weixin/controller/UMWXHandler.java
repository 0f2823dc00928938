package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Stand-in for Umeng social's WeChat handler (the sign-in SDK is not rebuilt here): WeChat is not
 * installed on this host.
 */
public class UMWXHandler extends UMSsoHandler {

    public UMWXHandler(Context context, String appId, String appSecret) {
    }
}
