/*
 * Collects a phone number and requests an SMS code for it before opening
 * ForgetPasswordCodeActivity. Tapping next trims the input, rejects an empty entry or one equal to
 * the phoneNum extra, and validates it. It warns when the number differs from the
 * "LastLoginMobilePhone" preference, then either sends the request or, if the code page was
 * already opened, goes straight back to it. On a successful send, onResponse calls
 * goToCodeActivity, which stores the number in that preference and sets isJump. Every exit path
 * calls exitCountdown, which broadcasts a cancel for the stored number, clears it and zeroes the
 * countdown in LoginLogic.
 */
package com.weldabex.module.login;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.weldabex.common.CommonPreferences;
import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.utils.InputValidator;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.widget.ProgressDialogHelper;
import com.weldabex.widget.ToolbarTitleController;

/**
 * 找回密码页面
 */
public class ForgetPasswordActivity extends ParentActivity implements
		View.OnClickListener, LoginCallback {

	private static final String TAG = ForgetPasswordActivity.class
			.getSimpleName();
	/**
	 * Static, so it is shared by all instances. ForgetPasswordCodeActivity sets it after a
	 * successful bind, and onResume consumes it.
	 */
	public static boolean finishOnResume = false;

	private Context context = null;

	EditText phoneEditText = null;
	ImageButton clearButton = null;
	private InputMethodManager inputMethodManager = null;

	/**
	 * 是否是修改手机号,入口变了,所以标题也变了
	 */
	private boolean isChangePhoneNum = false;
	/**
	 * The number from the "phoneNum" extra. It is null when absent, so the same-number check in
	 * onClick never matches.
	 */
	private String phoneNum = null;

	/**
	 * True from sending the SMS request until onResponse or onRequestCancelled clears it. While
	 * true, next taps neither overwrite currentPhone nor send again.
	 */
	boolean isSending = false;
	boolean isJump = false; // 是否已跳转过验证码页面, 再次跳转时不重新请求发送短信

	/**
	 * Holds the number for goToCodeActivity after a send succeeds, because onResponse is not given
	 * the phone.
	 */
	private String currentPhone = "";

	@Override
	protected void initViews() {

		context = this;

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		Bundle b = getIntent().getExtras();
		// Without extras both fields keep their defaults: false and null.
		if (b != null) {
			isChangePhoneNum = getIntent().getExtras().getBoolean(
					"isChangePhoneNum");
			phoneNum = b.getString("phoneNum");
		}
	}

	@Override
	protected void initData() {
		setContentView(R.layout.forgetpassword_layout);

		phoneEditText = (EditText) findViewById(R.id.etMobilePhone);
		clearButton = (ImageButton) findViewById(R.id.imgClear);
		Button nextButton = (Button) findViewById(R.id.btnNext);
		Button registButton = (Button) findViewById(R.id.btnRegist);

		phoneEditText.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		registButton.setOnClickListener(this);

		phoneEditText.addTextChangedListener(phoneTextWatcher);
		// Focuses the phone field and asks for the soft keyboard as soon as the layout is set.
		LoginLogic.getInstance().focusInput(phoneEditText, false);
		inputMethodManager.showSoftInput(phoneEditText,
				InputMethodManager.SHOW_IMPLICIT);

	}

	@Override
	protected void onResume() {
		// 修改手机号成功后返回此页面时, 结束此页面
		if (finishOnResume) {
			// Reset before finishing so that a later instance of this page does not close itself
			// on its first resume.
			finishOnResume = false;
			inputMethodManager.hideSoftInputFromWindow(
					phoneEditText.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			ViewManager.getInstance().finishActivity(this);
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		inputMethodManager.hideSoftInputFromWindow(
				phoneEditText.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onDestroy() {
		// Clears the stored number and zeroes the countdown even when the page closes without a
		// back or toolbar action.
		exitCountdown();
		super.onDestroy();
	}

	@Override
	public void setUpToolbarTitles(ToolbarTitleController toolBar) {
		if (isChangePhoneNum) {
			toolBar.setTitle(getResources().getString(R.string.check_phoneNum), 0, 0);
		} else {
			toolBar.setTitle(getResources().getString(R.string.mobile_verification_login),
					0, 0);
		}
		toolBar.setLeftText(0, R.drawable.btn_back_selector, 0);
	}

	@Override
	public boolean onToolbarItemSelected(int i) {
		switch (i) {
		case R.id.tv_left:
			// 隐藏软键盘
			inputMethodManager.hideSoftInputFromWindow(
					phoneEditText.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			// 恢复初始状态
			exitCountdown();

			ViewManager.getInstance().finishActivity(this);
			break;
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.etMobilePhone:
			// The clear button is shown only when the field has text at the moment it is tapped.
			if (phoneEditText.getText().toString().length() == 0) {
				clearButton.setVisibility(View.GONE);
			} else {
				clearButton.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.imgClear:
			phoneEditText.setText("");
			break;
		case R.id.btnNext:
			String phone = phoneEditText.getText().toString().trim();
			// Stored before validation, so it holds the most recent tap made while no send
			// request is in flight, even an invalid one.
			if (!isSending) {
				currentPhone = phone;
			}

			// Runs after trim, so input of only spaces counts as empty and shows the
			// enter-your-number dialog.
			if (StringUtils.isNullOrEmpty(phone)) {
				String title = ResourcesUtil.getString2(context, R.string.opps_notify);
				String ok = ResourcesUtil.getString2(context, R.string.sure);
				String message = ResourcesUtil.getString2(context, R.string.plz_enter_ur_phone_num);
				CustomDialogManager.showMessageDialog(context, title, ok, message);
				inputMethodManager.hideSoftInputFromWindow(phoneEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} else if (StringUtils.isNotBlank(phone) && phone.equals(phoneNum)) {
				// 手机号相同给出提示
				String title = ResourcesUtil.getString2(context, R.string.alert_title_tips);
				String ok = ResourcesUtil.getString2(context, R.string.sure);
				String message = ResourcesUtil.getString2(context, R.string.same_phone_num);
				CustomDialogManager.showMessageDialog(context, title, ok, message);
				inputMethodManager.hideSoftInputFromWindow(phoneEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} else {
				// A number that fails format validation shows a one-button dialog and returns
				// before any request, leaving isSending unchanged.
				InputValidator.ValidateResult result = InputValidator.validatePhone(context, phone);
				String title = ResourcesUtil.getString2(context, R.string.alert_title_tips);
				String positiveBtn = ResourcesUtil.getString2(context, R.string.confirm);
				String negativeBtn = ResourcesUtil.getString2(context, R.string.cancel);
				String message = result.message;
				if (!result.isValid()) {
					CustomDialogManager.createDialog(
							context, title, message, positiveBtn, null, false,
							new ForgetPasswordDialogListener(this), null).show();
					return;
				}

				/*
				 * 比较这次输入的手机号和最后保存的手机号是否一致. 如果不一致, 先提醒一下
				 */
				final String lastPhoneNum = CommonPreferences.getInstance()
						.getString("LastLoginMobilePhone", "");
				// A mismatch with the last saved number shows a confirm/cancel dialog whose
				// listeners get both numbers; this tap then returns without sending.
				InputValidator.ValidateResult validateResult = InputValidator
						.validatePhoneMatch(context, lastPhoneNum, phone);
				if (!validateResult.isValid()) {
					message = ResourcesUtil.getString2(context, R.string.enter_mobilephone_different);
					CustomDialogManager.createDialog(
							context,
							title,
							message,
							positiveBtn,
							negativeBtn,
							false,
							new ForgetPasswordConfirmListener(this, lastPhoneNum,
									phone),
							new ForgetPasswordCancelListener(this)).show();
					return;
				}
				// This check follows the dialogs, so a repeat tap during a request still validates
				// but never sends a second request.
				if (isSending) {
					return;
				}
				/**
				 * 已经跳转过验证码页面时直接跳转, 否则先请求发送短信
				 */
				if (isJump) {
					// After the first jump, the code page is reopened for this number without a
					// new SMS. It also receives isJump=true, so it does not restart the countdown.
					goToCodeActivity(phone);
				} else {
					// Set before the request. Both callbacks clear it, whatever the outcome.
					isSending = true;
					sendCodeRequest(phone);
				}

			}
			break;
		case R.id.btnRegist:
			// 恢复初始状态
			exitCountdown();
			// Clears countdown state, opens registration, and finishes this page and the pages
			// tracked above it.
			startActivity(new Intent(context, RegistActivity.class));
			overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
			ViewManager.getInstance().finishActivity(this);
			ViewManager.getInstance().finishAllAbove(null);
			break;
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// 点击其他区域时,隐藏键盘
		inputMethodManager.hideSoftInputFromWindow(phoneEditText.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is the back key. Returning true consumes it, so super.onKeyDown does not
		// handle it.
		if (keyCode == 4) {

			final WindowManager.LayoutParams attrs = getWindow()
					.getAttributes();
			if (attrs.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
				getWindow().setSoftInputMode(2);
				attrs.softInputMode = 2;
			}
			// 恢复初始状态
			exitCountdown();
			ViewManager.getInstance().finishActivity(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected IntentFilter getPauseFilter() {
		return null;
	}

	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {

	}

	@Override
	protected IntentFilter getResumeFilter() {
		IntentFilter filter = new IntentFilter();
		// Countdown ticks arrive on this action; onResumeBroadcast handles them.
		filter.addAction("com.weldabex.module.smsverificationcode_timeevent");
		return filter;
	}

	@Override
	protected void onResumeBroadcast(Context context, Intent intent) {
		String type = intent.getExtras().getString("type");
		int time = intent.getExtras().getInt("time", 0);
		AppLog.log(TAG, "接收验证码时间：" + time + "秒，type is " + type);
		// Only login-type ticks are copied into LoginLogic's shared countdown, which the code page
		// reads on resume.
		if (type.compareTo("SMSCodeLoginType") == 0) {
			LoginLogic.getInstance().setCountdown(time);
		}
		super.onResumeBroadcast(context, intent);
	}

	@Override
	public void onResponse(String url, String responseText,
			ErrorInfo error) {

		// The dialog and isSending are reset for any response, so a failed send still allows a new
		// tap.
		ProgressDialogHelper.dismiss();
		isSending = false;
		// An empty body ends here; error.code is examined only for the sendMsg URL.
		if (!StringUtils.isNullOrEmpty(responseText)) {
			// 忘记密码发送短信
			if ("mapi/mobile/sendMsg.html".equals(url)) {
				// Code 0 opens the code page with the number saved when next was tapped.
				if (error.code == 0) {
					// 发送成功后跳转到验证登录页面
					goToCodeActivity(currentPhone);
				} else {
					error.show(context);
				}
			} 

		}

	}

	@Override
	public void onRequestCancelled(String url, String responseText) {
		ProgressDialogHelper.dismiss();
		isSending = false;
	}

	@Override
	public void onBackPressed() {
		// 恢复初始状态
		exitCountdown();
		ViewManager.getInstance().finishActivity(this);
		super.onBackPressed();
	}

	@Override
	public String getPageName() {
		return TAG;
	}

	/**
	 * The result comes back through this activity's onResponse or onRequestCancelled.
	 */
	void sendCodeRequest(String phone) {
		ProgressDialogHelper.show(context,
				ResourcesUtil.getString2(context, R.string.please_watting), false,
				false);
		ApiRequests.sendMobileMsg(context, phone, this);
	}

	/**
	 * isJump is put into the intent before it is flipped. The first open passes false, so the code
	 * page starts the countdown; later opens pass true.
	 */
	void goToCodeActivity(String phone) {
		// 保存当前手机号到首选项
		CommonPreferences.getInstance().putString("LastLoginMobilePhone",
				phone);
		Intent intent = new Intent(context, ForgetPasswordCodeActivity.class);
		intent.putExtra("mobile", phone);
		intent.putExtra("isChangePhoneNum", isChangePhoneNum);
		intent.putExtra("isJump", isJump);
		ViewManager.getInstance().startActivity(this, intent, false);
		isJump = true;
	}

	/**
	 * 退出计时, 将保存下来的电话号码置为空
	 */
	private void exitCountdown() {
		AppLog.log(TAG, "exitTimeDown退出发广播取消倒计时任务");
		String phone = CommonPreferences.getInstance().getString(
				"LastLoginMobilePhone", "");
		// The cancel broadcast and the clearing happen only when a non-blank number is stored; the
		// countdown is zeroed either way.
		boolean isNull = StringUtils.isNotBlank(phone);
		if (isNull) {
			broadcastCancelSms(phone);
			AppLog.log(TAG, "将保存下来的手机号置为空");
			CommonPreferences.getInstance().putString("LastLoginMobilePhone",
					"");
		}
		LoginLogic.getInstance().setCountdown(0);
	}

	private void broadcastCancelSms(String phone) {
		// Uses the same action as the code page's send broadcast, with type "cancel" and the login
		// SMS type.
		Intent cancelSmsIntent = new Intent();
		cancelSmsIntent.setAction("com.weldabex.module.smsverificationcodeevent");
		cancelSmsIntent.putExtra("type", "cancel");
		cancelSmsIntent.putExtra("SMSType", "SMSCodeLoginType");
		cancelSmsIntent.putExtra("mobile", phone);
		context.sendBroadcast(cancelSmsIntent);
	}

	/**
	 * Created at construction time with this activity passed in.
	 */
	private TextWatcher phoneTextWatcher = new ForgetPasswordTextWatcher(this);
}
