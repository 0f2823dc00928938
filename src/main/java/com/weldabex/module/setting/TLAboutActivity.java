/*
 * Shows the app version on the about page and wires the score, feature-introduction and
 * check-update rows to one shared click listener. When the "updateaboutshow" preference is true,
 * onResume clears it and runs checkUpdate. checkUpdate either shows an update dialog built from
 * stored preferences or, if the update service is not running, starts UpdateService.
 * showUpdateDialog picks the dialog by action type and hands the md5 of the network version to the
 * confirm and install listeners. isFastClick gives a two-second debounce shared by all instances
 * through a static timestamp.
 */
package com.weldabex.module.setting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.common.CommonPreferences;
import com.weldabex.common.UpdateService;
import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.DeviceInfo;
import com.weldabex.utils.Md5Utils;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.widget.ToolbarTitleController;

public class TLAboutActivity  extends ParentActivity {

	Context context = null;
	
	/**
	 * Action types read from the "actiontype" preference select the case in showUpdateDialog; the
	 * stored default 0 matches none of them, so no dialog is shown.
	 */
	private static final int TYPE_UPDATE = 1;
	private static final int TYPE_INSTALL = 2;
	private static final int TYPE_LATEST = 3;
	
	private View.OnClickListener clickListener = new AboutClickListener(this);
	
	@Override
	protected void initViews() {
		context = this;
	}
	@Override
	protected void initData() {
		setContentView(R.layout.about_layout);
		RelativeLayout rl_score = (RelativeLayout) findViewById(R.id.rel_toScore);
		RelativeLayout rl_functionIsIntroduced = (RelativeLayout) findViewById(R.id.rel_functionIsIntroduced);
		RelativeLayout rl_checkUpdate = (RelativeLayout) findViewById(R.id.rel_chack_update);
		TextView tv_version = (TextView) findViewById(R.id.tvAboutVersion);
		String version = DeviceInfo.getAppVersionName(context);
		// about_version is a format pattern whose placeholder takes the version name.
		tv_version.setText(String.format(ResourcesUtil.getString2(context, R.string.about_version), version));
		rl_score.setOnClickListener(clickListener);
		rl_functionIsIntroduced.setOnClickListener(clickListener);
		rl_checkUpdate.setOnClickListener(clickListener);
	}
	
	/**
	 * Static, so the debounce window is shared by every instance of this activity and outlives a
	 * single activity instance.
	 */
	private static long lastClickTime;
	// true when called again within 2 seconds of the last accepted call
	final boolean isFastClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// Rejected calls leave lastClickTime alone, so the window runs from the last accepted
		// call: with last 10,000 ms, a call at 11,500 returns true, and one at 12,100 returns
		// false and becomes the new reference. A zero or negative gap, as after a clock change,
		// counts as accepted.
		if (0 < timeD && timeD < 2000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
	
	
	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {
		
	}
	
	@Override
	protected IntentFilter getPauseFilter() {
		return null;
	}
	private void checkUpdate() {
		// The three values are read up front; if the service is not running they go unused, and
		// the service is started with isAutoUpdate and isClose set instead.
		int type=CommonPreferences.getInstance().getInt("actiontype",0);
		String content=CommonPreferences.getInstance().getString("updatecontent","");
		String netversion=CommonPreferences.getInstance().getString("netversion","");
		boolean isRunning=CacheManager.getInstance().isUpdateServiceRunning(context);
		if(isRunning){
			showUpdateDialog(type, content, context,netversion);
	    }else{
	    	Intent intent=new Intent(context, UpdateService.class);
	    	intent.putExtra("isAutoUpdate", true);
	    	intent.putExtra("isClose", true);
	    	context.startService(intent);
	    }
	}
	private void showUpdateDialog(int type,String content,Context context, String netVersion){
		// Hashed once here and passed to both the update listener and the install listener.
		String md5 = Md5Utils.md5(netVersion);
		View contentView = LayoutInflater.from(context).inflate(R.layout.update_versiontips_layout, null);
		TextView tvTips = (TextView) contentView.findViewById(R.id.tvTips);
		String title=null;
		String leftBtnText=null;
		String rightBtnText=null;
		switch (type) {
		case TYPE_UPDATE:
			title = ResourcesUtil.getString2(context, R.string.found_new_version);
			leftBtnText = ResourcesUtil.getString2(context, R.string.after_to_ask);
			rightBtnText = ResourcesUtil.getString2(context, R.string.update_now);
			tvTips.setText(content);
			CustomDialogManager.createDialogWithView(context, title, contentView, content, leftBtnText, rightBtnText, false,new 
					AboutStopUpdateListener(this), new UpdateConfirmListener(this, md5, context)).show();
			break;
		case TYPE_INSTALL:
			title = ResourcesUtil.getString2(context, R.string.found_new_version);
			leftBtnText = ResourcesUtil.getString2(context, R.string.after_to_ask);
			rightBtnText = ResourcesUtil.getString2(context, R.string.install_now);
			
			// The install case prefixes the already-downloaded notice, both in the tip view and in
			// the text given to the dialog.
			tvTips.setText(ResourcesUtil.getString2(context, R.string.have_download_newest_version)+"\n"+content);
			CustomDialogManager.createDialogWithView(context, title, contentView, ResourcesUtil.getString2(context, R.string.have_download_newest_version)+"\n"+content, leftBtnText, rightBtnText, false,new 
			AboutStopServiceListener(this), new InstallApkListener(this, context, md5)).show();
			break;
		case TYPE_LATEST:
			title = ResourcesUtil.getString2(context, R.string.is_newest_version);
			rightBtnText = ResourcesUtil.getString2(context, R.string.sure);
			tvTips.setText(content);
			// The latest-version case passes no left button text and no left listener, only the
			// confirm side.
			CustomDialogManager.createDialogWithView(context, title, contentView, content, null, rightBtnText, false, null,
					new ResetUpdateTypeListener(this)).show();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		// The flag is cleared before checkUpdate runs, so one setting of it produces one check
		// even if the activity resumes again.
		if(CommonPreferences.getInstance().getBoolean("updateaboutshow", false)){
			CommonPreferences.getInstance().putBoolean("updateaboutshow", false);
			AppLog.log(logTag, "about show dialog");
			checkUpdate();
		}
		super.onResume();
	}
	
	@Override
	public void setUpToolbarTitles(ToolbarTitleController toolbarController) {
		toolbarController.resetTitleBar();
		toolbarController.setToolbarVisibility(View.VISIBLE);
		toolbarController.setLeftText(View.VISIBLE, R.drawable.btn_back_selector, 0);
		toolbarController.setTitle(R.string.about,View.VISIBLE,0);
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
	public void onBackPressed() {
		ViewManager.getInstance().finishActivity(this);
		super.onBackPressed();
	}
	@Override
	public String getPageName() {
		return logTag;
	}
	private static final String logTag = "AboutActivity";
}
