package com.weldabex.utils;

import java.util.regex.Pattern;

/**
 * Checks text against the shapes of a URL and of a mobile phone number.
 */
public class RegexUtil {
	private static final Pattern URL = Pattern.compile("^(https?|ftp)://[^\\s/$.?#][^\\s]*$", Pattern.CASE_INSENSITIVE);
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	public static boolean isUrl(String text) {
		return text != null && URL.matcher(text.trim()).matches();
	}

	/**
	 * Eleven digits starting with 1.
	 */
	public static boolean isMobilePhone(String text) {
		return text != null && MOBILE.matcher(text.trim()).matches();
	}
}
