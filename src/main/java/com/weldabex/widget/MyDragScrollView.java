/*
 * A ScrollView whose interception is gated by two static flags shared by every instance. With
 * dragEnabled off it intercepts as a plain ScrollView; with it on, it intercepts only after other
 * code sets interceptPending, and it clears that flag on use.
 */
package com.weldabex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.weldabex.utils.AppLog;

public class MyDragScrollView extends ScrollView {
    private static final String TAG = "MyDragScrollView";
    // 是否允许拦截下一次事件
    public static boolean interceptPending=false;
    //是否可以拖动
    public static boolean dragEnabled=false;

    public MyDragScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public MyDragScrollView(Context context) {
        super(context);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Example: with both flags true, one event reaches super and clears interceptPending, and
        // later events return false until the flag is set again.
        if(dragEnabled){
        	//如果是可以拖动的，并且最近判断了已经拦截了，才允许拦截后面事件
            if(interceptPending){
                interceptPending = false;
                AppLog.log(TAG,"MyDragScrollView ------ > onInterceptTouchEvent true");
                return super.onInterceptTouchEvent(ev);
            }else{
                AppLog.log(TAG,"MyDragScrollView ------ > onInterceptTouchEvent false");
                return false;
            }
        }else{
            AppLog.log(TAG,"MyDragScrollView ------ > onInterceptTouchEvent super");
            return super.onInterceptTouchEvent(ev);
        }
    }
}
