package com.aosp;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager the layouts name: the support library's ViewPager.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
