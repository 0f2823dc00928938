package com.weldabex.utils;

import java.text.SimpleDateFormat;

/**
 * Per-thread "yyyy-MM-dd" formatter, used to tell calendar days apart.
 */
final class DayFormatHolder extends ThreadLocal {

	@Override
	protected Object initialValue() {
		return new SimpleDateFormat("yyyy-MM-dd");
	}

}
