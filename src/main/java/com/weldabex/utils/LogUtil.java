package com.weldabex.utils;

/**
 * AppLog under the name some screens use.
 */
public class LogUtil {
	public static void d(String tag, String msg) {
		AppLog.log(tag, msg);
	}
}
