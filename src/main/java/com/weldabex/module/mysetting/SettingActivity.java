/*
 * Main settings screen: it shows the current user's charm value and the sound and vibration
 * notification status. Taps on each settings row, the logout button and the back image all go to
 * one ItemClickHandler. initFields reads the current user before initViews binds the rows and
 * calls loadCharmValue. onResume refreshes the notification status every time the screen comes
 * back, onActivityResult takes updated users back from the charm and profile editors, and Back
 * hands the current user to the caller with result code 4.
 */
package com.weldabex.module.mysetting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.module.ActivityStack;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.f.ContactModel;
import com.weldabex.module.f.UserProfile;
import com.weldabex.utils.AudioSettings;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.widget.ActionSheet;
import com.weldabex.widget.NavigationBarLayout;
import com.weldabex.c.AccountManager;

public class SettingActivity extends ParentActivity {

	/**
	 * Static flag other screens can set; the next onResume of this activity clears it and finishes
	 * the activity.
	 */
	public static boolean needRefresh = false;

	ActionSheet dropdownPanel;

	// 导航栏布局
	NavigationBarLayout navBar = null;

	// 个性化设置界面信息
	// 声音开关
	private boolean audioOn = true;
	// 振动开关
	private boolean vibrationOn = true;
	UserProfile userProfile = null;
	Context context = null;

	// 当前用户
	ContactModel currentUser = null;

	// 推送设置状态
	private TextView pushStatusText = null;

	// 魅力值文本
	private TextView charmText = null;

	/**
	 * Request code whose OK result carries a new user and the charm label text.
	 */
	int editRequestCode = 1;

	/**
	 * Request code whose OK result carries an updated user and its profile.
	 */
	int profileRequestCode = 2;

	int requestCode = 1;

	// 魅力值
	String charmValue = null;

	String pendingText = null;

	// UI组建
	// 推送设置
	private RelativeLayout pushSettingItem = null;

	// 魅力值验证
	private RelativeLayout charmItem = null;

	// 消息验证
	private RelativeLayout messageItem = null;

	// 黑名单
	private RelativeLayout blacklistItem = null;

	// 密码设置
	private RelativeLayout passwordItem = null;

	// 清除缓存
	private RelativeLayout clearCacheItem = null;

	// 关于乐优
	private RelativeLayout aboutItem = null;

	// 注销登录
	private Button logoutButton = null;

	/**
	 * One handler serves all rows, the logout button and the nav back image; it is built with the
	 * activity, so it exists before initViews attaches it.
	 */
	private View.OnClickListener itemClickListener = new ItemClickHandler(this);
	
	@Override
	protected void initFields() {
		this.context = this;
		this.currentUser = AccountManager.getInstance().getCurrentUser();
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.setting_layout);

		initNavBar();

		// 推送设置
		pushSettingItem = (RelativeLayout) findViewById(R.id.relativelayout_pushsetting);
		// 魅力值验证
		charmItem = (RelativeLayout) findViewById(R.id.setting_charm_validation);
		// 消息验证
		messageItem = (RelativeLayout) findViewById(R.id.setting_message_validation);
		// 黑名单
		blacklistItem = (RelativeLayout) findViewById(R.id.relativelayout_blacklist);
		// 密码设置
		passwordItem = (RelativeLayout) findViewById(R.id.relativelayout_passwordsetting);
		// 清除缓存
		clearCacheItem = (RelativeLayout) findViewById(R.id.relativelayout_clearcache);
		// 关于乐优
		aboutItem = (RelativeLayout) findViewById(R.id.relativelayout_aboutLeyou);
		// 注销登录
		logoutButton = (Button) findViewById(R.id.btnLoginout);

		pushSettingItem.setOnClickListener(itemClickListener);
		charmItem.setOnClickListener(itemClickListener);
		messageItem.setOnClickListener(itemClickListener);
		blacklistItem.setOnClickListener(itemClickListener);
		passwordItem.setOnClickListener(itemClickListener);
		clearCacheItem.setOnClickListener(itemClickListener);
		aboutItem.setOnClickListener(itemClickListener);
		logoutButton.setOnClickListener(itemClickListener);
		loadCharmValue();
	}

	private void initNavBar() {
		navBar = (NavigationBarLayout) findViewById(R.id.navBar);

		navBar.setLeftImageVisibility(0);
		navBar.setTitleVisibility(0);
		navBar.setRightButtonVisibility(View.INVISIBLE);
		navBar.setTitle(ResourcesUtil.getString(context, R.string.setting));
		navBar.setLeftImage(R.drawable.btn_back_selector);

		navBar.setLeftImageListener(itemClickListener);
	}

	/**
	 * A missing profile is replaced by an empty UserProfile so the charm lookup cannot hit null.
	 * An empty or "0" charm is shown as 10: "0" gives "10" plus the point suffix, while "25" gives
	 * "25" plus the suffix.
	 */
	public void loadCharmValue() {
		charmText = (TextView) findViewById(R.id.tv_charm);
		pushStatusText = (TextView) findViewById(R.id.tv_push);
		userProfile = this.currentUser.getProfile();
		if (userProfile == null) {
			userProfile = new UserProfile();
		}

		String charm = userProfile.getCharm();
		if (!StringUtils.isEmpty(charm)
				&& !"0".equals(charm)) {
			charmValue = charm
					+ ResourcesUtil.getString(this.context, R.string.point);
		} else {// 如果魅力值为空或者为0，则显示为10分
			charmValue = "10"
					+ ResourcesUtil.getString(this.context, R.string.point);
		}
		charmText.setText(charmValue);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (needRefresh) {
			// The flag is reset before finishing so the next instance does not close itself as
			// well.
			needRefresh = false;
			ActivityStack.getInstance().finishActivity(this);
		}

		// 刷新推送状态
		audioOn = AudioSettings.isAudioOn();
		vibrationOn = AudioSettings.isVibrationOn();
		if (audioOn && !vibrationOn) {
			pushStatusText.setText(ResourceUtils
					.getString(this.context, R.string.audio));
		} else if (!audioOn && vibrationOn) {
			pushStatusText.setText(ResourcesUtil.getString(this.context,
					R.string.vibration));
		} else if (audioOn) {
			pushStatusText.setText(ResourcesUtil.getString(this.context,
					R.string.vibration_and_audio));
		} else {
			pushStatusText.setText("");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 接收魅力值修改完成的結果
		if (requestCode == this.editRequestCode) {
			// 获取选中的结果码
			if (resultCode == RESULT_OK) {
				currentUser = (ContactModel) data.getExtras()
						.get("contactModel");
				charmValue = data.getExtras().getString("setText");
				charmText.setText(charmValue);
			}
		} else if (requestCode == this.profileRequestCode) {// 接收个人信息修改完成后的结果
			if (resultCode == RESULT_OK) {
				currentUser = (ContactModel) data.getExtras()
						.get("contactModel");
				// Only the cached profile is refreshed; the charm label keeps its text until
				// loadCharmValue runs again.
				userProfile = currentUser.getProfile();

			}
		}
	}

	@Override
	protected void onReceive(Context context, Intent intent) {

	}

	@Override
	protected IntentFilter getReceiverFilter() {
		return null;
	}

	ActionSheet.NavigationBarListener panelListener = new PanelCallback(this);

	@Override
	public void onBackPressed() {
		// Back first closes an open action sheet; only a later Back leaves the screen, returning
		// the current user with result code 4.
		if (dropdownPanel != null && dropdownPanel.isShowing()) {
			dropdownPanel.dismiss();
		} else {
			Intent intent = new Intent();

			intent.putExtra("contactModel", this.currentUser);
			setResult(4, intent);
			ActivityStack.getInstance().finishActivity(this);

		}

	}

}
