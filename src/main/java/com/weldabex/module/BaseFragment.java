/*
 * Gives each tab fragment of a ParentActivity a shared lifecycle. onActivityCreated sets up
 * analytics and density, runs initViews then initData, registers the long-lived receiver and fills
 * the host toolbar. onResume and onPause register and release the short-lived receiver and open or
 * close an analytics page. One inner receiver class serves both kinds, forwarding to
 * onResumeBroadcast or onPauseBroadcast, and whether each receiver field is null is what prevents
 * double registration. The first tracked resume reports a launch time built from the onCreate,
 * onStart and onResume stamps.
 */
package com.weldabex.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;

import com.weldabex.module.statistics.ChatStat;
import com.weldabex.module.statistics.StatisticKeys;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.callback.FragmentCallbacks;
import com.weldabex.widget.PlayerCallback;
import com.umeng.analytics.MobclickAgent;

/**
 * Fragment counterpart of ParentActivity. Its host activity must be a ParentActivity, because
 * onActivityCreated and isToolbarReady cast getActivity() to it.
 */
public abstract class BaseFragment extends Fragment implements FragmentCallbacks, PlayerCallback {
	public static final String TAG = "BaseFragment";

	/**
	 * Static, so every fragment instance overwrites the same value in onActivityCreated; it stays
	 * 1.0 until the first fragment reaches that point.
	 */
	public static float density = 1.0f;

	/**
	 * Set while the receiver built from getPauseFilter is registered, between onResume and
	 * onPause; null otherwise.
	 */
	private FragmentReceiver pauseReceiver = null;
	/**
	 * Set while the receiver built from getResumeFilter is registered, from onActivityCreated
	 * until onDestroy or unregisterResumeReceiver.
	 */
	private FragmentReceiver resumeReceiver = null;

	/**
	 * Matched exactly against getPageName; matching pages skip analytics tracking and the
	 * launch-time report.
	 */
	private static final String[] excludedFragments = new String[] {"RichListFragment", "NearFragment", "MyQrCodeFragment"};
	private long createTime;	// 创建时间
	private long startTime;		// onStart的时间
	private long resumeTime;	// onResume的时间
	/**
	 * Set in each onCreate and cleared by the first reportLaunchTime, so a fragment instance
	 * reports at most once per creation.
	 */
	private boolean firstLaunch;	// 是否是第一次启动

	@Override
	public void onCreate(Bundle args) {
        // Taken before super.onCreate and onPreCreate so the measured launch time also covers
        // their work.
        createTime = System.currentTimeMillis();
        firstLaunch = true;
        super.onCreate(args);
		onPreCreate(args);
	}

	@Override
	public void onActivityCreated(Bundle args) {
		super.onActivityCreated(args);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(getActivity());
		density = getResources().getDisplayMetrics().density;
		initViews();
		initData();
		// Registered after initViews and initData, so getResumeFilter may depend on state they set
		// up; a null filter registers nothing.
		registerBroadcast(true);
		if (isToolbarReady()) {
			setUpToolbarTitles(((ParentActivity)getActivity()).getToolbarManager());
		}
		onPostActivityCreated(args);
	}

	@Override
	public void onStart() {
		startTime = System.currentTimeMillis();
		super.onStart();
	}

	@Override
	public void onResume() {
		/*
		 * 注册onResume到onPause之间使用的广播接收器
		 */
		registerBroadcast(false);
		super.onResume();
		for (int i = 0; i < excludedFragments.length; i++) {
			// With getPageName returning, say, "NearFragment", the loop returns before
			// onPageStart, so resumeTime is never set and no launch time is reported.
			if (excludedFragments[i].equals(getPageName())) {
				return;
			}
		}
		MobclickAgent.onPageStart(getPageName());
        resumeTime = System.currentTimeMillis();
        reportLaunchTime();
    }

	@Override
	public void onPause() {
		unregisterBroadcast(false);
		// Every pause also counts as a deselection, so subclasses see onDeselected even when no
		// tab change happened.
		onDeselected();
		super.onPause();
		for (int i = 0; i < excludedFragments.length; i++) {
			if (excludedFragments[i].equals(getPageName())) {
				return;
			}
		}
		MobclickAgent.onPageEnd(getPageName());
	}

	/*
	 * 广播接收器，用于接收子类中对象register的接收器
	 */
	private class FragmentReceiver extends BroadcastReceiver {
		private boolean resumeMode = false;

		public FragmentReceiver(boolean isResume) {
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
	 * onActivityCreated到onDestroy之间收到的广播处理
	 */
	protected void onResumeBroadcast(Context context, Intent intent) {

	}

	/*
	 * onResume到onPause之间收到的广播处理
	 */
	protected abstract void onPauseBroadcast(Context context, Intent intent);

	//onResume时注册、onPause时注销的接收器的过滤器
	protected abstract IntentFilter getPauseFilter();

	//onActivityCreated时注册、onDestroy时注销的接收器的过滤器
	protected IntentFilter getResumeFilter() {
		return null;
	}

	//获取界面名字
	public abstract String getPageName();

	//注册广播
	private void registerBroadcast(boolean isResume) {
		// Each branch does nothing when its receiver is already set, so repeated calls register at
		// most one receiver of each kind.
		if (isResume) {
			if (resumeReceiver == null) {
				IntentFilter filter = getResumeFilter();
				if (filter != null) {
					resumeReceiver = new FragmentReceiver(true);
					safeRegister(resumeReceiver, filter);
				}
			}
		} else {
			if (pauseReceiver == null) {
				IntentFilter filter = getPauseFilter();
				if (filter != null) {
					pauseReceiver = new FragmentReceiver(false);
					safeRegister(pauseReceiver, filter);
				}
			}
		}
	}

	/**
	 * Registration goes through the host activity; a failure is only logged, and the receiver
	 * field has already been assigned by then.
	 */
	private void safeRegister(BroadcastReceiver receiver, IntentFilter filter) {
		try {
			getActivity().registerReceiver(receiver, filter);
		} catch (Exception e) {
			AppLog.log(TAG, "register exception " + e.getMessage());
		}
	}

	//注销广播
	private void unregisterBroadcast(boolean isResume) {
		if (isResume) {
			if (resumeReceiver != null) {
				getActivity().unregisterReceiver(resumeReceiver);
				resumeReceiver = null;
			}
		} else {
			if (pauseReceiver != null) {
				getActivity().unregisterReceiver(pauseReceiver);
				pauseReceiver = null;
			}
		}
	}

	/**
	 * Lets a subclass drop the long-lived receiver early; onDestroy then finds the field null and
	 * does nothing.
	 */
	protected void unregisterResumeReceiver() {
		unregisterBroadcast(true);
	}

	@Override
	public void onDestroy() {
		// Only the long-lived receiver is released here; the short-lived one was already released
		// in onPause.
		unregisterBroadcast(true);
		onPreDestroy();
		super.onDestroy();
	}

	protected abstract void initViews();
	protected abstract void initData();

	// fragment View create before 
	@Override
	public void onPreCreate(Bundle args) {
		
	}

	// fragment View created 
	// restore
	@Override
	public void onRestoreState(Bundle args, PersistableBundle pers) {
		
	}

	// fragment view create after
	@Override
	public void onPostActivityCreated(Bundle args) {
		
	}

	// fragment view start before
	@Override
	public void onPreStart() {
		
	}

	// fragment view resume after
	@Override
	public void onPostResume() {
		
	}

	// tab被选中时
	@Override
	public void onSelected() {
		
	}

	// tab取消选中或onPause时
	@Override
	public void onDeselected() {
		
	}


	// fragment view pause before
	@Override
	public void onPrePause() {
		
	}

	// fragment destroy before
	@Override
	public void onPreDestroy() {
		
	}

	//所在activity的toolbar已初始化时才设置toolbar监听
	@Override
	public boolean isToolbarReady() {
		// Returns false while the host has no toolbar, so setUpToolbarTitles is skipped.
		return ((ParentActivity) getActivity()).getToolbarManager() != null;
	}

	@Override
	public boolean onToolbarItemSelected(int id) {
		return false;
	}

	/*
	 * 计算页面首次启动时间
	 */
	private void reportLaunchTime() {
		// Example: created at 1000 ms, started at 1040 ms, resumed at 1100 ms; the stat carries
		// 1000 as clackTime, 1040 as start time and 1100 as end time.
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
}
