package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

/**
 * Stand-in for Umeng social's service factory (the share and sign-in SDK is not rebuilt here). The
 * service it gives reaches no platform: an authorization starts and ends with an error, and a
 * profile request ends with no data.
 */
public class UMServiceFactory {

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService() {
            private final SocializeConfig config = new SocializeConfig();

            @Override
            public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
                listener.onStart(platform);
                listener.onError(new SocializeException("sign-in with " + platform + " is not available"), platform);
            }

            @Override
            public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
                listener.onStart();
                listener.onComplete(-1, null);
            }

            @Override
            public SocializeConfig getConfig() {
                return config;
            }
        };
    }
}
