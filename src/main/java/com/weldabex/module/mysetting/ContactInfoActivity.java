/*
 * Hosts a ContactInfoFragment in the toolbar layout and forwards toolbar clicks and item
 * selections to it. The back key first closes whichever action sheet the fragment reports as shown
 * and clears that flag. It finishes the activity only when neither sheet is open. No pause
 * broadcasts are handled.
 */
package com.weldabex.module.mysetting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;

import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;

/**
 * 类描述：个人信息展示页面
 */

public class ContactInfoActivity extends ParentActivity implements View.OnClickListener

{
    private static final String TAG = "ContactInfoActivity";

    private ContactInfoFragment fragment = null;

	@Override
	protected void initViews() {
	}

	@Override
	protected void initData() {
		setContentView(R.layout.toolbar_activity);
		// The fragment is created only here, and the key and click handlers use it without a null
		// check.
		fragment = new ContactInfoFragment();
		getSupportFragmentManager().beginTransaction()
				.add(R.id.ll_content, fragment).commit();
	}

	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {
	}
	
	@Override
	protected IntentFilter getPauseFilter(){
		return null;
	}
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (fragment.actionSheetShown) {
				fragment.actionSheetShown = false;
				fragment.actionSheet.dismiss();
			} else if (fragment.reportSheetShown) {
				fragment.reportSheetShown = false;
				fragment.actionSheet.dismiss();
			} else {
				ViewManager.getInstance().finishActivity(this);
			}
			// Back key presses are consumed in every branch, so the default back handling never
			// runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		fragment.onToolbarItemSelected(v.getId());
	}

	@Override
	public boolean onToolbarItemSelected(int id) 
	{
		return fragment.onToolbarItemSelected(id);
	}
	

	@Override
	public String getPageName() {
		return "ContactInfoActivity";
	}

}
