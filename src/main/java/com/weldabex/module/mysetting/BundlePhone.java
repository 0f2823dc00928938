/*
 * Shows whether the account has a bound phone number and lets the user start a change of that
 * number. onResume reads the number and lock type from WeldabexApp and turns the lock type into
 * one of two resource strings in lockState. It then writes lockState back to WeldabexApp and calls
 * updateView, which picks the icon and texts by comparing lockState with those same strings. The
 * bind button opens ForgetPasswordActivity with the current number.
 */
package com.weldabex.module.mysetting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldabex.WeldabexApp;
import com.weldabex.module.ActivityStack;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.login.ForgetPasswordActivity;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.widget.NavigationBarLayout;

public class BundlePhone extends ParentActivity implements View.OnClickListener {
	/**
	 * Request code passed with the change-number screen so its result can be told apart from other
	 * requests.
	 */
	private static final int REQUEST_CHANGE_PHONE = 1;
	private Context context = null;
	private ImageView phoneIcon = null;
	private NavigationBarLayout navBar = null;
	private TextView bundleHint = null;
	private TextView phoneNumView = null;
	private TextView promptView = null;
	private Button bindButton = null;
	/**
	 * Holds either the have_lock or the un_lock resource string. It stays null until onResume
	 * runs, so updateView must not be called before that.
	 */
	private String lockState = null;
	private String phoneNumber = "";
	/**
	 * Number passed in by the caller under "phoneNum". onResume falls back to it when WeldabexApp
	 * reports an unrecognised lock type.
	 */
	private String intentPhoneNum = "";

	@Override
	protected void initData() {
		context = this;
		// getExtras() returns null when the launching intent has no extras, so this screen must
		// always be started with a bundle.
		intentPhoneNum = getIntent().getExtras().getString("phoneNum");
	}

	@Override
	protected void initView() {
		setContentView(R.layout.bundle_phone);
		initNavBar();
		phoneIcon = (ImageView) findViewById(R.id.ivPhone);
		bundleHint = (TextView) findViewById(R.id.tvbundleText);
		phoneNumView = (TextView) findViewById(R.id.tvbundleNum);
		promptView = (TextView) findViewById(R.id.tvPrompt);
		bindButton = (Button) findViewById(R.id.btnBundlePhone);
		bindButton.setOnClickListener(this);
	}

	private void initNavBar() {
		navBar = (NavigationBarLayout) findViewById(R.id.navBar);
		navBar.setLeftButtonVisibility(0);
		navBar.setTitleVisibility(0);
		navBar.setRightButtonVisibility(4);
		navBar.setTitle(ResourcesUtil.getString(context, R.string.bungle_phone));
		navBar.setLeftButtonBackground(R.drawable.btn_back_selector);
		navBar.setButtonClickListener(this);
	}

	/**
	 * 更新控件
	 */
	private void updateView() {
		// Branches by string equality with the resource text. A lockState that matches neither
		// string leaves every view unchanged.
		if (lockState.equals(ResourcesUtil.getString(context, R.string.have_lock))) {
			// Only part of the number is shown in the hint text, for example "138******78".
			String tempPhoneNum = maskPhone(phoneNumber);
			phoneIcon.setBackgroundDrawable(ResourcesUtil.getDrawable(context, R.drawable.bindtelphone));
			bundleHint.setText(ResourcesUtil.getString(context, R.string.you_have_bundle_phonenum) + tempPhoneNum);
			promptView.setText(ResourcesUtil.getString(context, R.string.bundle_long_text));
			bindButton.setText(ResourcesUtil.getString(context, R.string.change_phonenum));
		} else if (lockState.equals(ResourcesUtil.getString(context, R.string.un_lock))) {
			if (phoneNumView != null) {
				phoneNumView.setVisibility(View.GONE);
			}
			phoneIcon.setBackgroundDrawable(ResourcesUtil.getDrawable(context, R.drawable.notbindtelphone));
			bundleHint.setText(ResourcesUtil.getString(context, R.string.have_not_bundle_phonenum));
			promptView.setText(ResourcesUtil.getString(context, R.string.unbundle_long_text));
			bindButton.setText(ResourcesUtil.getString(context, R.string.bungle_phonenum));
		}
	}

	/*
	 * 屏蔽手机号码
	 */
	private String maskPhone(String phone) {
		// Keeps characters 0–2 and everything from index 9 on. For "13812345678" this gives "138"
		// + "******" + "78". An input shorter than 9 characters throws
		// StringIndexOutOfBoundsException.
		String zero = phone.substring(0, 3);
		String tail = phone.substring(9);
		return zero + "******" + tail;
	}

	/*
	 * 按钮点击监听器，包括了第一状态和更换绑定后的状态
	 */
	@Override
	public void onClick(View view) {
		// The navigation bar's back button shares this listener, so it is matched by id before the
		// switch on the other view ids.
		if (view.getId() == navBar.getLeftButtonId()) {
			ActivityStack.getInstance().finishActivity(BundlePhone.this);
		} else {
			switch (view.getId()) {
			case R.id.btnBundlePhone:
				// The "isChangePhoneNum" flag and the old number tell the next screen that this is
				// a number change rather than a password reset.
				Intent intent = new Intent(context, ForgetPasswordActivity.class);
				intent.putExtra("isChangePhoneNum", true);
				intent.putExtra("phoneNum", phoneNumber);
				// onResume runs again on return, so the screen is rebuilt from whatever WeldabexApp
				// holds at that point.
				startActivityForResult(intent, REQUEST_CHANGE_PHONE);
				overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
				break;
			}
		}
	}

	@Override
	protected void onReceive(Context arg0, Intent arg1) {
	}

	@Override
	protected IntentFilter createIntentFilter() {
		return null;
	}

	@Override
	protected void onResume() {

		// 获取数据
		phoneNumber = WeldabexApp.getInstance().phoneNum;
		// Re-read on every resume, so the result of the change screen is picked up here and not
		// through a result callback.
		int lockType = WeldabexApp.getInstance().phoneLockType;

		// 更新数据
		switch (lockType) {
		// Lock type 0 means a number is bound. Both -1 and 1 show the unbound layout.
		case 0:
			lockState = ResourcesUtil.getString(context, R.string.have_lock);
			break;
		case -1:
		case 1:
			lockState = ResourcesUtil.getString(context, R.string.un_lock);
			break;
		default:
			// Codes other than 0, -1 and 1 land here. If the screen was opened with a number, that
			// number is restored as bound and written back to WeldabexApp with lock type 0, so later
			// resumes take the case 0 path.
			if (StringUtils.isEmpty(intentPhoneNum)) {
				// Reached only when no number was passed in. The toast and the hidden number view
				// appear only when WeldabexApp also holds no number.
				if (StringUtils.isEmpty(phoneNumber)) {
					if (lockType != -1) {
						ToastUtils.show(context, "绑定失败，请重新绑定", Toast.LENGTH_SHORT);
						phoneNumView.setVisibility(View.GONE);
						lockState = ResourcesUtil.getString(context, R.string.un_lock);
						break;
					}
					lockState = ResourcesUtil.getString(context, R.string.un_lock);
					break;
				} else {
					lockState = ResourcesUtil.getString(context, R.string.un_lock);
					break;
				}
			} else {
				// 恢复为原来绑定的号码
				ToastUtils.show(context, "绑定失败，已绑定回原来的号码", Toast.LENGTH_SHORT);
				lockState = ResourcesUtil.getString(context, R.string.have_lock);
				// Restores the passed-in number in both the field and WeldabexApp, so the app-wide
				// state agrees with what this screen shows.
				phoneNumber = intentPhoneNum;
				WeldabexApp.getInstance().phoneNum = intentPhoneNum;
				lockType = 0;
				WeldabexApp.getInstance().phoneLockType = lockType;
			}
		}

		// Publishes the display state app-wide before the views are redrawn, so other screens see
		// the same lockState string.
		WeldabexApp.phoneLockState = lockState;
		updateView();
		// Called last, after the views already reflect the fresh WeldabexApp data.
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Removes this activity from the app's own ActivityStack before the platform's back
		// handling finishes it.
		ActivityStack.getInstance().finishActivity(this);
		super.onBackPressed();
	}

}
