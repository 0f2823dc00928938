/*
 * Treats a click as too fast when under 800 ms have passed since the last accepted click; rejected
 * clicks keep that time.
 */
package com.weldabex.utils;

public class FastClickFilter {

	private static long lastClickTime; 

	/** 
	* 判断点击时间间隔是否过短，如果过短则过滤此次的点击事件响应 
	* 本类是解决因点击过度而造成的重复触发同一事件的问题 
	* @return 
	*/ 
	public static boolean isFastClick() { 
		long time = System.currentTimeMillis(); 
		long timeD = time -lastClickTime; 
		if (0 < timeD && timeD < 800) { 
			return true; 
		} 
		lastClickTime = time; 
		return false; 
	}
}
