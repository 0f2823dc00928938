package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng social's platform list (the share and sign-in SDK is not rebuilt here).
 */
public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA
}
