/*
 * Shows the app version and three tappable rows, and can pop up an update dialog. initData sets
 * the context that initView and initNavBar read. The rows and the back button share
 * AboutClickListener. On resume, a one-shot config flag triggers checkUpdate, which reads cached
 * update info from ConfigManager. It then either shows a dialog chosen by the action type or, when
 * offline, starts UpdateService. The dialog buttons are handled by listener classes that receive
 * this activity.
 */
package com.weldabex.module.mysetting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.common.ConfigManager;
import com.weldabex.common.UpdateService;
import com.weldabex.core.DialogBuilder;
import com.weldabex.module.ActivityStack;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.utils.AppInfoUtils;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.PasswordEncryptor;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.widget.NavigationBarLayout;

/**
 * 关于页面
 * 
 */
public class AboutActivity extends ParentActivity {
	private static final String logTag = "AboutActivity";
	
	/**
	 * Action types read from the actiontype config key; showUpdateDialog picks the dialog by them.
	 */
	public static final int TYPE_UPDATE = 1;
	public static final int TYPE_INSTALL = 2;
	public static final int TYPE_LATEST = 3;
	
	/**
	 * Assigned in initData; initView and initNavBar read it, so initData must run first.
	 */
	Context context = null;
	boolean checkingUpdate = false;
	
	NavigationBarLayout navBar = null;
	private RelativeLayout scoreLayout = null;
	private RelativeLayout introLayout = null;
	private RelativeLayout updateLayout = null;
	private TextView versionText = null;
	
	private View.OnClickListener clickListener = new AboutClickListener(this);

	@Override
	protected void initView() {
		setContentView(R.layout.about_layout);
		initNavBar();
		
		scoreLayout = (RelativeLayout) findViewById(R.id.rel_toScore);
		introLayout = (RelativeLayout) findViewById(R.id.rel_functionIsIntroduced);
		updateLayout = (RelativeLayout) findViewById(R.id.rel_chack_update);
		versionText = (TextView) findViewById(R.id.tvAboutVersion);
		String versionName = AppInfoUtils.getVersionName(context);
		String versionString = ResourcesUtil.getString(context, R.string.about_version);
		// The about_version string is used as a format pattern, with the version name as its only
		// argument.
		String versionTxt = String.format(versionString, versionName);
		versionText.setText(versionTxt);
		
		scoreLayout.setOnClickListener(clickListener);
		introLayout.setOnClickListener(clickListener);
		updateLayout.setOnClickListener(clickListener);
	}
	
	@Override
	protected void initData() {
		context = this;
	}
	
	private void initNavBar() {
		navBar = (NavigationBarLayout) findViewById(R.id.navBar);
		navBar.setLeftVisibility(0);
		navBar.setTitleVisibility(0);
		navBar.setRightVisibility(View.INVISIBLE);
		navBar.setTitle(ResourcesUtil.getString(context, R.string.about));
		navBar.setLeftImage(R.drawable.btn_back_selector);
		navBar.setLeftClickListener(clickListener);
	}
	
	/**
	 * Static, so the click window is shared by every instance.
	 */
	private static long lastClickTime;
	/**
	 * Returns true within 2000 ms after the last accepted click and leaves the timestamp
	 * unchanged, so taps inside the window do not extend it. For example, with a click accepted at
	 * 0, a tap at 1500 is fast, and a tap at 2100 is accepted and becomes the new start. A zero or
	 * negative gap counts as not fast.
	 */
	public boolean isFastClick() {
	    long currentClickTime=System.currentTimeMillis();
	    long time=currentClickTime-lastClickTime;
	    if (0<time && time<2000) {
	        return true;
	    }
	    lastClickTime = currentClickTime;
	    return false;
	}

	@Override
	protected void onReceiveBroadcast(Context context, Intent intent) {
		
	}
	
	@Override
	protected IntentFilter getReceiverFilter() {
		return null;
	}
	
	private void checkUpdate() {
		// Missing keys give type 0, which showUpdateDialog ignores, and empty strings for the
		// texts.
		int actiontype = ConfigManager.getInstance().getInt("actiontype", 0);
		String updateContent = ConfigManager.getInstance().getString("updatecontent", "");
		String netVersion = ConfigManager.getInstance().getString("netversion", "");
		boolean isOnline = NetworkChecker.getInstance().isAvailable(context);
		// With a network, the cached info is shown; without one, UpdateService is started with
		// isAutoUpdate and isClose set.
		if (isOnline) {
			showUpdateDialog(actiontype, updateContent, context, netVersion);
		} else {
			Intent syncIntent = new Intent(context, UpdateService.class);
			syncIntent.putExtra("isAutoUpdate", true);
			syncIntent.putExtra("isClose", true);
			context.startService(syncIntent);
		}
	}
	
	private Dialog showUpdateDialog(int type, String updateContent,
			Context context, String version) {
		Dialog tips = null;
		// The version is passed through PasswordEncryptor before the update and install listeners
		// receive it.
		String newVersion = PasswordEncryptor.encrypt(version);
		View view = LayoutInflater.from(context).inflate(
				R.layout.update_versiontips_layout, null);
		TextView tvContent = (TextView) view.findViewById(R.id.tvTips);
		String title = null;
		String middleBtn = "";
		String rightBtn = "";
		// Any other type shows nothing and returns null.
		switch (type) {
		case TYPE_UPDATE:
			//非强制更新
			title = ResourcesUtil.getString(context, R.string.found_new_version);
			middleBtn = ResourcesUtil.getString(context, R.string.after_to_ask);
			rightBtn = ResourcesUtil.getString(context, R.string.update_now);
			tvContent.setText(updateContent);
			tips = DialogBuilder.createDialog(context, title, view, updateContent,
					middleBtn, rightBtn, false,
					new AskLaterListener(this),
					new UpdateNowListener(this, newVersion, context));
			tips.show();
			break;
		case TYPE_INSTALL:
			//已经下载
			title = ResourcesUtil.getString(context, R.string.found_new_version);
			middleBtn = ResourcesUtil.getString(context, R.string.after_to_ask);
			rightBtn = ResourcesUtil.getString(context, R.string.install_now);
			// The text view gets the downloaded notice and the content joined by a newline, while
			// the message argument below joins them with nothing between.
			tvContent.setText(ResourceUtils
					.getString(context,
							R.string.have_download_newest_version)
					+ "\n" + updateContent);
			tips = DialogBuilder
					.createDialog(context,
							title,
							view,
							ResourceUtils
									.getString(context,
											R.string.have_download_newest_version)
									+ "" + updateContent, middleBtn,
							rightBtn, false,
							new InstallLaterListener(this),
							new InstallNowListener(this,
									newVersion, context));
			tips.show();
			break;
		case TYPE_LATEST:
			//已经是最新版本
			title = ResourcesUtil.getString(context, R.string.is_newest_version);
			rightBtn = ResourcesUtil.getString(context, R.string.sure);
			tvContent.setText(updateContent);
			// The latest-version dialog has no middle button and no middle listener.
			tips = DialogBuilder.createDialog(context, title, view,
					updateContent, null, rightBtn, false,
					null, new LatestVersionListener(this));
			tips.show();
			break;
		default:
			break;
		}
		return tips;
	}
	
	@Override
	protected void onResume() {
		boolean showCheck = ConfigManager.getInstance().getBoolean("updateaboutshow", false);
		if (showCheck) {
			// The flag is cleared before checkUpdate, so the dialog comes up once each time the
			// flag is set.
			ConfigManager.getInstance().putBoolean("updateaboutshow", false);
			AppLog.log(logTag, "about show dialog");
			checkUpdate();
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		// Removes this activity from ActivityStack before the default back handling.
		ActivityStack.getInstance().finishActivity(AboutActivity.this);
		super.onBackPressed();
	}
}
