/*
 * Observes touches before its children and notifies a SwipeListener when a drag moves more than
 * 120 pixels to the right. It always returns false, so it never takes the gesture away from the
 * children.
 */
package com.weldabex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout {

    private int lastX;

    private SwipeListener swipeListener;


    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLinearLayout(Context context) {
        super(context);
    }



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
            // Moving lastX after each notification makes one long rightward drag fire again for
            // every further 120-plus pixels. setSwipeListener must have been called before such a
            // move arrives.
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
