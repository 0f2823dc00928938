package com.aosp;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh container the layouts name: the support library's SwipeRefreshLayout, plus
 * a "loading more" state that list screens set while the next page is being fetched, so that a
 * second fetch doesn't start meanwhile.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    private boolean loading;

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
