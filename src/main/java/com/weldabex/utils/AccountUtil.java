package com.weldabex.utils;

/**
 * The logged-in account.
 */
public class AccountUtil {

	/** The uin of the logged-in user (the host key). */
	public static String getCurrentUin() {
		return ServerKeyUtil.getHostKey();
	}
}
