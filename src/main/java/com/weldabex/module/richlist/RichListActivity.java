/*
 * Hosts a RichListFragment inside the toolbar layout and finishes itself on a rightward swipe that
 * starts on the pager's first page. initData sets the content view and adds the fragment, so
 * fragment stays null until then, and toolbar selections are handed to it.
 */
package com.weldabex.module.richlist;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MotionEvent;

import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;

public class RichListActivity extends ParentActivity {

	private static final String TAG = "RichListActivity";
	private RichListFragment fragment = null;
	private int downX = 0;
	private int downY = 0;

	@Override
	protected void initViews() {

	}

	@Override
	protected void initData() {
		setContentView(R.layout.toolbar_activity);
		fragment = new RichListFragment();
		this.getSupportFragmentManager().beginTransaction().add(R.id.ll_content, fragment).commit();
	}

	@Override
	public String getPageName() {
		return TAG;
	}

	@Override
	public boolean onToolbarItemSelected(int id) {
		return fragment.onToolbarItemSelected(id);
	}

	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {

	}

	@Override
	protected IntentFilter getPauseFilter() {
		return null;
	}

	@Override
	public void onBackPressed() {
		ViewManager.getInstance().finishActivity(this);
		super.onBackPressed();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The press point saved on ACTION_DOWN is compared on ACTION_UP. For example, down at x=50
		// and up at x=200 is 150 > 100; with page 0 showing and a y drift under 30 px, this closes
		// the activity. Every event is still passed to super, so the pager and list receive it
		// too.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getRawX();
			downY = (int) ev.getRawY();
			break;

		case MotionEvent.ACTION_UP:
			// 首先是要向右滑的
			if (ev.getRawX() - downX > 100) {
				// 再次确定是在最左边，防止是从两个滑块中切换的
				if (fragment.getPager().getCurrentItem() == 0) {
					// 再次检查Y的偏移量，防止有的手机滑动会发生y偏移
					if (Math.abs(ev.getRawY() - downY) < 30) {
						// 结束当前Activity
						ViewManager.getInstance().finishActivity(RichListActivity.this);
					}
				}
			}

			break;
		}
		return super.dispatchTouchEvent(ev);

	}
}
