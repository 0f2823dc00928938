/*
 * Sends debug messages under one fixed tag, with the caller's tag prefixed. A message is written
 * only when that tag is debug-loggable and the enabled flag is set; logIf's test argument can
 * stand in for the flag.
 */
package com.weldabex.utils;

import android.util.Log;

public final class AppLog {
	private static final String TAG = "WeldaBexWeldabexChat";

	private static boolean enabled = true;

	public static void log(String tag, String msg) {
		if (isLoggable() && enabled) {
			Log.d(TAG, tag + " : " + msg);
		}
	}

	public static void logWithThrowable(String tag, String msg, Throwable t) {
		if (isLoggable() && enabled) {
			Log.d(TAG, tag + " : " + msg, t);
		}
	}

	public static void logIf(String tag, String msg, boolean test) {
		if (isLoggable() && (test || enabled)) {
			Log.d(TAG, tag + " : " + msg);
		}
	}

	private static boolean isLoggable() {
		return Log.isLoggable(TAG, Log.DEBUG);
	}

}
