package com.weldabex.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.nio.charset.Charset;

/**
 * String checks and lengths shared by the screens. A character outside ASCII counts as two in the
 * display lengths.
 */
public class StringUtils {

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * An object is empty when it is null or its text is empty.
	 */
	public static boolean isEmpty(Object s) {
		return s == null || s.toString().length() == 0;
	}

	public static boolean isNotEmpty(Object s) {
		return !isEmpty(s);
	}

	/**
	 * True when the text holds something other than whitespace.
	 */
	public static boolean isNotBlank(Object s) {
		return s != null && s.toString().trim().length() > 0;
	}

	public static boolean isEmpty2(Object o) {
		return isEmpty(o);
	}

	public static int length(String s) {
		return s == null ? 0 : s.length();
	}

	public static int getDisplayLength(String s) {
		if (s == null) {
			return 0;
		}
		int len = 0;
		for (int i = 0; i < s.length(); i++) {
			len += s.charAt(i) < 128 ? 1 : 2;
		}
		return len;
	}

	public static int getCharWidth(String s) {
		return getDisplayLength(s);
	}

	public static int getGb2312Length(String s) {
		if (s == null) {
			return 0;
		}
		try {
			return s.getBytes(Charset.forName("GB2312")).length;
		} catch (Exception e) {
			return getDisplayLength(s);
		}
	}

	/**
	 * Cuts the text to at most max characters.
	 */
	public static String truncate(String s, int max) {
		if (s == null || s.length() <= max) {
			return s;
		}
		return s.substring(0, max);
	}

	/**
	 * Cuts name so that name plus suffix stays within max display units, marking the cut with "...".
	 */
	public static String joinWithEllipsis(int max, String name, String suffix) {
		if (name == null) {
			name = "";
		}
		if (suffix == null) {
			suffix = "";
		}
		if (getDisplayLength(name) + getDisplayLength(suffix) <= max) {
			return name + suffix;
		}
		int room = max - getDisplayLength(suffix) - 3;
		StringBuilder sb = new StringBuilder();
		int len = 0;
		for (int i = 0; i < name.length(); i++) {
			int w = name.charAt(i) < 128 ? 1 : 2;
			if (len + w > room) {
				break;
			}
			len += w;
			sb.append(name.charAt(i));
		}
		return sb.append("...").append(suffix).toString();
	}

	/**
	 * The text between the first open and the next close after it, or null.
	 */
	public static String substringBetween(String s, String open, String close) {
		if (s == null || open == null || close == null) {
			return null;
		}
		int start = s.indexOf(open);
		if (start != -1) {
			int end = s.indexOf(close, start + open.length());
			if (end != -1) {
				return s.substring(start + open.length(), end);
			}
		}
		return null;
	}

	public static SpannableStringBuilder setColorSpan(SpannableStringBuilder span, int color, int start, int end) {
		if (span != null && start >= 0 && end <= span.length() && start < end) {
			span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}
}
