/*
 * A ViewPager whose touch interception is governed by two static flags shared by every instance.
 * While interceptLocked is set, it intercepts one event only if interceptOnce is set, and no
 * events otherwise. When unlocked, the normal ViewPager interception applies.
 */
package com.weldabex.module.emoface;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TLEmoViewPager extends ViewPager {

	protected static final String logTag = "TLEmoViewPager";
	
	public static boolean interceptOnce = false;
	
	public static boolean interceptLocked = false;
	
	public TLEmoViewPager(Context context) {
		this(context, null);
	}
	
	public TLEmoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 锁定时只拦截一次，之后不再拦截
		boolean result = false;
		if (interceptLocked) {
			if (interceptOnce) {
				result = true;
				// Clearing the flag here makes the grant apply to a single event.
				interceptOnce = false;
			} else 
				result = false;
		} else 
			result = super.onInterceptTouchEvent(ev);
		return result;
	}

}
