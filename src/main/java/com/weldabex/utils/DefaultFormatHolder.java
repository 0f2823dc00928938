/*
 * Gives each thread its own SimpleDateFormat, whose mutable state is not built for concurrent use.
 */
package com.weldabex.utils;

import java.text.SimpleDateFormat;

/**
 * Per-thread "yyyy-MM-dd HH:mm:ss" formatter.
 */
final class DefaultFormatHolder extends ThreadLocal {

	@Override
	protected Object initialValue() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

}
