package com.weldabex.utils;

/**
 * The checks of StringUtils under the name some screens use.
 */
public class TextUtil {
	public static boolean isEmpty(CharSequence s) {
		return StringUtils.isEmpty(s);
	}

	public static boolean isNotEmpty(CharSequence s) {
		return StringUtils.isNotEmpty(s);
	}
}
