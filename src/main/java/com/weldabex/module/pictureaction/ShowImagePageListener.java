/*
 * Keeps the viewer activity in step with the pager. Scrolling or selecting a page sets the
 * SHOW_ANIMATION stage; selecting also enables zoom, updates the 1-based indicator and reports the
 * view.
 */
package com.weldabex.module.pictureaction;

import android.support.v4.view.ViewPager;

class ShowImagePageListener implements ViewPager.OnPageChangeListener {
    final ShowImageViewActivity activity;

    ShowImagePageListener(ShowImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        ShowImageViewActivity.setViewStage(activity, ShowImageViewActivity.ViewStage.SHOW_ANIMATION);
        activity.currentPage = activity.pager.getCurrentItem() + 1;
        // If the pager's current item lies after the selected position, the next page gets zoom;
        // if before, the previous one; otherwise the selected page itself. With current item 3 and
        // position 2, page 3 gets zoom.
        if (activity.currentPage - 1 > position) {
            activity.adapter.enableZoom(position + 1);
        } else if (activity.currentPage - 1 < position) {
            activity.adapter.enableZoom(position - 1);
        } else {
            activity.adapter.enableZoom(position);
        }
        activity.currentPage = position + 1;
        activity.updatePageIndicator(activity.currentPage);
        activity.reportImageView();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        ShowImageViewActivity.setViewStage(activity, ShowImageViewActivity.ViewStage.SHOW_ANIMATION);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
