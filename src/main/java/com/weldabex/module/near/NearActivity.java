/*
 * Hosts a `NearFragment` in the `ll_content` container of the toolbar layout, created and added in
 * `initData`. It passes toolbar item selections on to that fragment. The back key first closes the
 * fragment's filter panel when it is visible, and only otherwise finishes the activity through
 * `ViewManager`.
 */
package com.weldabex.module.near;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;

public class NearActivity extends ParentActivity {
	private static final String TAG50 = "NearActivity";
	
	private NearFragment 		contentFragment = null;

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initData() {
		setContentView(R.layout.toolbar_activity);
		contentFragment = new NearFragment();
		// `contentFragment` is assigned here, so `onToolbarItemSelected` and `onBackPressed` rely
		// on `initData` having run.
		getSupportFragmentManager().beginTransaction().add(R.id.ll_content, contentFragment).commit();
	}

	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {

	}

	@Override
	protected IntentFilter getPauseFilter() {
		return null;
	}

	@Override
	public boolean onToolbarItemSelected(int playerType) {
		return contentFragment.onToolbarItemSelected(playerType);
	}

	@Override
	public String getPageName() {
		return TAG50;
	}

	@Override
	public void onBackPressed() {
		// Back first hides the visible filter panel and keeps the screen open; only a back press
		// with the panel hidden finishes the activity.
		if(contentFragment.filterPanel.getVisibility() == View.VISIBLE) {
			contentFragment.toggleFilterPanel();
		}
		else {
			ViewManager.getInstance().finishActivity(this);
		}

	}
}
