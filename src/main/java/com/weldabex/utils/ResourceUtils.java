package com.weldabex.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Reads strings, colours and drawables of the app's resources.
 */
public class ResourceUtils {
	public static String getString(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	public static String getString(Context context, int resId, Object... args) {
		return context.getResources().getString(resId, args);
	}

	public static int getColor(Context context, int resId) {
		return context.getResources().getColor(resId);
	}

	public static Drawable getDrawable(Context context, int resId) {
		return context.getResources().getDrawable(resId);
	}
}
