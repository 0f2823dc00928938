package com.weldabex.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {

    private SwipeListener swipeListener;
    private int lastX;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyViewPager(Context context) {
        super(context);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The swipe handling applies only on the first page. Otherwise the pager behaves
        // normally.
        if(this.getCurrentItem() == 0){

            /*
             * 拦截事件，向右滑动超过120像素时通知监听器
             */
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int newX = (int) event.getX();
                    // A MOVE of more than 120 px to the right fires onSwipe and is intercepted.
                    if ((newX - lastX) > 120) {
                        swipeListener.onSwipe();
                        lastX = newX;
                        return true;
                    }
                    break;
            }
        }
        // Every other event is left to the ViewPager's own decision.
        return super.onInterceptTouchEvent(event);
    }

    public void setSwipeListener(SwipeListener listener) {
        this.swipeListener = listener;
    }

    public interface SwipeListener {
        void onSwipe();
    }
}
