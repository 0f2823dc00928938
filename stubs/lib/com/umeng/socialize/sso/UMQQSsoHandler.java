package com.umeng.socialize.sso;

import android.app.Activity;

/**
 * Stand-in for Umeng social's QQ sign-in handler (the sign-in SDK is not rebuilt here).
 */
public class UMQQSsoHandler extends UMSsoHandler {

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }
}
