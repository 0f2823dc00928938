/*
 * RecyclerView whose touch interception is gated by two static flags shared by every instance.
 * With interceptEnabled off it behaves as a normal RecyclerView. With it on, each setting of
 * allowIntercept permits one call to the normal interception. Later calls return false until the
 * flag is set again.
 */
package com.weldabex.module.mysetting;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.weldabex.utils.AppLog;

/**
 * A RecyclerView whose touch interception can be switched by static flags
 */
public class ContactRecycleView extends RecyclerView
{

	private static final String TAG = "ContactRecycleView";
	public static boolean allowIntercept = false;
	public static boolean interceptEnabled = false;


	public ContactRecycleView(Context context)
	{
		super(context);
	}

	public ContactRecycleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ContactRecycleView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		return super.onTouchEvent(e);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {

		boolean result = false;
		if(interceptEnabled)
		{
			// only one interception is allowed each time the flag is set
			if(allowIntercept)
			{
				// The flag is cleared before delegating, so the allowance is used up even when the
				// normal interception returns false.
				allowIntercept = false;
				AppLog.log(TAG, "ContactRecycleView ------ > onInterceptTouchEvent true");
				result =  super.onInterceptTouchEvent(e);
			}else{
				AppLog.log(TAG, "ContactRecycleView ------ > onInterceptTouchEvent false");
			}
		}else{
			AppLog.log(TAG, "ContactRecycleView ------ > onInterceptTouchEvent super");
			result =  super.onInterceptTouchEvent(e);
		}

		return result;
	}

}
