/*
 * A lazily created shared instance offering two helpers. compareVersion compares local and server
 * contact-list versions given as numeric strings. measureTextWidth measures text with a TextView's
 * paint.
 */
package com.weldabex.module.nearby;

import android.widget.TextView;

import com.weldabex.utils.AppLog;
import com.weldabex.utils.StringUtils;

public class ContactLogic {

	private final static String TAG = "ContactLogic";
	private static ContactLogic instance = null;

	public static ContactLogic getInstance() {
		if (instance == null) {
			instance = new ContactLogic();
		}
		return instance;
	}

	/**
	 * 通讯录版本对比
	 * 
	 * @param clientVer
	 *            本地通讯录版本
	 * @param serverVer
	 *            服务器通讯录版本
	 * @return 1 when the server version is newer or both are 0, 0 when equal, -1 when the local one is newer
	 */
	public int compareVersion(String clientVer, String serverVer) {
		// Stays 1 when both versions are 0, including when both strings are blank.
		int ifUpdate = 1;

		long hostVer = 0;
		long serverVerId = 0;
		// Blank strings count as version 0. Non-numeric text makes Long.valueOf throw
		// NumberFormatException. For example, client "5" and server "7" give 1, and "7" and "5"
		// give -1.
		if (StringUtils.isNotBlank(serverVer))
			serverVerId = Long.valueOf(serverVer);
		if (StringUtils.isNotBlank(clientVer))
			hostVer = Long.valueOf(clientVer);

		AppLog.log(TAG, "isCompareContactVer-->hostVer is " + hostVer + " serverVer is " + serverVerId);
		AppLog.log(TAG, "isCompareContactVer-->hostVer < serverVer-->" + (hostVer < serverVerId));
		if (hostVer == 0 && serverVerId == 0) {

		} else {
			if (hostVer == serverVerId) {
				ifUpdate = 0;
				AppLog.log(TAG, "compareContactVer-->服务器版本等于本地");
			} else if (hostVer < serverVerId) {
				ifUpdate = 1;
				AppLog.log(TAG, "compareContactVer-->服务器版本大于本地，要更新");
			} else if (hostVer > serverVerId) {
				ifUpdate = -1;
				AppLog.log(TAG, "compareContactVer-->本地版本大于服务器，不能更新");
			} else {
				ifUpdate = -1;
			}
		}
		return ifUpdate;
	}

	/**
	 * The float width is truncated toward zero, so 37.8 pixels gives 37.
	 */
	public int measureTextWidth(TextView v, String text) {
		Float value = v.getPaint().measureText(text);
		int width = value.intValue();
		return width;
	}
}
