/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lower-case hex characters; encode, getString and
 * getMd5 all return md5's result.
 */
package com.weldabex.utils;

import java.security.MessageDigest;

/**
 * Lower-case hex md5 of a string's UTF-8 bytes.
 */
public class Md5Utils {
	public static String md5(String s) {
		// Null input, like any exception below, yields null instead of throwing.
		if (s == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// "%02x" keeps the leading zero, so byte 0x0a gives "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	public static String encode(String s) {
		return md5(s);
	}

	public static String getString(String s) {
		return md5(s);
	}

	public static String getMd5(String s) {
		return md5(s);
	}
}
