/*
 * Supplies the activity's fragments to its ViewPager: two pages when activity.type is 2, otherwise
 * only the posts page.
 */
package com.weldabex.module.tuibo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class TuiboPagerAdapter extends FragmentPagerAdapter {
	final TuiboFragmentActivity activity;
	
	TuiboPagerAdapter(TuiboFragmentActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return activity.type == 2 ? 2:1;
	}
	
	@Override
	public Fragment getItem(int position) {
		// Position 0 is always postsFragment and position 1 is messagesFragment.
		if (position == 0) {
			// The shared bundle is attached each time page 0 is requested, so its uin and
			// currentData become the posts fragment's arguments.
			activity.postsFragment.setArguments(activity.bundle);
			return activity.postsFragment;
		} else {
			return activity.messagesFragment;
		}
	}
}
