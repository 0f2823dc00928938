package com.umeng.socialize.sso;

/**
 * Stand-in for Umeng social's Weibo sign-in handler (the sign-in SDK is not rebuilt here).
 */
public class SinaSsoHandler extends UMSsoHandler {
}
