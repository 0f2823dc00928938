package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * Stand-in for Umeng social's single-sign-on handler (the sign-in SDK is not rebuilt here): no
 * platform client is installed on this host.
 */
public class UMSsoHandler {

    public boolean isClientInstalled() {
        return false;
    }

    public void addToSocialSDK() {
    }

    public int getRequestCode() {
        return 0;
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
