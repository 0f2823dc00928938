/*
 * Starts device vibration through the Vibrator system service, either once for a fixed time or by
 * an off/on pattern.
 */
package com.weldabex.utils;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

public class VibratorUtils {

	public static void vibrate(Activity activity,long milliseconds){
		Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}
	
	/**
	 * 
	 * @param activity
	 * @param pattern {停止 开启 停止 开启} 
	 * @param isRepeat 设置是否重复震动
	 */
	public static void vibratePattern(Activity activity,long[] pattern,boolean isRepeat) {
		Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
		// Repeat index 1 loops from the pattern's second entry until cancelled; -1 plays the
		// pattern once.
		vib.vibrate(pattern, isRepeat ? 1 : -1);
	}
}
