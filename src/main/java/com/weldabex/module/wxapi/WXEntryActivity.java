/*
 * Adds no code of its own; all behaviour is inherited from Umeng's WXCallbackActivity.
 */
package com.weldabex.module.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
