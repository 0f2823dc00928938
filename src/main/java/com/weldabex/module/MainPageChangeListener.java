/*
 * Keeps MainActivity's tabs in step with its ViewPager. On selection it stores the position as
 * currentTab, then selects the matching fragment, lets it fill the toolbar when one exists and
 * highlights its tab. Every other fragment is deselected and its tab drawn in the normal colour.
 */
package com.weldabex.module;

import android.support.v4.view.ViewPager;
import com.weldabex.utils.AppLog;

class MainPageChangeListener implements ViewPager.OnPageChangeListener {

    final MainActivity activity;

    MainPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        activity.currentTab = position;
        AppLog.log("MainActivity", "前一个界面:" + activity.previousTab + "当前界面" + activity.currentTab);
        BaseFragment frag;

        // Relies on fragments holding a BaseFragment at every index below tabViews.length; the
        // cast on the next line fails otherwise.
        for(int i = 0; i < activity.tabViews.length; i++) {
            frag = (BaseFragment)activity.fragments[i];

            if (i == position) {
                frag.onSelected();
                if (activity.getToolbarManager() != null) {
                    frag.setUpToolbarTitles(activity.getToolbarManager());
                }
                activity.tabViews[i].setSelected(true);
                activity.tabViews[i].setTextColor(activity.getResources().getColor(R.color.tab_text_select));

            }else{
                frag.onDeselected();
                activity.tabViews[i].setSelected(false);
                activity.tabViews[i].setTextColor(activity.getResources().getColor(R.color.tab_text_normal));

            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
