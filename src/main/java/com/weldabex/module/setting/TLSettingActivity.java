/*
 * The main settings screen. Clicks on each row and on the logout button go to
 * SettingItemClickListener, and the logout confirmation sheet reports to LogoutConfirmListener.
 * initViews fetches the host contact, initData loads the layout and shows the charm point value,
 * and onResume refreshes the push status label from the sound and vibration preferences on every
 * return. When the charm screen returns RESULT_OK under REQUEST_CHARM_SETTING, the label is
 * rebuilt from the profile. Back closes an open action sheet, or else finishes with the contact
 * under result code 4.
 */
package com.weldabex.module.setting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.common.CommonPreferences;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.UserProfile;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.widget.ActionSheet;
import com.weldabex.widget.ToolbarTitleController;

public class TLSettingActivity extends ParentActivity {

	private static final String TAG = "SettingActivity";
	/**
	 * These request codes must match the ones used when the child setting screens are started.
	 */
	int REQUEST_CHARM_SETTING = 1; // 魅力值设置的请求标识
	int REQUEST_MESSAGE_SETTING = 2;
	Context context = null;
	private UserProfile userSettings = null; // 用户基本信息
	private Contact currentUser = null;
	private TextView pushStatusText = null;
	private TextView charmValueText = null;
	private String charmText = null; // 魅力值的文本
	/**
	 * Null until a sheet is created; onBackPressed checks it before dismissing.
	 */
	ActionSheet popupMenu = null;
	private View.OnClickListener clickListener = new SettingItemClickListener(this);
	ActionSheet.ActionSheetListener popupListener = new LogoutConfirmListener(this);

	@Override
	protected void initViews() {
		context = this;
		currentUser = HostUserQueue.getInstance().getHostContact();
	}

	@Override
	protected void initData() {
		setContentView(R.layout.setting_layout);
		RelativeLayout pushSetting = (RelativeLayout) this
				.findViewById(R.id.relativelayout_pushsetting);
		RelativeLayout charmSet = (RelativeLayout) this
				.findViewById(R.id.setting_charm_validation);
		RelativeLayout messageSet = (RelativeLayout) this
				.findViewById(R.id.setting_message_validation);
		RelativeLayout blackList = (RelativeLayout) this
				.findViewById(R.id.relativelayout_blacklist);
		RelativeLayout passwordSet = (RelativeLayout) this
				.findViewById(R.id.relativelayout_passwordsetting);
		RelativeLayout clearCache = (RelativeLayout) this
				.findViewById(R.id.relativelayout_clearcache);
		RelativeLayout aboutLeyou = (RelativeLayout) this
				.findViewById(R.id.relativelayout_aboutLeyou);
		Button loginout = (Button) this.findViewById(R.id.btnLoginout);
		pushSetting.setOnClickListener(clickListener);
		charmSet.setOnClickListener(clickListener);
		messageSet.setOnClickListener(clickListener);
		blackList.setOnClickListener(clickListener);
		passwordSet.setOnClickListener(clickListener);
		clearCache.setOnClickListener(clickListener);
		aboutLeyou.setOnClickListener(clickListener);
		loginout.setOnClickListener(clickListener);

		loadCharmValue();
	}

	private void loadCharmValue() {

		charmValueText = (TextView) findViewById(R.id.tv_charm);
		pushStatusText = (TextView) findViewById(R.id.tv_push);
		// Reads from the host contact fetched in initViews, so initViews must run before initData.
		userSettings = currentUser.getProfile();
		String charmValue = String.valueOf(userSettings.getFriendGiftId());
		String point = ResourcesUtil.getString2(context, R.string.point);
		// The value is built from an int, so it is never empty. Example: 0 shows "10" plus point,
		// the same default the charm screen uses; 25 shows "25" plus point.
		if (StringUtils.isNullOrEmpty(charmValue) || "0".equals(charmValue)) {
			charmText = "10" + point;
		} else {
			charmText = charmValue + point;
		}
		charmValueText.setText(charmText);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 设置推送状态的文本
		boolean audioEnabled = CommonPreferences.isVoiceOn();
		boolean vibrationEnabled = CommonPreferences.isVibrationOn();
		// Sound only shows audio, vibration only shows vibration, both show both, and neither
		// leaves the label empty. The third branch is reached only when both are on.
		if (audioEnabled == true && vibrationEnabled == false) {
			pushStatusText.setText(ResourcesUtil.getString2(context,
					R.string.audio));
		} else if (audioEnabled == false && vibrationEnabled == true) {
			pushStatusText.setText(ResourcesUtil.getString2(context,
					R.string.vibration));
		} else if (audioEnabled) {
			pushStatusText.setText(ResourcesUtil.getString2(context,
					R.string.vibration_and_audio));
		} else {
			pushStatusText.setText("");
		}
	}

	@Override
	public void setUpToolbarTitles(ToolbarTitleController toolbar) {
		toolbar.resetTitleBar();
		toolbar.setToolbarVisibility(View.VISIBLE);
		toolbar.setLeftText(0, R.drawable.btn_back_selector, 0);
		toolbar.setTitle(R.string.setting, 0, 0);
	}

	@Override
	public boolean onToolbarItemSelected(int resId) {
		switch (resId) {

		case R.id.tv_left:
			onBackPressed();
			break;
		default:

			break;
		}

		return super.onToolbarItemSelected(resId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CHARM_SETTING
				&& resultCode == RESULT_OK) {
			// Rereads the profile rather than the result intent, because the charm screen returns
			// no extras.
			charmText = userSettings.getFriendGiftId()
					+ ResourcesUtil.getString2(context, R.string.point);
			charmValueText.setText(charmText);
		}
	}

	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {
	}

	@Override
	protected IntentFilter getPauseFilter() {
		return null;
	}


	@Override
	public void onBackPressed() {
		// A back press first closes an open action sheet and keeps the screen.
		if (popupMenu != null && popupMenu.isShowing() == true) {
			popupMenu.dismiss();
		} else {
			// Returns the host contact under "contactModel" with result code 4. The screen closes
			// through ViewManager without super.onBackPressed.
			Intent intent = new Intent();
			intent.putExtra("contactModel", currentUser);
			setResult(4, intent);
			ViewManager.getInstance().finishActivity(this);
		}
	}

	@Override
	public String getPageName() {
		return TAG;
	}
}
