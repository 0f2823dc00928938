package com.aosp;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh container the layouts name: the support library's SwipeRefreshLayout.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
