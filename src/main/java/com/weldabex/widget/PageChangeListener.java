/*
 * Keeps the dot row in step with the pager. The new page's dot is disabled, the previous one is
 * enabled again, and currentPage is updated. Only a move one page forward, or any move backward,
 * changes the dots; negative indexes and reselecting the current page are ignored.
 */
package com.weldabex.widget;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

        final EmoticonItemView emoticonItemView;

        PageChangeListener(EmoticonItemView emoticonItemView) {
            this.emoticonItemView = emoticonItemView;
        }

        @Override
        public void onPageSelected(int pageIndex) {
            if (pageIndex < 0 || pageIndex > emoticonItemView.currentPage + 1 || emoticonItemView.currentPage == pageIndex) {
                return;
            }
            if (emoticonItemView.cursorDots.length >= pageIndex) {
                emoticonItemView.cursorDots[pageIndex].setEnabled(false);
                emoticonItemView.cursorDots[emoticonItemView.currentPage].setEnabled(true);
                emoticonItemView.currentPage = pageIndex;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
