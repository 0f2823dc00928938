/*
 * Code-entry page reached from ForgetPasswordActivity. On a first visit it broadcasts a "send"
 * event to start the SMS countdown. The retry button follows the countdown through tick broadcasts
 * and through LoginLogic's value on resume. Login, retry and the navigation back icon share one
 * click listener, which leads to verifyCode or requestSmsCode. verifyCode binds the number when
 * changing the phone, otherwise it checks the code with a fresh random token. onResponse
 * dispatches on the URL: a failed send cancels the countdown; a successful check starts login with
 * that token as the password; a successful bind closes this page and flags the phone page to close
 * too.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weldabex.WeldabexApp;
import com.weldabex.common.CommonPreferences;
import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.natives.TLIMParams;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.Md5Utils;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.widget.NavigationBarLayout;
import com.weldabex.widget.ProgressDialogHelper;

import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信登录验证码
 * 
 */
public class ForgetPasswordCodeActivity extends ParentActivity implements
		LoginCallback {

	private static final String TAG = ForgetPasswordCodeActivity.class
			.getSimpleName();

	Context context = null;
	NavigationBarLayout navBar = null;
	EditText codeEditText = null;
	Button loginButton = null;
	Button retryButton = null;
	InputMethodManager inputMethodManager = null;

	/** 是否是修改手机号 */
	private boolean isChangePhoneNum = false;

	String mobile = null;

	/**
	 * The "isJump" extra, true when the phone page has opened this page before.
	 */
	private boolean isJump = false; // 是否已跳转过此页面, 是则不重新开始倒计时

	/**
	 * Both callbacks clear it.
	 */
	boolean isSending = false;

	/**
	 * One listener handles the login button, the retry button and the navigation bar's left icon.
	 */
	private View.OnClickListener clickListener = new ForgetPasswordCodeClickListener(this);

	/**
	 * Set in verifyCode and later passed to loginAccount as the password, so a second verifyCode
	 * before the response replaces the value that login will use.
	 */
	private String requestToken = "";

	@Override
	protected void initViews() {

		context = this;
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			mobile = b.getString("mobile");
			isJump = b.getBoolean("isJump");
			isChangePhoneNum = b.getBoolean("isChangePhoneNum");
		}

		// Only the first visit broadcasts "send". On a return visit the running countdown
		// continues and onResume redraws it.
		if (!isJump) {
			AppLog.log(TAG, "发广播要开始倒计时了...");
			broadcastSmsEvent("send");
		}
	}

	/**
	 * 发送短信验证码事件广播
	 */
	void broadcastSmsEvent(String eventtype) {
		Intent sendSmsIntent = new Intent();
		sendSmsIntent.setAction("com.weldabex.module.smsverificationcodeevent");
		sendSmsIntent.putExtra("type", eventtype);
		sendSmsIntent.putExtra("SMSType", "SMSCodeLoginType");
		sendSmsIntent.putExtra("mobile", mobile);
		context.sendBroadcast(sendSmsIntent);
	}

	@Override
	protected void initData() {
		setContentView(R.layout.forgetpasswordcode_layout);
		initNavBar();
		TextView enterCodeTextView = (TextView) findViewById(R.id.tvEnterCode);
		codeEditText = (EditText) findViewById(R.id.etCode);
		loginButton = (Button) findViewById(R.id.btnLogin);
		retryButton = (Button) findViewById(R.id.btnRetry);

		if (isChangePhoneNum) {
			loginButton.setText(ResourcesUtil.getString2(context, R.string.confirm));
		}
		// The login button starts disabled; the confirm label is used only when changing the
		// phone.
		loginButton.setEnabled(false);

		String tips = context.getResources().getString(R.string.our_already_send_code);
		// The prompt is formatted with the target number and shows whatever mobile holds,
		// including null.
		enterCodeTextView.setText(String.format(tips, mobile));

		loginButton.setOnClickListener(clickListener);
		retryButton.setOnClickListener(clickListener);
		codeEditText.addTextChangedListener(codeTextWatcher);

		LoginLogic.getInstance().focusInput(codeEditText, false);
		inputMethodManager.showSoftInput(codeEditText,
				InputMethodManager.SHOW_IMPLICIT);

	}

	/**
	 * 初始化导航栏
	 */
	private void initNavBar() {
		navBar = (NavigationBarLayout) findViewById(R.id.navBar);
		navBar.setLeftIconVisibility(View.VISIBLE);
		navBar.setTitleSize(0);
		navBar.setRightIconVisibility(View.INVISIBLE);

		String title = !isChangePhoneNum ? ResourcesUtil.getString2(context, R.string.enter_verification_code)
				: ResourcesUtil.getString2(context, R.string.bungle_phone);

		navBar.setTitle(1);
		navBar.setTitle(title);
		navBar.setLeftIconResource(R.drawable.btn_back_selector);

		navBar.setLeftIconClickListener(clickListener);

	}

	/**
	 *请求短信验证码
	 * 
	 */
	void requestSmsCode(String tagPhone) {
		ProgressDialogHelper.show(context,
				ResourcesUtil.getString2(context, R.string.please_watting), false, false);
		ApiRequests.sendMobileMsg(this, tagPhone, this);
	}

	/**
	 *验证短信验证码
	 */
	void verifyCode(String Tag, String smsCode) {
		ProgressDialogHelper.show(context,
				ResourcesUtil.getString2(context, R.string.please_watting), false, false);

		if (isChangePhoneNum) {
			// Binding takes the number and code only. The login check also sends a new token.
			ApiRequests.bindMobile(this, Tag, smsCode, this);
		} else {
			// A random long turned to a string and hashed with MD5, so each check request carries
			// a different token.
			requestToken = Md5Utils.md5(String.valueOf(new SecureRandom().nextLong()));
			ApiRequests.checkLogin(this, Tag, smsCode, requestToken,
					this);
		}
	}

	/**
	 * 登录
	 * 
	 * @param uin
	 *            uin号码
	 * @param pwd
	 *            此处的pwd的密码
	 * @param mDomainPlatformTypeNumber
	 *            平台号
	 * @param type
	 *            密码类型
	 */
	private void loginAccount(String uin, String pwd, int mDomainPlatformTypeNumber, int type) {
		// Sets both flags true before login; the back key sets them to false and true instead.
		LoginLogic.getInstance().saveForceModFlags(true, true);

		AppLog.log(TAG, "start login-->uin:" + uin + ", pid:"
				+ mDomainPlatformTypeNumber);

		// pid is only logged; the uin and the token go to the login.
		LoginLogic.getInstance().startLoginProgress(context, uin,
				pwd, type, false, 0, null, null, null);

		// 清除保存的手机号
		clearSavedPhone();
		// 清除倒计时
		updateRetryButton(0);
	}

	/**
	 * 取消短信倒计时
	 */
	private void cancelSmsAndCountdown() {
		// 清除短信信息
		broadcastSmsEvent("cancel");
		// 清除倒计时
		LoginLogic.getInstance().setCountdown(0);
		// 清除计时--->此时为0
		updateRetryButton(0);
	}

	/**
	 * 清除首选项存储的手机号
	 */
	private void clearSavedPhone() {
		// Sends the same cancel broadcast as cancelSmsAndCountdown and also empties the stored
		// number, so the phone page finds nothing to compare against or cancel.
		broadcastSmsEvent("cancel");
		CommonPreferences.getInstance().putString("LastLoginMobilePhone", "");
		LoginLogic.getInstance().setCountdown(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// 点击其他区域时,隐藏键盘
		inputMethodManager.hideSoftInputFromWindow(
				codeEditText.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws from the shared countdown so the button is current when the page returns to the
		// front.
		updateRetryButton(LoginLogic.getInstance().getCountdown());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void updateRetryButton(int time) {
		// Example: time 0 or below enables the button with the retry text; time 45 disables it and
		// formats 45 into the countdown text.
		if (time <= 0) {
			retryButton.setBackgroundResource(R.drawable.btn_forgetpwd_retry_send_bg_selector);
			retryButton.setText(ResourcesUtil.getString2(context, R.string.retry_regist));
			retryButton.setEnabled(true);
		} else {
			retryButton.setBackgroundResource(R.drawable.btn_forgetpwd_retry_bg_selector);
			retryButton.setText(String.format(
					ResourcesUtil.getString2(context, R.string.retry_time), time));
			retryButton.setEnabled(false);
		}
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
		filter.addAction("com.weldabex.module.smsverificationcode_timeevent");
		return filter;
	}

	@Override
	protected void onResumeBroadcast(Context context, Intent intent) {
		String type = intent.getExtras().getString("type");
		int time = intent.getExtras().getInt("time", 0);
		AppLog.log(TAG, "接收验证码时间：" + time + "秒，type is " + type);
		// Only login-type ticks redraw the button. This handler does not update LoginLogic's
		// countdown; the phone page does that.
		if (type.compareTo("SMSCodeLoginType") == 0) {
			updateRetryButton(time);
		}
		super.onResumeBroadcast(context, intent);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back key release zeroes the countdown and sets the flags to false and true before
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// back
			// 清除倒计时
			LoginLogic.getInstance().setCountdown(0);
			LoginLogic.getInstance().saveForceModFlags(false, true);
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 提示是否现在注册
	 */
	protected void showRegisterDialog() {
		String title = ResourcesUtil.getString2(context, R.string.notify);
		String confirmText = ResourcesUtil.getString2(context, R.string.sure);
		String cancelText = ResourcesUtil.getString2(context, R.string.cancel);
		String message = ResourcesUtil.getString2(context, R.string.is_now_regist);
		// 对话框确认--->注册流程
		CustomDialogManager
				.createDialog(context, title, message, confirmText, cancelText,
						false, new RegistRedirectListener(this),
						new DismissDialogListener(this)).show();
	}

	@Override
	public void onResponse(String url, String responseText,
			ErrorInfo error) {
		ProgressDialogHelper.dismiss();
		isSending = false;

		// Responses are dispatched on the request URL; any other URL only clears the dialog and
		// isSending.
		if ("mapi/mobile/sendMsg.html".equals(url)) {
			// On failure the countdown is cancelled so the retry button is enabled again at once.
			if (error.code == 0) {
				// 短信发送成功后，什么也不做
				AppLog.log(TAG, "短信发送成功");
			} else {
				// 出现错误--->取消短信
				cancelSmsAndCountdown();
				error.show(context);
			}

		} else if ("mapi/login/check.html".equals(url)) {
			if (error.code == 0) {
				boolean loginFailed = false;
				try {
					JSONObject jsonObject = new JSONObject(responseText);
					// A missing "pid" or "uin" throws JSONException, which shows the check-failed
					// dialog instead of logging in.
					int domainPlatformTypeNumber = jsonObject.getInt("pid");

					loginAccount(jsonObject.getString("uin"), requestToken,
							domainPlatformTypeNumber,
							TLIMParams.PassWdType.IM_PHONE_NUMBER_PASSWD.VALUE);
				} catch (JSONException e) {
					AppLog.log(TAG, "解析Json失败-->");
					e.printStackTrace();
					loginFailed = true;
				}
				if (loginFailed) {
					String message = ResourcesUtil.getString2(context, R.string.check_login_failed);
					CustomDialogManager.showSureDialog(context, message);
				}

			} else {
				// 出现错误时结束倒计时
				LoginLogic.getInstance().setCountdown(0);
				// This error code brings up the register prompt; any other non-zero code shows its
				// own error.
				if (error.code == -500003) {
					showRegisterDialog();
				} else {
					error.show(context);
				}
			}

		} else if ("mapi/mobile/bind.html".equals(url)) { // 修改手机号

			// 结束倒计时
			LoginLogic.getInstance().setCountdown(0);
			if (error.code == 0) {
				// error.code is 0 here, so phoneBindState becomes 0. The flag below makes
				// ForgetPasswordActivity finish when it resumes, which closes both pages.
				WeldabexApp.getInstance().phoneBindState = error.code;
				WeldabexApp.getInstance().boundPhoneNumber = mobile;
				ForgetPasswordActivity.finishOnResume = true;
				inputMethodManager.hideSoftInputFromWindow(
						codeEditText.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				ViewManager.getInstance().finishActivity(this);
			} else {
				error.show(context);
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

		// Finishes through ViewManager before the default back handling.
		ViewManager.getInstance().finishActivity(this);
		super.onBackPressed();
	}

	@Override
	public String getPageName() {
		return TAG;
	}

	private TextWatcher codeTextWatcher = new ForgetPasswordCodeTextWatcher(this);
}
