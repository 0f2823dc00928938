/*
 * Shows the QR code card fragment in the toolbar layout, with a back icon and title in the toolbar
 * and the more-actions menu inflated. Toolbar selections go to the fragment. The left item first
 * finishes the activity through onBackPressed, and its id is still passed on to the fragment
 * afterwards.
 */
package com.weldabex.module.mysetting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Menu;

import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.widget.ToolbarTitleController;

/**
 * 类描述：我的二维码页面
 */

public class MyQrCodeActivity extends ParentActivity 
{
	private static final String TAG = "MyQrCodeActivity";

    private QrCodeCardFragment qrFragment = null;
	
	@Override
	protected void initViews() {
	}

	@Override
	protected void initData() {
		setContentView(R.layout.toolbar_activity);
		qrFragment = new QrCodeCardFragment();
		// The fragment is added into ll_content and shown in the same transaction.
		getSupportFragmentManager().beginTransaction().add(R.id.ll_content, qrFragment).show(qrFragment).commit();
	}

	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {
	}
	
	@Override
	protected IntentFilter getPauseFilter(){
		return null;
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_more_action, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void setUpToolbarTitles(ToolbarTitleController toolbar) {
		// Zero for the text and trailing argument leaves only the back icon.
		toolbar.setLeftText(0, R.drawable.btn_back_selector, 0);
		toolbar.setTitle(R.string.my_qrcode_card, 0, 0);
	}

	@Override
	public boolean onToolbarItemSelected(int id) 
	{
		if (id == R.id.tv_left)
			onBackPressed();
		return qrFragment.onToolbarItemSelected(id);
	}
	
	@Override
	public void onBackPressed()
	{
		// super is not called; the activity is closed only through ViewManager.
		ViewManager.getInstance().finishActivity(this);
	}
	
	
	@Override
	public String getPageName() {
		return "MyQrCodeActivity";
	}

}
