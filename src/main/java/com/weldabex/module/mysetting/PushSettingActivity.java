/*
 * Shows two on/off switches, for notification sound and for vibration, and writes each change to
 * AudioSettings. initViews loads the stored values into audioOn and vibrationOn and picks the on
 * or off drawable for each. Each switch's touch listener flips its flag and the stored setting
 * when the finger lifts. The screen registers no broadcast actions, and both back paths remove it
 * from ActivityStack.
 */
package com.weldabex.module.mysetting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.weldabex.module.ActivityStack;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.utils.AudioSettings;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.widget.NavigationBarLayout;

/**
 * 推送设置界面。 1.声音 2.震动
 */
public class PushSettingActivity extends ParentActivity {

	private Context context = null;

	/** 导航栏 */
	private NavigationBarLayout navBar = null;
	ImageView audioSwitch;
	ImageView vibrationSwitch;
	/**
	 * These mirror the stored settings. They start true but are overwritten in initViews before
	 * any touch can arrive.
	 */
	boolean audioOn = true;
	boolean vibrationOn = true;

	@Override
	protected void initServices() {
		this.context = this;
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.pushsetting_layout);
		audioSwitch = (ImageView) findViewById(R.id.btnAudioSlipButton);
		vibrationSwitch = (ImageView) findViewById(R.id.btnvibrationSlipButton);
		/** 初始化导航栏 **/
		initNavBar();
		/** 音频开关 **/
		audioOn = AudioSettings.isAudioOn();
		if (audioOn) {
			audioSwitch.setBackgroundResource(R.drawable.switch_on_btn);
		} else {
			audioSwitch.setBackgroundResource(R.drawable.switch_off_btn);
		}
		/** 震动开关 **/
		vibrationOn = AudioSettings.isVibrationOn();
		if (vibrationOn) {
			vibrationSwitch.setBackgroundResource(R.drawable.switch_on_btn);
		} else {
			vibrationSwitch.setBackgroundResource(R.drawable.switch_off_btn);
		}
		audioSwitch.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN only redraws the current state. The toggle happens on ACTION_UP,
				// which writes the opposite value and then flips audioOn: for example, with
				// audioOn true, lifting the finger shows the off drawable, calls setAudioOn(false)
				// and sets audioOn to false. Returning true consumes every event, so no click
				// listener on this view fires.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:{
					if (audioOn) {
						audioSwitch.setBackgroundResource(R.drawable.switch_on_btn);
					} else {
						audioSwitch.setBackgroundResource(R.drawable.switch_off_btn);
					}
				}
					break;
				case MotionEvent.ACTION_UP: {
					if (audioOn) {
						audioSwitch.setBackgroundResource(R.drawable.switch_off_btn);
						AudioSettings.setAudioOn(false);
					} else {
						audioSwitch.setBackgroundResource(R.drawable.switch_on_btn);
						AudioSettings.setAudioOn(true);
					}
					audioOn = !audioOn;
				}
					break;
				}
				return true;
			}
		});

		vibrationSwitch.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Same scheme as the sound switch: the press only redraws, and lifting the finger
				// stores the opposite vibration setting and flips vibrationOn.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (vibrationOn) {
						vibrationSwitch.setBackgroundResource(R.drawable.switch_on_btn);
					} else {
						vibrationSwitch.setBackgroundResource(R.drawable.switch_off_btn);
					}
					break;
				case MotionEvent.ACTION_UP:
					if (vibrationOn) {
						vibrationSwitch.setBackgroundResource(R.drawable.switch_off_btn);
						AudioSettings.setVibrationOn(false);
					} else {
						vibrationSwitch.setBackgroundResource(R.drawable.switch_on_btn);
						AudioSettings.setVibrationOn(true);
					}
					vibrationOn = !vibrationOn;
					break;
				}
				return true;
			}
		});
		vibrationSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * 初始化导航栏
	 */
	@SuppressWarnings("deprecation")
	private void initNavBar() {
		navBar = (NavigationBarLayout) findViewById(R.id.navBar);
		navBar.setLeftVisibility(0);
		navBar.setTitleVisibility(0);
		navBar.setRightVisibility(View.INVISIBLE);
		navBar.setTitle((CharSequence) ResourcesUtil.getString(context, R.string.pushsetting));
		navBar.setLeftBackground(R.drawable.btn_back_selector);
		navBar.setLeftClickListener(clickListener);
	}

	/**
	 * 界面监听事件：返回键。
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		// Finishes first, then removes the activity from ActivityStack, which is the reverse of
		// the order in onBackPressed.
		@Override
		public void onClick(View v) {
			PushSettingActivity.this.finish();
			ActivityStack.getInstance().removeActivity(PushSettingActivity.this);
		}
	};

	@Override
	protected void onReceive(Context context,Intent intent) {
	}

	@Override
	protected IntentFilter createIntentFilter() {
		// No filter, matching the empty onReceive above: this screen handles no broadcasts.
		return null;
	}

	@Override
	public void onBackPressed() {
		ActivityStack.getInstance().removeActivity(this);
		super.onBackPressed();
	}

}
