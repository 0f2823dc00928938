/*
 * Hosts the clear-cache page, where a cached-data row and a messages row share one click listener.
 * The flags, handler, reset runnable and clear task sit in package-private fields, and the helper
 * objects are each created with this activity.
 */
package com.weldabex.module.setting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.widget.ToolbarTitleController;

public class TLCacheSettingActivity extends ParentActivity {
	Context context=null;
	
	/**
	 * None of these flags is read or written in this class's own code; they start false.
	 */
	boolean cacheCleared = false;
	boolean messageCleared = false;
	boolean clearing = false;
	Handler handler = new Handler();
	
	private View.OnClickListener clickListener = new CacheSettingClickListener(this);
	
	Runnable clearRunnable = new ResetClearFlagRunnable(this);

	/**
	 * An AsyncTask instance can be executed only once, so this field allows a single run unless it
	 * is replaced.
	 */
	AsyncTask<Void, Void, Boolean> clearTask = new ClearCacheTask(this);
	@Override
	protected void initViews() {
		context = this;
	}
	@Override
	protected void initData() {
		setContentView(R.layout.clearcache_layout);
		RelativeLayout rl_clearcache = (RelativeLayout) findViewById(R.id.relativelayout_clearcache);
		RelativeLayout rl_clearMessage = (RelativeLayout) findViewById(R.id.relativelayout_clearMessage);
		rl_clearcache.setOnClickListener(clickListener);
		rl_clearMessage.setOnClickListener(clickListener);
	}
	
	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {
		
	}
	@Override
	public void setUpToolbarTitles(ToolbarTitleController toolbarController) {
		toolbarController.resetTitleBar();
		toolbarController.setToolbarVisibility(View.VISIBLE);
		toolbarController.setLeftText(View.VISIBLE, R.drawable.btn_back_selector, 0);
		toolbarController.setTitle(R.string.clearcache,View.VISIBLE,0);
	}
	@Override
	public boolean onToolbarItemSelected(final int id) {
		switch(id)
		{
		case R.id.tv_left://返回设置页
			onBackPressed();
			break;
		}
		
		return super.onToolbarItemSelected(id);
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
	public String getPageName() {
		return logTag;
	}
	private static final String logTag = "CacheSettingActivity";
}
