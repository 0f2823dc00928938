/*
 * Forwards each page selection from PageChangeListener to RichListFragment.refreshIfStale, so a
 * newly shown tab reloads when it is empty or stale.
 */
package com.weldabex.module.richlist;

class PagerPageListener implements PageChangeListener.PageSelectListener
{
    final RichListFragment fragment;

    PagerPageListener(RichListFragment richListFragment)
    {
        fragment = richListFragment;
    }

    @Override
    public void onPageSelected(int position) {
        fragment.refreshIfStale(position);
    }
}
