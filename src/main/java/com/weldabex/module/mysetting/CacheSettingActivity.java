/*
 * Screen with two tappable rows, one for clearing the cache and one for clearing messages. A
 * single CacheClickListener serves both rows and the navigation bar, and a Handler, a
 * HideMessageTask runnable and a ClearCacheTask are created with this activity when it is
 * constructed. Their shared state lives in the package-private flags and fields below.
 */
package com.weldabex.module.mysetting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.weldabex.module.ActivityStack;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.widget.NavigationBarLayout;

/**
 * 清除缓存和清空消息
 * 
 */
public class CacheSettingActivity extends ParentActivity {
	Context context = null;
	/** 标题栏 */
	NavigationBarLayout navBar = null;
	/**
	 * Package-private so that the helper objects, which each receive this activity, can reach
	 * them.
	 */
	boolean isClearing = false;
	boolean isCleared = false;
	boolean hasCache = false;
	long delayMillis = 2000;
	/** 清除缓存控件 */
	private RelativeLayout clearCacheLayout = null;
	/** 清楚消息控件 */
	private RelativeLayout clearMessageLayout = null;
	/** 处理器 */
	Handler handler = new Handler();
	/** 点击监听 */
	private View.OnClickListener clickListener = new CacheClickListener(this);
	/**
	 * Created in a field initializer, so it exists before initData sets context and before any
	 * view is inflated.
	 */
	Runnable hideMessageTask = new HideMessageTask(this);
	/** 清楚缓存异步任务 */
	AsyncTask<Void, Void, Boolean> clearCacheTask = new ClearCacheTask(this);

	@Override
	protected void initData() {
		context = this;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.clearcache_layout);
		initNavBar();
		clearCacheLayout = (RelativeLayout) findViewById(R.id.relativelayout_clearcache);
		clearMessageLayout = (RelativeLayout) findViewById(R.id.relativelayout_clearMessage);
		// Both rows share one listener, which must tell them apart by view id.
		clearCacheLayout.setOnClickListener(clickListener);
		clearMessageLayout.setOnClickListener(clickListener);
	}

	/**
	 * Reads context for the title, so it relies on initData having run first.
	 */
	private void initNavBar() {
		navBar = (NavigationBarLayout) findViewById(R.id.navBar);
		navBar.setLeftButtonVisibility(0);
		navBar.setTitleVisibility(0);
		navBar.setRightButtonVisibility(4);
		navBar.setTitle(ResourcesUtil.getString(context, R.string.clearcache));
		navBar.setLeftButtonBackground(R.drawable.btn_back_selector);
		navBar.setButtonClickListener(clickListener);
	}

	@Override
	protected void onReceive(Context arg0, Intent arg1) {
	}

	@Override
	protected IntentFilter createIntentFilter() {
		return null;
	}

	@Override
	public void onBackPressed() {
		// Clears this activity from ActivityStack before the default back handling.
		ActivityStack.getInstance().finishActivity(this);
		super.onBackPressed();
	}

}
