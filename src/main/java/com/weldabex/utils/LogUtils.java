package com.weldabex.utils;

/**
 * AppLog under the name some screens use.
 */
public class LogUtils {
	public static void log(String tag, String msg) {
		AppLog.log(tag, msg);
	}
}
