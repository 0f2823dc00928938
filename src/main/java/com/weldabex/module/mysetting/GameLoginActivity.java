/*
 * Collects an account and password for IM login and drives the login through broadcasts that this
 * activity receives. initViews reads context for its strings, so initServices has to have run
 * first; initViews then prefills the account from LoginPreferences. Tapping the login button sets
 * receiverActive and shows a progress dialog, and onReceive ignores every broadcast until that
 * flag is set. A connection-ready broadcast with result 0 sends the trimmed account and the
 * encrypted password to ImManager. The later login-result broadcast is parsed as JSON and passed
 * to handleLoginResult, which on success requests user info through loginCallback; a 200 reply
 * with a body closes the screen.
 */
package com.weldabex.module.mysetting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weldabex.WeldabexApp;
import com.weldabex.common.global.ImManager;
import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.login.LoginPreferences;
import com.weldabex.natives.TLIMParams;
import com.weldabex.utils.FriendJsonParser;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.PasswordEncryptor;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.callback.BindCallback;
import com.weldabex.utils.http.HttpRequester;
import com.weldabex.widget.ProgressDialogHelper;
import com.weldabex.widget.NavigationBarLayout;

import org.json.JSONObject;

/**
 *         描述：ＩＭ登录<br>
 */
public class GameLoginActivity extends ParentActivity  {

	/** 登陆按钮 **/
	Button loginButton = null;
	/**
	 * Set to this activity in initServices. Every resource lookup, toast and dialog in this class
	 * uses it, so it is null until that method runs.
	 */
	Context context = null;
	NavigationBarLayout navBar = null;
	InputMethodManager inputMethodManager = null;
	private TextView titleView =null;
	/** 账号输入框 **/
	EditText accountInput = null;
	/** 密码输入框 **/
	EditText passwordInput = null;

	/** 账号清楚按钮 **/
	ImageButton clearAccountButton = null;
	/** 密码清楚按钮 **/
	ImageButton clearPasswordButton = null;

	/** 保存账号 **/
	private String savedAccount = null;

	/**
	 * Keeps handleLoginResult from stacking error dialogs. It becomes true when a dialog opens and
	 * is reset only by that dialog's confirm button, so further failures while a dialog is open
	 * show no new one.
	 */
	boolean alertShowing = false;
	/** 判断广播接收器是否已经启动 **/
	boolean receiverActive = false;


	/**
	 * Shared by the login button, both clear buttons, both input fields and the nav bar's left
	 * button. Any view that is neither one of the three buttons nor an input field is treated as
	 * the back button and closes the screen.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == loginButton) {
				// Arms onReceive so that the connection and login broadcasts arriving from now on
				// are handled.
				receiverActive = true;
				ProgressDialogHelper.show(context, ResourcesUtil.getString(context, R.string.please_watting), false, true);
			} else if (v == clearAccountButton) {
				accountInput.setText("");
			} else if (v == clearPasswordButton) {
				passwordInput.setText("");
			} else if (v != accountInput && v != passwordInput) {
				// 导航栏返回按钮
				finish();
			}
		}
	};
	
	/**
	 * Bound to the application's main looper, so handleMessage runs on the UI thread. Message 0
	 * shows the connection-failed toast and cancels loading. The login-result branch of onReceive
	 * removes pending 0 messages so this cannot fire after a result has arrived.
	 */
	Handler handler = new Handler(WeldabexApp.getInstance().getMainLooper()){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String tips = ResourcesUtil.getString(context, R.string.connectSerFailed);
				ToastUtils.show(context, tips, ToastUtils.DEFAULT_STYLE);
				hideLoading();
				break;

			default:
				break;
			}
		}
		
	};
	
	@Override
	protected void initServices() {
		this.context = this;
		
		this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.gamelogin);
		loginButton = (Button) findViewById(R.id.btn_sure_empower);
		loginButton.setOnClickListener(clickListener);
		titleView = (TextView) findViewById(R.id.tvNavTitle);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(ResourcesUtil.getString(context, R.string.game_empower_title));
		accountInput = (EditText) findViewById(R.id.etLoginAccount);
		passwordInput = (EditText) findViewById(R.id.etLoginPassword);
		// The tags let the shared AccountInputWatcher tell which field fired: "account" drives
		// clearAccountButton and "pwd" drives clearPasswordButton.
		accountInput.setTag("account");
		passwordInput.setTag("pwd");
		// The watcher registers itself on the field in its constructor, so the instance does not
		// need to be kept.
		new AccountInputWatcher(accountInput);
		new AccountInputWatcher(passwordInput);
		accountInput.setOnClickListener(clickListener);
		passwordInput.setOnClickListener(clickListener);
		

		clearAccountButton = (ImageButton) findViewById(R.id.imgClearAccount);
		clearPasswordButton = (ImageButton) findViewById(R.id.imgClearPassword);
		clearAccountButton.setOnClickListener(clickListener);
		clearPasswordButton.setOnClickListener(clickListener);
		initNavBar();
		// setText below fires the account watcher. With a non-empty saved account and an empty
		// password, the account clear button becomes visible.
		savedAccount = LoginPreferences.getAccount();

		accountInput.setText(savedAccount);
	}

	/**
	 * Drops broadcasts until receiverActive is set. It then handles two actions: connection ready,
	 * which triggers the IM login, and login result, which is parsed and handed to
	 * handleLoginResult.
	 */
	@Override
	protected void onReceive(Context context, Intent intent) {
		/** 防止广播过来的时候广播接收器没有启动时候的情况 **/
		if (!receiverActive) {
			/** 下面的直接return **/
		}else{
		
			if (intent == null) {
			} else {
				final String action = intent.getAction();
				/** 登录消息 **/
				if ("com.weldabex.module.onconnectionready".equals(action)) {
					// -1 is the fallback when the extra is missing, so a missing result is treated
					// as a failure, like any non-zero code.
					int result = intent.getIntExtra("result", -1);
					AppLog.log("ParentActivity", "ON_CONNECTION_READY: " + result);
					
					if (result == 0) {
						// The password is trimmed and encrypted before sending, and the account is
						// trimmed too. The remaining login arguments are fixed values.
						String encryPassword = PasswordEncryptor.encrypt(passwordInput.getText().toString().trim());
						ImManager.getInstance().login(accountInput.getText().toString().trim(), encryPassword, 1, TLIMParams.PassWdType.IM_UIN_PASSWD.VALUE, true);
					}else {
						ProgressDialogHelper.dismiss();
						String tips = ResourcesUtil.getString(this.context, R.string.connectSerFailed);
						ToastUtils.show(this.context, tips, ToastUtils.DEFAULT_STYLE);
						
					}
				} else if ("com.weldabex.module.onloginresult".equals(action)) {
					// A result has arrived, so the pending message 0 is cancelled and loading is
					// cleared before parsing.
					handler.removeMessages(0);
					ImManager.cancelLoading();
					int cmd = intent.getIntExtra("key", -1);
					
					String resoult = intent.getStringExtra("result");
					
					try {
						JSONObject jsonobj = null;
						// A null or empty result leaves jsonobj null, and nothing further happens
						// for this broadcast.
						if(StringUtils.isNotEmpty(resoult)){
							jsonobj = new JSONObject(resoult);
						}
						if (jsonobj != null) {
							int error = jsonobj.getInt("error");
							String userUin = "";
							// The uin is read only on error 0, by parsing the whole result string
							// with FriendJsonParser. Every other code passes an empty uin.
							if (error == 0) {// 成功
								userUin = FriendJsonParser.parse(resoult).getUin();
							}

							handleLoginResult(error, cmd, userUin);
						}
					} catch (Exception e) {
						
						// A missing "error" field, malformed JSON or a parser failure all end
						// here. The cmd is logged, a toast is shown, and both the progress dialog
						// and the loading are dismissed.
						AppLog.log("ParentActivity", "解析错误==>cmd is " +cmd +" Exception is" + e);
						ToastUtils.show(this.context, "解析JSON出错", ToastUtils.DEFAULT_STYLE);
						ProgressDialogHelper.dismiss();
						hideLoading();
					}
				} 
			}
		}
		
	}

	@Override
	protected IntentFilter createIntentFilter() {
		IntentFilter intentFilter = null;
		intentFilter = new IntentFilter();
		intentFilter.addAction("com.weldabex.module.onconnectionready");
		intentFilter.addAction("com.weldabex.module.onloginresult");
		// Covers exactly the two actions that onReceive handles.
		return intentFilter;
	}

	@SuppressWarnings("deprecation")
	private void initNavBar() {
		navBar = (NavigationBarLayout) findViewById(R.id.navBar);
		navBar.setLeftVisibility(0);
		navBar.setTitleVisibility(0);
		navBar.setRightVisibility(View.INVISIBLE);
		navBar.setLeftBackground(R.drawable.btn_back_selector);
		navBar.setLeftClickListener(clickListener);
	}

	/**
	 *  隐藏弹窗
	 */
	final void hideLoading(){
		ImManager.cancelLoading();
	}
	
	/**
	 * 描述：处理登录结果</br>
	 */
	private void handleLoginResult(int error,  int cmd, String resoult) {
		// Error 0 starts the user-info request with the uin and "0". Codes 1, 2, 3, 4 and -1 each
		// pick a tip, and any other code picks none. For example, error 2 picks the wrong-password
		// text, dismisses the progress dialog and opens an alert unless one is already showing. An
		// unlisted code only dismisses the progress dialog.
		String tip = "";
		boolean showTip = false;
		switch (error) {
		case 0:// 成功
			HttpRequester.requestUserInfo(context, resoult, "0",loginCallback );
			break;
		case 1://无账号
			tip = ResourcesUtil.getString(context, R.string.error_tips_noAccount);
			showTip = true;
			break;
		case 2:// 密码错误
			tip = ResourcesUtil.getString(context, R.string.error_tips_pwdError);
			showTip = true;
			break;
		case 3:// 封号
			tip = ResourcesUtil.getString(context, R.string.error_tips_accountBlocking);
			showTip = true;
			break;
		case -1:// 未知错误
		case 4:
			tip = ResourcesUtil.getString(context, R.string.error_tips_loginFaild);
			showTip = true;
			break;
		default:
			break;
		}

		if (error != 0) {
			ProgressDialogHelper.dismiss();
			if (showTip && !alertShowing) {
				alertShowing = true;
				String title = context.getResources().getString(R.string.alert_title_tips);
				String confirm = context.getResources().getString(R.string.confirm);
				CustomDialogManager.createDialog(context, title, tip, confirm, null, false, 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								alertShowing = false;
							}
						}, null).show();
			}
		}
	}
	/**
	 *  http请求获取相关个人信息回调函数
	 */
	private BindCallback loginCallback=new BindCallback() {			
		@Override
		public void bindCallback(int result, String content) {
			// A 200 reply with a body closes the screen, and a 200 reply with a null body reports
			// a login failure. Code 100 is ignored, so the dialog stays up, and any other code
			// shows the check-error toast.
			if(result == 200){
				if(content==null){
					ProgressDialogHelper.dismiss();
					hideLoading();
					String tip = ResourcesUtil.getString(context, R.string.groupChat_login_false);
					ToastUtils.show(context, tip, ToastUtils.DEFAULT_STYLE);
					return;
				}

				ProgressDialogHelper.dismiss();
				finish();

			}else if(result != 100){
				ProgressDialogHelper.dismiss();
				String tip = ResourcesUtil.getString(context, R.string.groupChat_check_error);
				ToastUtils.show(context, tip, ToastUtils.DEFAULT_STYLE);
			}
		}
	};
	
	/**
	 * 账户输入框监听
	 * @描述：</br>
	 */
	class AccountInputWatcher{
		/**
		 * The field this watcher is attached to. Its tag decides which clear button the watcher
		 * updates.
		 */
		EditText input = null;
		
		public AccountInputWatcher(EditText input){
			this.input = input;
			if(this.input != null){
				this.input.addTextChangedListener(watcher);
			}
		}
		
		private TextWatcher watcher = new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				// When both fields are empty, both clear buttons hide, whichever field changed.
				// Otherwise only this field's button follows whether the field has text.
				if (!StringUtils.isNotEmpty(accountInput.getText().toString()) &&
					!StringUtils.isNotEmpty(passwordInput.getText().toString())) {
					clearAccountButton.setVisibility(View.GONE);
					clearPasswordButton.setVisibility(View.GONE);
				}else if ("account".equals(input.getTag())) {
					if (StringUtils.isNotEmpty(input.getText().toString())) {
						clearAccountButton.setVisibility(View.VISIBLE);
					}else {
						clearAccountButton.setVisibility(View.GONE);
					}
				}else if ("pwd".equals(input.getTag())) {
					if (StringUtils.isNotEmpty(input.getText().toString())) {
						clearPasswordButton.setVisibility(View.VISIBLE);
					}else {
						clearPasswordButton.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		};
	}
	
}
