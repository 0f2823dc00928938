/*
 * Lets the host user change the login password. Each of the three fields has a PasswordTextWatcher
 * that shows only that field's clear button and enables the complete item only when all three
 * fields are non-blank. The complete action (action_menu) runs checkAndSubmitPassword. It compares
 * the MD5 of the typed old password with the stored login password, requires a new password of 6
 * to 16 letters or digits that equals the confirmation and differs from the old one, and then
 * sends both MD5 values with a progress dialog shown. The result comes back as a broadcast with
 * the action from getPauseFilter. onPauseBroadcast dismisses the dialog; on error 0 it clears the
 * stored passwords and posts a ResetPasswordRunnable after 100 ms.
 */
package com.weldabex.module.setting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.common.CommonPreferences;
import com.weldabex.common.ImRequests;
import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.login.LoginLogic;
import com.weldabex.module.login.LoginPasswordStore;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.Md5Utils;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.widget.ProgressDialogHelper;
import com.weldabex.widget.ToolbarTitleController;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码界面
 * 
 */
public class TLPasswordSettingActivity extends ParentActivity {
	private static final String TAG = "PasswordSettingActivity";
	Context context = null;
	InputMethodManager inputMethodManager = null;
	EditText oldPasswordEdit = null;
	EditText newPasswordEdit = null;
	EditText confirmPasswordEdit = null;
	ImageView clearOldButton;
	ImageView clearNewButton;
	ImageView clearConfirmButton;
	/**
	 * The custom view for the complete menu item. It is inflated in initData, attached in
	 * onCreateOptionsMenu, and enabled and disabled together with the item.
	 */
	private View rightMenuView;
	/**
	 * Stays null until onCreateOptionsMenu runs, and updateCompleteButton dereferences it.
	 */
	private Menu menu;
	private View.OnClickListener clickListener = new PasswordFieldClickListener(this);

	@Override
	protected void initViews() {
		context = this;
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void initData() {
		setContentView(R.layout.passwordsetting_layout);
		oldPasswordEdit = (EditText) this.findViewById(R.id.etOldPassword);
		newPasswordEdit = (EditText) this.findViewById(R.id.etNewpassword);
		confirmPasswordEdit = (EditText) this.findViewById(R.id.etPasswordagain);
		clearOldButton = (ImageView) this.findViewById(R.id.clear_text1);
		clearNewButton = (ImageView) this.findViewById(R.id.clear_text2);
		clearConfirmButton = (ImageView) this.findViewById(R.id.clear_text3);
		// Each watcher's constructor also wires its clear button to clear its own field.
		oldPasswordEdit.addTextChangedListener(new PasswordTextWatcher(oldPasswordEdit, clearOldButton));
		newPasswordEdit.addTextChangedListener(new PasswordTextWatcher(newPasswordEdit, clearNewButton));
		confirmPasswordEdit.addTextChangedListener(new PasswordTextWatcher(confirmPasswordEdit, clearConfirmButton));
		oldPasswordEdit.setOnClickListener(clickListener);
		newPasswordEdit.setOnClickListener(clickListener);
		confirmPasswordEdit.setOnClickListener(clickListener);
		rightMenuView = LayoutInflater.from(context).inflate(R.layout.toolbar_right_menu, null);
		TextView rightButton = (TextView) rightMenuView.findViewById(R.id.tv_right);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(R.string.complete);
		rightMenuView.setOnClickListener(clickListener);
	}

	/**
	 * 监听修改密码结果的广播
	 */
	@Override
	protected IntentFilter getPauseFilter() {
		IntentFilter intentFilter = new IntentFilter();
		// This action string must match the one the password-change broadcast is sent with.
		intentFilter.addAction("com.weldabex.module.onmodifypasswordresult");
		return intentFilter;
	}

	@Override
	public void setUpToolbarTitles(ToolbarTitleController toolbar) {
		toolbar.resetTitleBar();
		toolbar.setToolbarVisibility(View.VISIBLE);
		toolbar.setLeftText(0, R.drawable.btn_back_selector, 0);
		toolbar.setTitle(R.string.update_password, 0, 0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_toolbar, menu);
		MenuItem item = menu.findItem(R.id.action_menu);
		item.setActionView(rightMenuView);
		this.menu = menu;
		// This runs after menu is stored, so updateCompleteButton can reach the item. With all
		// fields still blank, it starts disabled.
		updateCompleteButton();
		// Relies on the first item of menu_toolbar being the complete action.
		MenuItem completeItem = menu.getItem(0);
		completeItem.setTitle(R.string.complete);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onToolbarItemSelected(int resId) {
		switch (resId) {
		case R.id.tv_left:
			onBackPressed();
			break;
		case R.id.action_menu:
			checkAndSubmitPassword();
			break;
		default:
			break;
		}

		return super.onToolbarItemSelected(resId);
	}

	/**
	 * 处理修改密码的结果
	 */
	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {
		if (intent != null && "com.weldabex.module.onmodifypasswordresult".equals(intent.getAction())) {
			ProgressDialogHelper.dismiss();
			// The "result" extra is expected to be JSON with an integer "error". A blank result
			// closes the dialog without any toast.
			String data = intent.getStringExtra("result");
			if (StringUtils.isNotBlank(data)) {
				JSONObject obj;
				try {
					obj = new JSONObject(data);
					// getInt throws when "error" is missing or not numeric, which ends up in the
					// failure toast below.
					int error = obj.getInt("error");
					if (error == 0) { // 密码修改成功
						LoginPasswordStore.clearPasswords();

						Handler handler = new Handler();
						// The Handler is created on the current thread, and the reset runs 100 ms
						// later with this activity.
						handler.postDelayed(new ResetPasswordRunnable(this), 100);

					} else {
						String hint_message = ResourcesUtil.getString2(context,
								R.string.editPwdFailed);
						ToastUtils.showToast(context, hint_message,
								ToastUtils.DURATION_SHORT);
					}
				} catch (JSONException e) {
					AppLog.log(TAG, "解析修改密码json失败！" + data);
					e.printStackTrace();
					String hint_message = ResourcesUtil.getString2(context,
							R.string.editPwdFailed);
					ToastUtils.showToast(context, hint_message,
							ToastUtils.DURATION_SHORT);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {

		inputMethodManager.hideSoftInputFromWindow(
				newPasswordEdit.getApplicationWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		ViewManager.getInstance().finishActivity(this);
		super.onBackPressed();
	}

	@Override
	public String getPageName() {
		return TAG;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that no field consumes hides the keyboard and all three clear buttons.
		inputMethodManager.hideSoftInputFromWindow(
				newPasswordEdit.getApplicationWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		clearOldButton.setVisibility(View.GONE);
		clearNewButton.setVisibility(View.GONE);
		clearConfirmButton.setVisibility(View.GONE);
		return super.onTouchEvent(event);
	}

	/**
	 * 向服务器发出修改密码的通知 newPassword: 需要修改的新密码
	 * 
	 * @param oldPassword
	 * @param newPassword
	 */
	private void submitPasswordChange(String oldPassword, String newPassword) {
		// Both arguments are MD5 strings. The old one is the stored login password, which the
		// caller has already matched against the typed input.
		ImRequests.modifyPassword(oldPassword, newPassword, 0);
		String waiting = ResourcesUtil.getString2(context,
				R.string.please_watting);
		ProgressDialogHelper.show(context, waiting, false, true);
		// 保存新密码为临时密码
		CommonPreferences.getInstance().putString(
				ServerKeyUtil.prependHostKey("TemporarySavePassword"),
				newPassword);
	}

	/**
	 * 校验输入的密码，通过后提交修改
	 */
	final void checkAndSubmitPassword() {
		// The stored login password is compared with the MD5 of the typed old password, so it must
		// be kept in that same MD5 form.
		String correctPassword = LoginPasswordStore.getLoginPassword();
		String newPassword = newPasswordEdit.getText().toString();
		String md5Password = Md5Utils.md5(newPassword);
		String md5OldPassword = oldPasswordEdit.getText().toString();
		md5OldPassword = Md5Utils.md5(md5OldPassword);
		if (md5OldPassword.compareTo(correctPassword) != 0) {
			ToastUtils.showToast(context, context.getResources().getString(R.string.password_is_not_correct),
					ToastUtils.DURATION_SHORT);
			LoginLogic.getInstance().focusInput(oldPasswordEdit, true);
		} else {
			// 正则匹配密码是否合法
			// 密码不合法
			Pattern pattern = Pattern.compile("[a-zA-Z0-9]{6,16}$");
			Matcher matcher = pattern.matcher(newPassword);
			if (!matcher.matches()) {
				String promptString = ResourcesUtil.getString2(context, R.string.alert_title_tips);
				String okString = ResourcesUtil.getString2(context, R.string.sure);
				String msg = ResourcesUtil.getString2(context,
						R.string.show_msg_update_pwd);
				CustomDialogManager.showMessageDialog(context, promptString, okString, msg);

				// 密码合法
			} else {
				String rePassword = confirmPasswordEdit.getText().toString();
				// The length check and compareTo together amount to an exact string match.
				if (newPassword.length() != rePassword.length()
						|| (newPassword.compareTo(rePassword) != 0)) {
					ToastUtils.showToast(context, context.getResources()
							.getString(R.string.sure_password_same),
							ToastUtils.DURATION_SHORT);
					LoginLogic.getInstance()
							.focusInput(confirmPasswordEdit, true);
				} else {
					// The MD5 of the new password is checked against the stored hash. On a match
					// the confirmation is cleared and focus goes back to the new field.
					if (md5Password.compareTo(correctPassword) == 0) { // 不能跟原来的密码一样
						ToastUtils.showToast(context, context.getResources()
								.getString(R.string.new_password_not_same_old_password),
								ToastUtils.DURATION_SHORT);
						LoginLogic.getInstance().focusInput(newPasswordEdit,
								true);
						confirmPasswordEdit.setText("");
					} else {
						clearOldButton.setVisibility(View.GONE);
						clearNewButton.setVisibility(View.GONE);
						clearConfirmButton.setVisibility(View.GONE);
						// Sends the stored old hash and the new hash.
						submitPasswordChange(correctPassword, md5Password);
					}
				}
			}
		}

	}

	/**
	 * 三个输入框都有内容时才启用完成按钮
	 */
	private void updateCompleteButton() {
		// All three fields must pass StringUtils.isNotBlank. menu must already be set, because the
		// item is read from it on both branches.
		if (StringUtils.isNotBlank(oldPasswordEdit.getText().toString())
				&& StringUtils.isNotBlank(newPasswordEdit.getText().toString())
				&& StringUtils.isNotBlank(confirmPasswordEdit.getText().toString())) {
			MenuItem completeItem = menu.getItem(0);
			completeItem.setEnabled(true);
			rightMenuView.setEnabled(true);
		} else {
			rightMenuView.setEnabled(false);
			MenuItem completeItem = menu.getItem(0);
			completeItem.setEnabled(false);
		}
	}

	/**
	 * 输入框联动删除按钮监听
	 * 
	 * @ClassName: PasswordTextWatcher
	 * 
	 */
	class PasswordTextWatcher implements TextWatcher {
		private EditText editText = null;
		private ImageView clearButton = null;

		public PasswordTextWatcher(EditText editText, ImageView clearButton) {
			this.editText = editText;
			this.clearButton = clearButton;
			clearButton.setOnClickListener(new ClearTextClickListener(this, TLPasswordSettingActivity.this,
					editText));
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Every text change recomputes whether the complete button is enabled.
			updateCompleteButton();
			if (StringUtils.isNotBlank(editText.getText().toString())) {
				// Hides the other two fields' clear buttons, so at most the edited field's button
				// is shown.
				switch (editText.getId()) {
				case R.id.etOldPassword:
					clearNewButton.setVisibility(View.GONE);
					clearConfirmButton.setVisibility(View.GONE);
					break;
				case R.id.etNewpassword:
					clearOldButton.setVisibility(View.GONE);
					clearConfirmButton.setVisibility(View.GONE);
					break;
				case R.id.etPasswordagain:
					clearOldButton.setVisibility(View.GONE);
					clearNewButton.setVisibility(View.GONE);
					break;
				default:
					break;
				}

				clearButton.setVisibility(View.VISIBLE);
			} else {
				clearButton.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}

}
