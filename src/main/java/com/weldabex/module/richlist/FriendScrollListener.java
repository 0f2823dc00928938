package com.weldabex.module.richlist;

import android.widget.AbsListView;

class FriendScrollListener implements AbsListView.OnScrollListener
{
    final RichListFragment fragment;

    FriendScrollListener(RichListFragment richListFragment)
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
        // Loads the next friend page only when friendRefresh.isRefreshing() is false, the last row is
        // visible, scrolling has stopped, and the last page was full.
        if (!fragment.friendRefresh.isRefreshing())
        {
            boolean atBottom = fragment.friendList.getLastVisiblePosition() == fragment.friendAdapter.getCount() - 1;
            if (atBottom && scrollState == SCROLL_STATE_IDLE && fragment.friendHasMore == true)
            {
                fragment.friendRefresh.setRefreshing(true);
                // Mode 2 makes loadMore move friendPage forward instead of resetting it to 1.
                fragment.friendLoadMode = 2;
                fragment.loadMore();
            }
        }
    }
}
