/*
 * Screen where a new password is entered twice and submitted, shared by the registration flow and
 * the forgot-password flow. The enterType extra chooses the tip text, decides whether a toolbar
 * back button appears, and decides whether the hardware back key is swallowed. Confirm checks the
 * password format, then runs InputValidator, then sends an MD5 hash through
 * ImRequests.modifyPassword. The same hash is parked in preferences. The server reply comes back
 * as the modify-password broadcast; on error code 0 the parked hash is saved as the login password
 * and the screen closes.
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
import android.widget.ImageButton;
import android.widget.TextView;

import com.weldabex.common.CommonPreferences;
import com.weldabex.common.ImRequests;
import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.natives.TLIMParams;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.InputValidator;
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

public class SetPasswordActivity extends ParentActivity implements View.OnClickListener{

	private static final String TAG = "SetPasswordActivity";
	private Context context = null;
	private TextView tipsView = null;
	private EditText passwordInput = null;
	EditText confirmInput = null;
	ImageButton clearPasswordButton = null;
	ImageButton clearConfirmButton = null;
	Button confirmButton = null;
	private InputMethodManager inputMethodManager = null;
	/**
	 * Defaults to the forgot-password flow; initViews overrides it from the extras, and initData,
	 * setUpToolbarTitles and the key handlers all branch on it.
	 */
	private int enterType = LoginLogic.EnterType.FORGET_PWD.getValue();

	@Override
	protected void initViews() {
		context = this;
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		Bundle bundle = getIntent().getExtras();
		// With no extras at all, the forgot-password default stays in place.
		if(bundle != null){
			enterType = bundle.getInt("enterType", LoginLogic.EnterType.FORGET_PWD.getValue());
		}
	}

	@Override
	protected void initData() {
		setContentView(R.layout.setpassword_layout);
		tipsView = (TextView) findViewById(R.id.tvTips);
		passwordInput = (EditText) findViewById(R.id.etPassword);
		confirmInput = (EditText) findViewById(R.id.etConfirmPassword);
		clearPasswordButton = (ImageButton) findViewById(R.id.imgClearPassword);
		clearConfirmButton = (ImageButton) findViewById(R.id.imgClearConfirmPassword);
		confirmButton = (Button) findViewById(R.id.btnConfirm);
		
		// The tags mark which field is which, for code that reads the fields back by tag.
		passwordInput.setTag("pwd");
		confirmInput.setTag("cpwd");
		// Starts disabled; the text watchers attached below are the only shown code that can
		// enable it again.
		confirmButton.setEnabled(false);
		
		passwordInput.setOnClickListener(this);
		confirmInput.setOnClickListener(this);
		clearPasswordButton.setOnClickListener(this);
		clearConfirmButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		// The holders are not stored anywhere; each one only registers its watcher on the field it
		// is given.
		new PasswordFieldWatcher(passwordInput);
		new PasswordFieldWatcher(confirmInput);
		if(enterType == LoginLogic.EnterType.REGIST.getValue()){
			tipsView.setText(ResourcesUtil.getString2(context, R.string.setpassword));
		}else{
			tipsView.setText(ResourcesUtil.getString2(context, R.string.forget_setpassword));
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The confirm field's window token is used to hide the keyboard whichever field had focus,
		// because both fields share one window.
		inputMethodManager.hideSoftInputFromWindow(confirmInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void setUpToolbarTitles(ToolbarTitleController titleController) {
		titleController.setTitle(getResources().getString(R.string.setprassword_title), 0, 0);
		// The back arrow is added only for registration entry; the forgot-password flow shows the
		// title alone.
		if(enterType == LoginLogic.EnterType.REGIST.getValue()){
			titleController.setLeftText(0, R.drawable.btn_back_selector, 0);
		}
		
	}

	@Override
	public boolean onToolbarItemSelected(int id) {

		switch (id) {

		case R.id.tv_left:
			inputMethodManager.hideSoftInputFromWindow(confirmInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			ViewManager.getInstance().finishActivity(SetPasswordActivity.this);
			break;
		}
		// Returns true for every id, including ones that match no case.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping a field shows the clear button for that field only when it has text, and always
		// hides the other field's clear button.
		case R.id.etPassword:
			if(passwordInput.getText().toString().length() != 0){
				clearPasswordButton.setVisibility(View.VISIBLE);
				clearConfirmButton.setVisibility(View.GONE);
			}else {
				clearPasswordButton.setVisibility(View.GONE);
				clearConfirmButton.setVisibility(View.GONE);
			}
			break;
		case R.id.etConfirmPassword:
			if(confirmInput.getText().toString().length() != 0){
				clearPasswordButton.setVisibility(View.GONE);
				clearConfirmButton.setVisibility(View.VISIBLE);
			}else {
				clearPasswordButton.setVisibility(View.GONE);
				clearConfirmButton.setVisibility(View.GONE);
			}
			break;
		case R.id.imgClearPassword:
			passwordInput.setText("");
			break;
		case R.id.imgClearConfirmPassword:
			confirmInput.setText("");
			break;
		case R.id.btnConfirm:
			String password = passwordInput.getText().toString().trim();
			String confirmPassword = confirmInput.getText().toString().trim();
			final String title = ResourcesUtil.getString2(context, R.string.alert_title_tips);
			final String negative = ResourcesUtil.getString2(context, R.string.confirm);
			
			// matches() requires the whole trimmed input to be 6 to 16 ASCII letters or digits.
			// For example, "abc12" fails on length, "abc_123" fails on the underscore, and
			// "abc123" passes.
			Pattern mPattern = Pattern.compile("[a-zA-Z0-9]{6,16}$");
			Matcher mMatcher  = mPattern.matcher(password);
			if(!mMatcher.matches()){
				final String negative2 = ResourcesUtil.getString2(context, R.string.sure);
				final String message2 = ResourcesUtil.getString2(context, R.string.show_msg_update_pwd);
				CustomDialogManager.showMessageDialog(context, title,
						negative2, message2);
				return;
			}
			
			
			// Runs only after the format check passes; comparing the two entries is left to
			// InputValidator.
			final InputValidator.ValidateResult validateResult = InputValidator.validatePassword(context, password, confirmPassword);
			final String message = validateResult.message;
			// 判断验证结果
			if (!validateResult.isValid()){
				// On validation failure, the dialog's button goes through
				// SetPasswordConfirmListener, which puts focus back on the confirm field.
				CustomDialogManager.createDialog(context, title, message, negative,
						null, false, new SetPasswordConfirmListener(SetPasswordActivity.this),
						null).show();
				return;
			}
			savePassword(password);
			break;
		}

	}

	/**
	 * Sends the change request and parks the hash in preferences; the result is handled later in
	 * onPauseBroadcast.
	 */
	private void savePassword(String password) {
		int loginType = LoginPasswordStore.getLoginType();
		// The account argument for the request is the value LoginPasswordStore.getLoginPassword
		// returns, not a number typed on this screen.
		String loginNum = LoginPasswordStore.getLoginPassword();
		// Only the MD5 hash leaves this method; the plain password is neither sent nor stored.
		String passwordMd5 = Md5Utils.md5(password);
		ImRequests.modifyPassword(loginNum,
				passwordMd5, loginType);
		String message = ResourcesUtil.getString2(context, R.string.please_watting);
		// Shown after the request is issued and dismissed again when the result broadcast arrives.
		ProgressDialogHelper.show(context, message, false, true);
		//暂存要保存的密码，修改成功后要使用它
		CommonPreferences.getInstance().putString(ServerKeyUtil.prependHostKey("TemporarySavePassword"),passwordMd5);
	}

	/**
	 * Attaches a SetPasswordTextWatcher, built around this holder, to one password field.
	 */
	class PasswordFieldWatcher {
		final SetPasswordActivity activity = SetPasswordActivity.this;
		EditText editText = null;
		private TextWatcher watcher = new SetPasswordTextWatcher(this);

		public PasswordFieldWatcher(EditText editText) {
			this.editText = editText;
			// A null field gets no listener, and the constructor returns quietly.
			if (editText != null){
				editText.addTextChangedListener(watcher);
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		 // Touches that no child view consumes hide the keyboard; returning false leaves the event
		 // unhandled.
		 inputMethodManager.hideSoftInputFromWindow(confirmInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		 return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In registration mode the back key is reported as handled, so the screen cannot be
			// left with it. In forgot-password mode false is returned. In both cases super is
			// skipped.
			return isRegistEntry();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return isRegistEntry();
		}
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * True only when the screen was entered from registration.
	 */
	private boolean isRegistEntry() {
		if(enterType == LoginLogic.EnterType.REGIST.getValue())
			return true;
		return false;
	}



	@Override
	protected IntentFilter getPauseFilter() {
		IntentFilter filter = new IntentFilter();
		// Registers the action that onPauseBroadcast checks for.
		filter.addAction("com.weldabex.module.onmodifypasswordresult");
		return filter;
	}

	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			if("com.weldabex.module.onmodifypasswordresult".equals(action)){
				// The progress dialog closes on any modify-password result, including blank or
				// unparseable replies.
				ProgressDialogHelper.dismiss();
				String result = intent.getStringExtra("result");
				// A blank result only closes the progress dialog; the screen stays open.
				if(StringUtils.isNotBlank(result)){ 
					try {
						JSONObject json = new JSONObject(result);
						int errorCode = json.getInt("error");
						// Only error code 0 counts as success. Any other code shows the failure
						// toast and keeps the screen open, so the user can retry.
						if(errorCode == 0){
							LoginLogic.getInstance().saveForceModFlags(false,true);
							// Reads the hash parked by savePassword; the second argument is the
							// value returned when nothing is stored under that key.
							String password = CommonPreferences.getInstance().getString(ServerKeyUtil.prependHostKey("TemporarySavePassword"),"000000");
							// Saved under the IM_UIN_PASSWD type, regardless of the loginType that
							// was used for the request.
							LoginPasswordStore.savePassword(TLIMParams.PassWdType.IM_UIN_PASSWD.VALUE, password);
							inputMethodManager.hideSoftInputFromWindow(confirmInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							String toastContent = ResourcesUtil.getString2(context, R.string.editPwdSuccess);
							ToastUtils.showToast(context, toastContent, ToastUtils.DURATION_SHORT);
							ViewManager.getInstance().finishActivity(SetPasswordActivity.this);
						}else{
							String toastContent = ResourcesUtil.getString2(context, R.string.editPwdFailed);
							ToastUtils.showToast(context, toastContent, ToastUtils.DURATION_SHORT);
						}
					} catch (JSONException e) {
						AppLog.log(TAG, "解析修改密码json失败！" + result);
						e.printStackTrace();
					}
				}
			}
		}


	}

	@Override
	public String getPageName() {
		return TAG;
	}
	
}
