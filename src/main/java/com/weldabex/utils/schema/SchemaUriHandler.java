/*
 * Handles an incoming intent whose URI uses the app's own scheme and turns a card link into a call
 * to the QR-code card handler. Every call first clears the stored pending-card preference. It then
 * returns false for a null intent, a missing scheme or a different scheme. For the app's scheme it
 * returns the card handler's result on the text after the content prefix, and returns true when
 * that prefix is absent.
 */
package com.weldabex.utils.schema;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.weldabex.common.CommonPreferences;
import com.weldabex.qrcode.QrcodeLogic;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.ServerKeyUtil;

public class SchemaUriHandler {

	private static final String TAG = "SchemaUriUtils";
	
	private static final String SCHEME = "tinytlchat";

	
	public static boolean handleSchemaIntent(Context context, Intent intent) {
		
		boolean isIgnore = true;
		
		// 清空缓存的打开名片内容
		CommonPreferences preferences = CommonPreferences.getInstance();
		preferences.putString(ServerKeyUtil.prependHostKey("OpenUserInfoUI"), "");

		if (intent == null) {
			return !isIgnore;
		} else {
			String scheme = intent.getScheme();
			String action = intent.getAction();
			String dataString = intent.getDataString();
			String type = intent.getType();

			if(action != null) {
				AppLog.log(TAG, "action: " + action);
			}
			if(dataString != null) {
				AppLog.log(TAG, "DataString: " + dataString);
			}
			if(type != null) {
				AppLog.log(TAG, "Type: " + type);
			}

			if (scheme == null) {
				return !isIgnore;
			}
			
			AppLog.log(TAG, scheme);
			
			Uri uri = intent.getData();
			if (scheme.equals(SCHEME)) {
				if (uri != null) {
					String content = null;
					if (dataString != null) {
						try {
							if (dataString.startsWith("tinytlchat://content=")) {
								// 去掉前缀和最后一个字符
								content = dataString.substring("tinytlchat://content=".length(), Math.max("tinytlchat://content=".length(), dataString.length() - 1));
							}
						} catch (Exception e) {
							AppLog.log(TAG, "二维码 解析错误: " + dataString);
							e.printStackTrace();
						}
					}
					if (content != null) {
						if (content.equals("")) {
							return false;
						}
						AppLog.log(TAG, "content：" + content);
						return QrcodeLogic.handleCardQrcode(context, content);
					}
				}
				isIgnore = false;
			} else {
				isIgnore = true;
			}
		}
		return !isIgnore;
	}
}
