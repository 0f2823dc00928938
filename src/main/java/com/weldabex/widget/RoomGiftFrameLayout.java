/*
 * Frame layout that claims every touch from its parent and turns a rightward swipe into a page
 * switch in RoomActivity. onTouchEvent records raw coordinates on down, consumes moves with more
 * than 10 px of horizontal drift, and checks the whole gesture on release.
 */
package com.weldabex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.weldabex.module.room.RoomActivity;
import com.weldabex.utils.AppLog;

public class RoomGiftFrameLayout extends FrameLayout {
	Context context = null;
	int downX = 0;
	int downY = 0;

	public RoomGiftFrameLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public RoomGiftFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public RoomGiftFrameLayout(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		final int action = ev.getAction();
		// Called on every event so the parent never intercepts, even after this view returns true.
		requestDisallowInterceptTouchEvent(true);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			AppLog.log("RoomGiftFrameLayout", "onTouchEvent --- > MotionEvent.ACTION_DOWN");
			downX = (int) ev.getRawX();
			downY = (int) ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
		    int deltaX = (int) ev.getRawX() - downX;
		    if(deltaX > 10 || deltaX < -10){
		    	return true;
		    }
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		    deltaX = (int) ev.getRawX() - downX;
			// The swipe counts only when it moves more than 90 px right, the gift pager is on its
			// first page and vertical drift stays under 90 px. For example, down at x=100 and up
			// at x=200 switches the page. The context must be a RoomActivity, or the cast fails.
			if (ev.getRawX() - downX > 90 && ((RoomActivity)context).giftFragment.giftPager.getCurrentItem() == 0&& Math.abs(ev.getRawY() - downY)<90) { // 向右滑动
				((RoomActivity)context).switchPage(0);
			}
            if(deltaX > 10 || deltaX < -10){
		    	return true;
		    }
			break;
		}

		return super.onTouchEvent(ev);
	}

}
