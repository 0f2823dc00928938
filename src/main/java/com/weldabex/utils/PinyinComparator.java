package com.weldabex.utils;

import com.weldabex.module.user.FriendInfo;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Comparator;
import java.util.Locale;

/**
 * Orders friends by the pinyin of their names: the letters A to Z first, then "#" (names that
 * don't start with a letter).
 */
public class PinyinComparator<T extends FriendInfo> implements Comparator<T> {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * The full pinyin of a name: each Chinese character by its first reading, any other
	 * character as it is.
	 */
	public static String getSortLetter(String name) {
		StringBuilder sb = new StringBuilder();
		if (name != null) {
			for (char c : name.toCharArray()) {
				String[] readings = null;
				try {
					readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					AppLog.log("PinyinComparator", e.toString());
				}
				sb.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(c));
			}
		}
		return sb.toString();
	}

	/**
	 * The index key of a pinyin: the pinyin upper-cased when it starts with a letter, else "#"
	 * before it. Its first character is the section letter.
	 */
	public static String getPinyinKey(String pinyin) {
		String key = pinyin.toUpperCase(Locale.ENGLISH);
		if (key.length() > 0 && key.charAt(0) >= 'A' && key.charAt(0) <= 'Z') {
			return key;
		}
		return "#" + key;
	}

	@Override
	public int compare(T lhs, T rhs) {
		boolean lhsOther = "#".equals(lhs.getInitial());
		boolean rhsOther = "#".equals(rhs.getInitial());
		if (lhsOther != rhsOther) {
			return lhsOther ? 1 : -1;
		}
		String l = lhs.getPinyin() == null ? "" : lhs.getPinyin();
		String r = rhs.getPinyin() == null ? "" : rhs.getPinyin();
		return l.compareTo(r);
	}
}
