/*
 * Gives each thread its own lazily created SimpleDateFormat for the 24-hour HH:mm pattern.
 */
package com.weldabex.utils;

import java.text.SimpleDateFormat;

final class HourMinuteFormatHolder extends ThreadLocal {

	@Override
	protected Object initialValue() {
		return createFormatter();
	}

	protected SimpleDateFormat createFormatter() {
		return new SimpleDateFormat("HH:mm");
	}

}
