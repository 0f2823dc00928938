/*
 * Base for the app's activities. onCreate records the activity in ViewManager, configures
 * analytics and stores screen size and density in static fields. It then registers the long-lived
 * receiver, runs initViews, initData, initView and loadContent in that order, and builds the
 * toolbar controller when the layout has a toolbar. onResume runs the static resume callback when
 * RoomManager flags a return from the background, then registers the short-lived receiver and
 * starts analytics tracking; onPause and onDestroy undo these steps. Broadcasts reach subclasses
 * through one inner receiver class and a chain of overridable handlers.
 */
package com.weldabex.module;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.Window;

import com.weldabex.module.room.RoomManager;
import com.weldabex.module.statistics.ChatStat;
import com.weldabex.module.statistics.StatisticKeys;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.DensityUtil;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.widget.ActionSheet;
import com.weldabex.widget.PlayerCallback;
import com.weldabex.widget.ToolbarTitleController;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
abstract public class ParentActivity extends ActionBarActivity implements PlayerCallback {
	public static final String TAG = "ParentActivity";
	public static DisplayMetrics displayMetrics;
	/**
	 * These statics are shared by all activities and rewritten by every onCreate, so they hold the
	 * most recently created activity's values; the sizes stay -1 until then.
	 */
	public static int screenWidth = -1;
	public static int screenHeight = -1;
	public static float density = 1.0f;
	/**
	 * Non-null only while registered: the pause receiver from onResume to onPause, the resume
	 * receiver from onCreate to onDestroy or unregisterResumeReceiver.
	 */
	private ParentReceiver pauseReceiver = null;
	private ParentReceiver resumeReceiver = null;

	/**
	 * Set only by initToolbar when the layout has R.id.toolbar; null otherwise, which subclasses
	 * can test through getToolbarManager.
	 */
	private ToolbarTitleController toolbarManager = null;
	private static final String[] excludedActivities = new String[] {
			"ShowDialogActivity"};
	private long createTime;	// 创建时间
	private boolean firstLaunch;	// 是否是第一次启动
	private long startTime;		// onStart的时间
	private long resumeTime;	// onResume的时间

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle args) {
		super.onCreate(args);
		firstLaunch = true;
		createTime = System.currentTimeMillis();
		ViewManager.getInstance().push(this);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);

		displayMetrics = new DisplayMetrics();
		// From API 17 getRealMetrics measures the whole display including system bars; older
		// versions fall back to getMetrics, which reports the app's usable area.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			this.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
			screenWidth = displayMetrics.widthPixels;
			screenHeight = displayMetrics.heightPixels;
		} else {
			this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			screenWidth = displayMetrics.widthPixels;
			screenHeight = displayMetrics.heightPixels;
		}
		int statusBarHeight = DensityUtil.dipToPx(this, 25.0f);
		// Subtracts a fixed 25dp status-bar estimate instead of measuring the bar; for example, if
		// dipToPx returns 75 on a 1920-pixel-tall display, screenHeight becomes 1845.
		screenHeight -= statusBarHeight;
		density = getResources().getDisplayMetrics().density;
		// Registered before any setup hook runs, so getResumeFilter cannot rely on state set in
		// initViews or initData.
		registerBroadcast(true);
		initViews();
		initData();
		initView();
		loadContent();
		// initToolbar looks up R.id.toolbar in the layout the steps above set; without a toolbar
		// setUpToolbarTitles is never called here.
		if (initToolbar() && isToolbarReady()) {
			setUpToolbarTitles(getToolbarManager());
		}
	}

	// Current screens set up in initViews and build their views in initData; older ones set up in
	// initData and build their views in initView or loadContent, which run after it.
	protected void initViews() {
	}

	protected void initData() {
	}

	protected void initView() {
	}

	protected void loadContent() {
	}

	@Override
	protected void onStart() {
		startTime = System.currentTimeMillis();
		super.onStart();
	}


	/**
	 * One callback for all activities; setResumeCallback replaces any previous one, and null
	 * disables it.
	 */
	private static ResumeCallback resumeCallback;
	public interface ResumeCallback {
		public void onResumeFromBackground();
	}

	@Override
	protected void onResume() {
		/*
		 * 从后台回到前台时，调用回调并清除后台标记
		 */
		if (RoomManager.getInstance().inBackground) {
			// onStop hands each stopping activity to RoomManager.isAppInBackground; when
			// inBackground is set here, the callback runs and the flag is lowered before
			// super.onResume, so the next resume skips it.
			if (resumeCallback != null) {
				resumeCallback.onResumeFromBackground();
			}
			RoomManager.getInstance().inBackground = false;
		}

		super.onResume();
		registerBroadcast(false);
		// An excluded page still gets its receiver registered above but skips analytics and the
		// launch-time report.
		for (int i = 0; i < excludedActivities.length; i++) {
			if (excludedActivities[i].equals(getPageName())) {
				return;
			}
		}
		MobclickAgent.onPageStart(getPageName());
		MobclickAgent.onResume(this);
		resumeTime = System.currentTimeMillis();
		AppLog.log(TAG, "页面启动时间" + (resumeTime - createTime));
		reportLaunchTime();
	}

	@Override
	protected void onPause() {
		unregisterBroadcast(false);
		super.onPause();
		for (int i = 0; i < excludedActivities.length; i++) {
			if (excludedActivities[i].equals(getPageName())) {
				return;
			}
		}
		MobclickAgent.onPageEnd(getPageName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		RoomManager.getInstance().isAppInBackground(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Releases both receivers; the short-lived one is normally gone after onPause, and the
		// null checks make the second call harmless.
		unregisterBroadcast(true);
		unregisterBroadcast(false);
		ViewManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// mode 1: no title bar; set before onCreate
	public void setTitleBarMode(int mode) {
		// Any mode other than 1 is ignored.
		if (mode == 1) {
			supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		}
	}

	public ToolbarTitleController getToolbarManager() {
		return toolbarManager;
	}

	//初始化toolbar
	private boolean initToolbar() {
		boolean initSuccess = false;
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		if (toolbar == null) {
			return initSuccess;
		} else {
			toolbarManager = new ToolbarTitleController(this);
			initSuccess = true;
		}
		return initSuccess;
	}

	/*
	 * toolbar title设置
	 * tab设置等
	 */
	@Override
	public void setUpToolbarTitles(ToolbarTitleController toolbarManager) {

	}

	/*
	 * 若子类中需异步init toolbar UI，重写此方法
	 * @see com.weldabex.widget.PlayerCallback#isToolbarReady()
	 */
	@Override
	public boolean isToolbarReady() {
		// Subclasses that build the toolbar later return false here, so onCreate skips
		// setUpToolbarTitles.
		return true;
	}

	/*
	 * option menu监听
	 */
	@Override
	public boolean onToolbarItemSelected(int id) {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Returning false from the default onToolbarItemSelected leaves the menu item unhandled.
		return onToolbarItemSelected(id);
	}

	/*
	 * 广播接收器，用于接收子类中对象register的接收器
	 */
	private class ParentReceiver extends BroadcastReceiver {
		private boolean resumeMode = false;

		public ParentReceiver(boolean isResume) {
			resumeMode = isResume;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (resumeMode) {
				onResumeBroadcast(context, intent);
			} else {
				onPauseBroadcast(context, intent);
			}
		}
	}

	/*
	 * onResume到onPause之间收到的广播处理
	 */
	protected void onPauseBroadcast(Context context, Intent intent) {
		// Default chain onPauseBroadcast, onReceive, onReceiveBroadcast: a subclass can override
		// any link, and overriding an earlier one stops the later ones from running.
		onReceive(context, intent);
	}

	// older screens' names for onPauseBroadcast and getPauseFilter
	protected void onReceive(Context context, Intent intent) {
		onReceiveBroadcast(context, intent);
	}

	protected void onReceiveBroadcast(Context context, Intent intent) {
	}

	/*
	 * onCreate到onDestroy之间收到的广播处理
	 */
	protected void onResumeBroadcast(Context context, Intent intent) {

	}

	// onResume时注册、onPause时注销的接收器的过滤器
	protected IntentFilter getPauseFilter() {
		// Falls back to createIntentFilter; both default to null, and a null filter means no
		// short-lived receiver is registered.
		return createIntentFilter();
	}

	protected IntentFilter createIntentFilter() {
		return null;
	}

	// onCreate时注册、onDestroy时注销的接收器的过滤器
	protected IntentFilter getResumeFilter() {
		return null;
	}

	private void registerBroadcast(boolean isResume) {
		if (isResume) {
			if (resumeReceiver == null) {
				IntentFilter filter = getResumeFilter();
				if (filter != null) {
					resumeReceiver = new ParentReceiver(true);
					safeRegister(resumeReceiver, filter);
				}
			}
		} else {
			if (pauseReceiver == null) {
				IntentFilter filter = getPauseFilter();
				if (filter != null) {
					pauseReceiver = new ParentReceiver(false);
					safeRegister(pauseReceiver, filter);
				}
			}
		}
	}

	private void safeRegister(BroadcastReceiver receiver, IntentFilter filter) {
		try {
			this.registerReceiver(receiver, filter);
		} catch (Exception e) {
			AppLog.log(TAG, "register exception " + e.getMessage());
		}
	}

	private void unregisterBroadcast(boolean isResume) {
		if (isResume) {
			if (resumeReceiver != null) {
				this.unregisterReceiver(resumeReceiver);
				resumeReceiver = null;
			}
		} else {
			if (pauseReceiver != null) {
				this.unregisterReceiver(pauseReceiver);
				pauseReceiver = null;
			}
		}
	}

	// 注销onCreate时注册的广播接收器
	protected void unregisterResumeReceiver() {
		unregisterBroadcast(true);
	}

	/**
	 * Defaults to the runtime class's simple name, which the excluded list and the analytics page
	 * names are compared against.
	 */
	public String getPageName() {
		return getClass().getSimpleName();
	}

	public ActionSheet showActionSheet(String title, String cancel, ActionSheet.ActionSheetListener listener, String ...otherButtons) {
		// The theme is switched before the sheet is built so it uses the ActionSheet style; a null
		// or empty cancel label falls back to the cancel string resource.
		this.setTheme(R.style.ActionSheetStyleIOS7);
		if (StringUtils.isNullOrEmpty(cancel)) {
			cancel = ResourcesUtil.getString2(this, R.string.cancel);
		}
		return ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle(cancel)
				.setTitle(title)
				.setOtherButtonTitles(otherButtons)
				.setCancelableOnTouchOutside(true)
				.setListener(listener)
				.show();
	}

	/*
	 * 计算页面首次启动时间
	 */
	private void reportLaunchTime() {
		// Runs only on the first tracked resume after onCreate; with onCreate at 1000 ms, onStart
		// at 1030 ms and onResume at 1090 ms, the stat carries those three stamps and the page
		// name.
		if (firstLaunch) {
			firstLaunch = false;
			ChatStat stat = new ChatStat();
			stat.type = StatisticKeys.EventCategory.PERFORMANCE.getValue();	// 性能分类
			stat.subType = StatisticKeys.PerformanceType.PAGE_LAUNCH_TIME.getValue();	// 页面启动时间
			stat.statusCode = 0;
			stat.clackTime = createTime;	// onCreate的时间
			stat.setStartTime(startTime)	// onStart的时间
				.setEndTime(resumeTime)	// onResume的时间
				.setPageName(getPageName())	// 页面名
				.report();
		}
	}

	public static void setResumeCallback(ResumeCallback callback) {
		ParentActivity.resumeCallback = callback;
	}
}
