/*
 * Watches touches on their way to the children and calls a SwipeListener when a drag moves more
 * than 120 pixels to the right. It never intercepts, so the children still get every event.
 */
package com.weldabex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MyFrameLayout extends FrameLayout {

    private int lastX;

    private SwipeListener swipeListener;

    public MyFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFrameLayout(Context context) {
        super(context);
    }



    /**
     * Example: DOWN at x=10 and then MOVE at x=140 gives 130 > 120, so onSwipe fires and lastX
     * becomes 140; a second call needs x above 260. The listener must be set first, because it is
     * used without a null check.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        /*
         * 向右滑动超过120像素时通知监听器，事件不拦截
         */
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                int newX = (int) event.getX();
                if ((newX - lastX) > 120) {
                    swipeListener.onSwipe();
                    lastX = newX;
                }
                break;
        }
        return false;
    }

    public void setSwipeListener(SwipeListener listener) {
        this.swipeListener = listener;
    }

    public interface SwipeListener {
        void onSwipe();
    }

}
