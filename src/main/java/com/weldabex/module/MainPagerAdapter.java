/*
 * Serves MainActivity's fragments to its ViewPager: page i is fragments[i] and the page count is
 * tabViews.length, so fragments needs an entry for each tab.
 */
package com.weldabex.module;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class MainPagerAdapter extends FragmentPagerAdapter {

    final MainActivity activity;

    MainPagerAdapter(MainActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }


    @Override
    public Fragment getItem(int i) {
        return activity.fragments[i];
    }

    @Override
    public int getCount() {
        return activity.tabViews.length;
    }
}
