/*
 * Gives each thread its own lazily created SimpleDateFormat for MM-dd HH:mm, with a 24-hour hour
 * field.
 */
package com.weldabex.utils;

import java.text.SimpleDateFormat;

final class MonthDayTimeFormatHolder extends ThreadLocal {

	@Override
	protected Object initialValue() {
		return createFormatter();
	}

	protected SimpleDateFormat createFormatter() {
		return new SimpleDateFormat("MM-dd HH:mm");
	}

}
