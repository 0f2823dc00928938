/*
 * Lets the user change their password using three fields (old, new and repeated new), a Done
 * button in the nav bar, and a broadcast that carries the server's answer. Done stays disabled
 * until all three fields have text; ClearButtonWatcher checks this on every edit. On tap,
 * clickListener validates the new password and calls savePassword, which sends the change through
 * SyncService, shows a progress dialog and stores the new password under a temporary key.
 * onReceive handles the modify-password result: error 0 clears the saved login password and closes
 * the screen 100 ms later, while any other code or unreadable JSON shows a failure toast.
 */
package com.weldabex.module.mysetting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.weldabex.common.ConfigManager;
import com.weldabex.common.SyncService;
import com.weldabex.module.ActivityStack;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.login.LoginPreferences;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.PrefKeyUtil;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.widget.ProgressDialogHelper;
import com.weldabex.widget.NavigationBarLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密码修改页面。
 */
public class PasswordSettingActivity extends ParentActivity {

	/**
	 * Set in initServices. initNavBar reads it for the title, so initServices must run before
	 * initViews.
	 */
	Context context = null;
	InputMethodManager inputMethodManager = null;
	/** 导航栏 */
	NavigationBarLayout navBar = null;
	/** 旧密码 **/
	EditText oldPasswordInput = null;
	/** 密码1 **/
	EditText newPasswordInput = null;
	/** 密码2 **/
	EditText confirmPasswordInput = null;

	String savedPassword = null;

	/** 密码规格 **/
	String passwordPattern = "[a-zA-Z0-9]{6,16}$";

	private String password = "";

	/** 清除按钮 **/
	ImageView clearOldButton,clearNewButton,clearConfirmButton;

	@Override
	protected void initServices() {
		this.context = this;
		this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
	}

	/**
	 * 描述：<br>
	 * 1.初始化视图。 <br>
	 */
	@Override
	protected void initViews() {
		setContentView(R.layout.passwordsetting_layout);
		initNavBar();
		oldPasswordInput = (EditText) findViewById(R.id.etOldPassword);
		newPasswordInput = (EditText) findViewById(R.id.etNewpassword);
		confirmPasswordInput = (EditText) findViewById(R.id.etPasswordagain);

		clearOldButton = (ImageView) findViewById(R.id.clear_text1);
		clearNewButton = (ImageView) findViewById(R.id.clear_text2);
		clearConfirmButton = (ImageView) findViewById(R.id.clear_text3);
		
		// Each watcher also wires its clear button to empty its own field.
		oldPasswordInput.addTextChangedListener(new ClearButtonWatcher(oldPasswordInput,clearOldButton));
		newPasswordInput.addTextChangedListener(new ClearButtonWatcher(newPasswordInput,clearNewButton));
		confirmPasswordInput.addTextChangedListener(new ClearButtonWatcher(confirmPasswordInput,clearConfirmButton));
		
		oldPasswordInput.setOnClickListener(clickListener);
		newPasswordInput.setOnClickListener(clickListener);
		confirmPasswordInput.setOnClickListener(clickListener);
	}

	/**
	 * 初始化导航栏
	 */
	@SuppressWarnings("deprecation")
	private void initNavBar() {
		navBar = (NavigationBarLayout) findViewById(R.id.navBar);
		navBar.setTitleVisibility(0);
		navBar.setTitle((CharSequence) ResourcesUtil.getString(context, R.string.update_password));
		// 添加完成按钮
		navBar.setRightClickListener(clickListener);
		navBar.setRightTextVisibility(0);
		navBar.setRightText(getResources().getString(R.string.complete));
		// Done starts disabled. ClearButtonWatcher enables it once all three fields have text.
		navBar.getRightButton().setEnabled(false);

		navBar.setLeftVisibility(0);
		navBar.setLeftBackground(R.drawable.btn_back_selector);
		navBar.setLeftClickListener(clickListener);

	}

	/***
	 * 描述：监听事件<br>
	 * 1.回到导航箭头<br>
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The checks run in order: length under 6, then the pattern, then equality with the
			// repeated password. Only the first failing rule is reported. The old password is not
			// checked here and is passed on as typed.
			if (v == navBar.getRightButton()) {// 完成
				String oldPassword = oldPasswordInput.getText().toString();
				String newPassword = newPasswordInput.getText().toString();
				String confirmPassword = confirmPasswordInput.getText().toString();
				if (newPassword.length() < 6) {
					ToastUtils.show(context, getResources().getString(R.string.password_limit_length), ToastUtils.DEFAULT_STYLE);
				} else if (!newPassword.matches(passwordPattern)) {
					ToastUtils.show(context, getResources().getString(R.string.account_tips_illegal), ToastUtils.DEFAULT_STYLE);
				} else if (!newPassword.equals(confirmPassword)) {
					ToastUtils.show(context, getResources().getString(R.string.password_not_equal), ToastUtils.DEFAULT_STYLE);
				} else {
					savePassword(oldPassword, newPassword);
				}

			} else if (v != oldPasswordInput && v != newPasswordInput && v != confirmPasswordInput) {
				// 导航栏返回按钮
				finish();
			} 
		}
	};

	/**
	 * 描述：保存登录密码 <br>
	 */
	private void savePassword(String oldPassword, String newPassword) {
		// Sends the change with 0 as the third argument, then shows the wait dialog. The new
		// password is also stored under a key built by PrefKeyUtil.buildKey.
		SyncService.modifyPassword(oldPassword, newPassword,0);
		String tips = ResourcesUtil.getString(context, R.string.please_watting);
		ProgressDialogHelper.show(context, tips,false,true);
		//临时保存新密码
		ConfigManager.getInstance().putString(PrefKeyUtil.buildKey("TemporarySavePassword"), newPassword);
	}

	/**
	 * 描述：重写触屏事件，触屏时关闭键盘并隐藏清除按钮。 <br>
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumes hide the keyboard and all three clear buttons. A
		// button reappears on the next edit that leaves its field non-empty.
		inputMethodManager.hideSoftInputFromWindow(newPasswordInput.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		clearOldButton.setVisibility(View.GONE);
		clearNewButton.setVisibility(View.GONE);
		clearConfirmButton.setVisibility(View.GONE);
		return super.onTouchEvent(event);
	}
	
	@Override
	protected IntentFilter createIntentFilter() {
		IntentFilter intentFilter = null;
		intentFilter = new IntentFilter();
		//修改密码
		intentFilter.addAction("com.weldabex.module.onmodifypasswordresult");
		return intentFilter;
	}
	
	@Override
	protected void onReceive(Context context,Intent intent) {
		if(intent != null ){
			
			final String action = intent.getAction();
			//修改密码返回			
			 if("com.weldabex.module.onmodifypasswordresult".equals(action)){
				// The dialog is dismissed first so that it closes on every outcome. That includes
				// an empty result, which returns without a toast.
				ProgressDialogHelper.dismiss();
				String resoult = intent.getStringExtra("result");
				if (!StringUtils.isNotEmpty(resoult)) {
					return;
				}
				try {
				JSONObject jsonobj = new JSONObject(resoult);
				if (jsonobj.getInt("error") == 0) {
					//清除登录密码
					LoginPreferences.clearPassword();

					// On success the stored login password has just been cleared. finish is
					// delayed by 100 ms through a Handler on the calling thread's looper.
					Handler mHandler = new Handler();
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 100);
				}
				else {
					String tip = ResourcesUtil.getString(this.context, R.string.editPwdFailed);
					ToastUtils.show(this.context, tip,ToastUtils.DEFAULT_STYLE);
				}
				} catch (JSONException e) {
				AppLog.log("ParentActivity", "解析修改密码json失败！" +resoult);
				e.printStackTrace();
				String tip = ResourcesUtil.getString(this.context, R.string.editPwdFailed);
				ToastUtils.show(this.context, tip,ToastUtils.DEFAULT_STYLE);
				}
			}
		
		}
	}

	/**
	 * Removes itself from ActivityStack before the default back handling finishes it.
	 */
	@Override
	public void onBackPressed() {
		ActivityStack.getInstance().removeActivity(this);
		super.onBackPressed();
	}
	
	/**
	 * Per-field watcher. On every text change it updates both the Done button and the visibility
	 * of the clear buttons.
	 */
	class ClearButtonWatcher implements TextWatcher {

		private EditText input = null;
		private ImageView clearButton = null;

		public ClearButtonWatcher(EditText input, ImageView clearBtn) {
			this.input = input;
			this.clearButton = clearBtn;
			this.clearButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					input.setText("");
				}
			});
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Done is enabled only when none of the three fields is empty.
			if (!StringUtils.isNotEmpty(oldPasswordInput.getText().toString()) 
					|| !StringUtils.isNotEmpty(newPasswordInput.getText().toString()) 
					|| !StringUtils.isNotEmpty(confirmPasswordInput.getText().toString())) {
				navBar.getRightButton().setEnabled(false);
			}else{
				navBar.getRightButton().setEnabled(true);
			}
			// When this field has text, the other two clear buttons hide and this one shows, so at
			// most one is visible after an edit. An empty field hides only its own button.
			if (StringUtils.isNotEmpty(input.getText().toString())) {
				switch (input.getId()) {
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
				}
				clearButton.setVisibility(View.VISIBLE);
			} else {
				clearButton.setVisibility(View.GONE);
			}
		}
	}
}
