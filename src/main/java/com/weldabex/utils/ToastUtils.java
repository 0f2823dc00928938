package com.weldabex.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	/**
	 * short duration const
	 */
	public static int DURATION_SHORT = Toast.LENGTH_SHORT;

	/**
	 * long duration const
	 */
	public static int DURATION_LONG = Toast.LENGTH_LONG;

	/**
	 * Shared toast. showToast(Context, String) reuses it; the other overloads replace it with a
	 * new instance.
	 */
	private static Toast currentToast;

	/**
	 * show toast from string message
	 * 
	 * @param context
	 *            {@link Context}
	 * @param message
	 *            message
	 * @param duration
	 *            duration
	 */
	public static void showToast(Context context, CharSequence message,
			int duration) {
		// With a null context or an empty message nothing is shown, and currentToast becomes null.
		currentToast = createToast(context, message, duration);
		if (currentToast != null) {
			currentToast.show();
		}
	}

	/**
	 * show toast from string resource id with short duration
	 * 
	 * @param context
	 *            {@link Context}
	 * @param message
	 *            string resource id
	 */
	public static void showToast(Context context, int message) {
		currentToast = createToast(context, message, Toast.LENGTH_SHORT);
		if (currentToast != null) {
			currentToast.show();
		}
	}

	private static Toast createToast(Context context, CharSequence charSequences, int duration){
		return context != null && StringUtils.isNotEmpty(charSequences) ? Toast.makeText(context.getApplicationContext(), charSequences, duration) : null;
	}
	private static Toast createToast(Context context, int message, int duration) {
		return context != null ? Toast.makeText(context.getApplicationContext(), message, duration) : null;
	}
	
	/**
	 * show toast from string message
	 * 
	 * @param context
	 *            {@link Context}
	 * @param message
	 *            message
	 */
	public static void showToast(Context context, String message){
		// Reusing one Toast updates its text in place instead of queuing another. The application
		// context from the first call is the one kept.
		if (currentToast == null) {
			currentToast = Toast.makeText(context.getApplicationContext(), message,Toast.LENGTH_SHORT);
		}else {
			currentToast.setText(message);
			currentToast.setDuration(Toast.LENGTH_SHORT);
		}
		currentToast.show();
	}

}
