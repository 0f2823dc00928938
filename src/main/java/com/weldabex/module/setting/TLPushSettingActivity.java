/*
 * Shows sound and vibration switches for push notifications. initData sets each switch image from
 * CommonPreferences and then attaches listener classes that receive this activity. The switch
 * views and flags are package-visible fields beside those listeners. No pause broadcasts are
 * registered.
 */
package com.weldabex.module.setting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;

import com.weldabex.common.CommonPreferences;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.widget.ToolbarTitleController;

/**
 * 推送设置界面
 * 
 *include R.layout.pushsetting_layout
 */
public class TLPushSettingActivity extends ParentActivity {
	private static final String TAG = "PushSettingActivity";
	ImageView audioSwitch;
	ImageView vibrationSwitch;
	/**
	 * These true defaults last only until initData overwrites them from preferences.
	 */
	boolean audioEnabled = true;
	boolean vibrationEnabled = true;

	@Override
	protected void initViews() {
	}

	@Override
	protected void initData() {
		setContentView(R.layout.pushsetting_layout);
		audioSwitch = (ImageView) findViewById(R.id.btnAudioSlipButton);
		vibrationSwitch = (ImageView) findViewById(R.id.btnvibrationSlipButton);

		// Each switch image shows the stored state: on or off drawable.
		audioEnabled = CommonPreferences.isVoiceOn();
		if (audioEnabled) {
			audioSwitch.setBackgroundResource(R.drawable.switch_on_btn);
		} else {
			audioSwitch.setBackgroundResource(R.drawable.switch_off_btn);
		}

		vibrationEnabled = CommonPreferences.isVibrationOn();
		if (vibrationEnabled) {
			vibrationSwitch.setBackgroundResource(R.drawable.switch_on_btn);
		} else {
			vibrationSwitch.setBackgroundResource(R.drawable.switch_off_btn);
		}

		// The sound switch gets only a touch listener; the vibration switch also gets a click
		// listener.
		audioSwitch.setOnTouchListener(new PushSoundToggleListener(this));
		vibrationSwitch
				.setOnTouchListener(new PushVibrationToggleListener(this));
		vibrationSwitch.setOnClickListener(new PushVibrationClickListener(this));
	}

	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {
	}

	@Override
	protected IntentFilter getPauseFilter() {
		return null;
	}

	@Override
	public void setUpToolbarTitles(ToolbarTitleController toolbar) {
		toolbar.resetTitleBar();
		toolbar.setToolbarVisibility(View.VISIBLE);
		toolbar.setLeftText(0, R.drawable.btn_back_selector, 0);
		toolbar.setTitle(R.string.pushsetting, 0, 0);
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
	public void onBackPressed() {
		// Finishes through ViewManager before the default back handling.
		ViewManager.getInstance().finishActivity(this);
		super.onBackPressed();
	}

	@Override
	public String getPageName() {
		return TAG;
	}
}
