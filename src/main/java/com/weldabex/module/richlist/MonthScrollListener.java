package com.weldabex.module.richlist;

import android.widget.AbsListView;

class MonthScrollListener implements AbsListView.OnScrollListener
{
    final RichListFragment fragment;

    MonthScrollListener(RichListFragment richListFragment)
    {
        fragment = richListFragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Loads the next month page only when monthRefresh.isRefreshing() is false, the last row is visible,
        // scrolling has stopped, and the last page was full.
        if (!fragment.monthRefresh.isRefreshing())
        {
            boolean atBottom = fragment.monthList.getLastVisiblePosition() == fragment.monthAdapter.getCount() - 1;
            if (atBottom && scrollState == SCROLL_STATE_IDLE && fragment.monthHasMore == true)
            {
                fragment.monthRefresh.setRefreshing(true);
                // Mode 2 makes loadMore move monthPage forward instead of resetting it to 1.
                fragment.monthLoadMode = 2;
                fragment.loadMore();
            }
        }
    }
}
