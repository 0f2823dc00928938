/*
 * Shows an account-and-password login form that can switch to a remembered-account form, where an
 * avatar, a nickname and one password box are shown. Callers set the user with setLoginUser and
 * the forwarded values with setLoginParams, pick a mode with setMode, then call refreshView to
 * swap the visible table and set the login button's state. Tapping login runs doLogin. It picks
 * the number, password and password type for the mode and validates them with InputValidator. On
 * failure it shows a dialog; otherwise startLogin MD5-hashes a typed password and hands everything
 * to LoginLogic. Touching the view hides the soft keyboard.
 */
package com.weldabex.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.weldabex.data.Article;
import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.module.R;
import com.weldabex.module.lele.ChatImageLogic;
import com.weldabex.module.login.LoginLogic;
import com.weldabex.module.login.LoginPasswordStore;
import com.weldabex.module.login.TLLoginErrActivity;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContactResult;
import com.weldabex.module.user.UserHelper;
import com.weldabex.natives.TLIMParams.PassWdType;
import com.weldabex.utils.InputValidator;
import com.weldabex.utils.InputValidator.ValidateResult;
import com.weldabex.utils.Md5Utils;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;

import java.util.ArrayList;

/**
 * 账号密码登录的布局控件。
 */
public class TLLoginLogicLinearlayout extends LinearLayout implements
		View.OnClickListener, View.OnTouchListener {
	protected static final String TAG = "TLLoginLogicLinearlayout";

	private Context context = null;
	private InputMethodManager inputMethodManager = null;

	/** 普通登录模式，输入账号和密码登录 */
	public static final int MODE_ACCOUNT = 0;
	/** 默认账号模式，显示默认账号信息，只需输入密码即可登录 */
	public static final int MODE_DEFAULT = 1;

	/** 登录模式 */
	private int mode = MODE_ACCOUNT;

	private int passwdType = PassWdType.IM_UIN_PASSWD.VALUE;
	private String uin = "";
	private String account = "";
	private Contact userInfo = null;
	/** 密码域是否被修改过 */
	private boolean pwdEdited = false;

	/** 是否密码登录模式 */
	boolean accountMode = true;

	/**
	 * Trimmed default-mode password saved by cacheDefaultPassword; refreshView writes it back into
	 * defaultPwdInput in MODE_DEFAULT.
	 */
	private String cachedPwd = null;

	// 登录账号模式部分
	private LinearLayout rootLayout = null;
	private TableLayout accountTable = null;
	private ClearEditText accountInput = null;
	ClearEditText pwdInput = null;
	private Button loginButton = null;

	// 默认账号模式部分
	private TableLayout defaultLoginTable = null;
	private ImageView headerImage = null;
	private TextView nickNameView = null;
	/** 默认账号模式下 唯一的密码输入框 */
	ClearEditText defaultPwdInput = null;

	/**
	 * These four values are stored by setLoginParams and only passed on, unchanged, to LoginLogic
	 * in startLogin.
	 */
	private int sourceType;
	private ContactResult loginInfo;
	private Article callback;
	private ArrayList<String> accounts;

	public TLLoginLogicLinearlayout(Context context) {
		this(context, null);
	}

	public TLLoginLogicLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	/**
	 * Builds the form from one layout and wires the listeners. It leaves the view in MODE_ACCOUNT
	 * with the button state set by refreshView.
	 */
	private void initViews() {
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.setOnTouchListener(this);

		// Inflated with no parent and not attached; the view is added as this layout's only child
		// at the end of the method.
		View v = LayoutInflater.from(context).inflate(R.layout.login_logic_layout, null, false);
		rootLayout = (LinearLayout) v.findViewById(R.id.llLoginParent);

		accountTable = (TableLayout)v.findViewById(R.id.tlLogin);
		accountInput = (ClearEditText)v.findViewById(R.id.etLoginAccount);
		pwdInput = (ClearEditText)v.findViewById(R.id.etLoginPassword);
		loginButton = (Button)v.findViewById(R.id.btnLogin);
		TextView hint = (TextView)v.findViewById(R.id.tvLoginErr);
		defaultLoginTable = (TableLayout)v.findViewById(R.id.tlDefaultLogin);
		headerImage = (ImageView)v.findViewById(R.id.ivHeader);
		nickNameView = (TextView)v.findViewById(R.id.tvNickName);
		defaultPwdInput = (ClearEditText)v.findViewById(R.id.etDefaultLoginPassword);

		accountInput.setOnClickListener(this);
		pwdInput.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		hint.setOnClickListener(this);
		defaultPwdInput.setOnClickListener(this);

		// The button starts disabled; refreshView and the text watchers are what enable it.
		loginButton.setEnabled(false);

		// String tags let other code tell the three inputs apart through getTag().
		accountInput.setTag("account");
		pwdInput.setTag("pwd");
		defaultPwdInput.setTag("defPwd");

		hint.setText(ResourcesUtil.getString2(context, R.string.loginErr) + "？");

		// Each EditTextWatcher registers its listener in its constructor, so the instance does not
		// need to be kept.
		new EditTextWatcher(accountInput);
		new EditTextWatcher(pwdInput);
		new EditTextWatcher(defaultPwdInput);

		// MODE_ACCOUNT is safe here because no user is set yet, and the MODE_DEFAULT branch of
		// refreshView reads userInfo.
		setMode(MODE_ACCOUNT);
		refreshView();

		addView(v);
	}

	/**
	 * 设置登录窗口必须的一些参数。
	 * @param sourceType 数据来源
	 * @param loginInfo
	 * @param callback
	 * @param accounts*/
	public void setLoginParams(int sourceType,ContactResult loginInfo,Article callback,ArrayList<String> accounts){
		this.sourceType = sourceType;
		this.loginInfo = loginInfo;
		this.callback = callback;
		this.accounts = accounts;
	}

	/**
	 * 设置登录模式。
	 *
	 * @param mode
	 *            登录模式类型。
	 */
	public void setMode(int mode) {
		// Only stores the mode; call refreshView afterwards to update the visible table and
		// button.
		this.mode = mode;
	}

	/**
	 * 获取登录模式。
	 *
	 * @return 返回当前登录模式。
	 */
	public int getMode() {
		return mode;
	}

	/** With no stored password the password is typed in (account mode). */
	public void setHasLoginAccount(boolean hasLoginAccount) {
		// In MODE_DEFAULT this flag chooses between two password sources. When true, the password
		// comes from defaultPwdInput and is MD5-hashed; when false, the stored password and its
		// stored type are used as they are. refreshView and doLogin in MODE_ACCOUNT set it back to
		// true.
		this.accountMode = hasLoginAccount;
	}

	/**
	 * 将默认账号模式下输入的密码缓存起来。
	 */
	public void cacheDefaultPassword() {
		this.cachedPwd = this.defaultPwdInput.getText().toString().trim();
	}

	/**
	 * 设置登录界面的背景色。
	 *
	 * @param argb
	 *            颜色资源ID，小于等于0时使用 R.color.background_color。
	 */
	public void setContainerColor(int argb) {
		if (rootLayout != null) {
			int color = argb;
			// 小于等于0 设为默认背景色
			if (color <= 0) {
				color = R.color.background_color;
			}

			// argb is used as a color resource ID, not a packed color. For example, 0 or -1 fall
			// back to R.color.background_color.
			rootLayout.setBackgroundColor(ResourcesUtil.getColor2(context,color));
		}
	}

	/**
	 *
	 * 当修改当前的登录模式型号时，刷新登录界面并相应地显示或隐藏控件。
	 */
	public void refreshView() {
		// In MODE_DEFAULT, setLoginUser must already have supplied a non-null userInfo, because
		// its uin, nickname and avatar are read here.
		switch (mode) {
		case MODE_DEFAULT:
			accountTable.setVisibility(GONE);
			defaultLoginTable.setVisibility(VISIBLE);

			String displayName = UserHelper.resolveNickName(userInfo.getUin(), userInfo.getNickname());
			nickNameView.setText(displayName);
			ChatImageLogic.displayChatAvatar(headerImage, userInfo);

			// With a non-blank account, the box gets the cached password or else a fixed non-empty
			// text, so the check below enables the button.
			if (StringUtils.isNotBlank(this.account)) {
				if (StringUtils.isNotBlank(cachedPwd)) {
					defaultPwdInput.setText(cachedPwd);
				} else {
					defaultPwdInput.setText("defaultPwd");
				}
			} else {
				// With no account, the cached password is put back only while the user has not
				// edited the password, as reported through setPwdEdited.
				if (!pwdEdited) {
					if (StringUtils.isNotBlank(cachedPwd)) {
						loginButton.setEnabled(true);
					}
					defaultPwdInput.setText(cachedPwd);
				}
			}


			LoginLogic.getInstance().focusInput(defaultPwdInput, false);
			boolean statusFlag = false;
			int colorId = -1;
			// The button is decided by what the box now holds. For example, a box that trims to ""
			// gives a disabled button with the grey color resource.
			if (defaultPwdInput.getText().toString().trim().length() != 0) {
				statusFlag = true;
				colorId = R.drawable.btn_login_button_selector;
			} else {
				statusFlag = false;
				colorId = R.color.button_can_not_press_color;
			}
			updateLoginButton(statusFlag, colorId);
			break;
		case MODE_ACCOUNT:
			// Account mode always means a typed password, so accountMode is forced back to true.
			this.accountMode = true;
			accountTable.setVisibility(VISIBLE);
			defaultLoginTable.setVisibility(GONE);
			String number = this.accountInput.getText().toString().trim();
			String password = this.pwdInput.getText().toString().trim();
			// Both fields filled means focus goes to the password and the button is enabled;
			// otherwise focus goes to the account field and the button is disabled.
			if (StringUtils.isNotBlank(number) && StringUtils.isNotBlank(password)) {
				LoginLogic.getInstance().focusInput(this.pwdInput, false);

				updateLoginButton(true, R.drawable.btn_login_button_selector);
			} else {
				LoginLogic.getInstance().focusInput(this.accountInput, false);

				updateLoginButton(false, R.color.button_can_not_press_color);
			}
			break;
		}
	}

	/**
	 * 更新登录按钮的可用背景色。
	 * @param enabled 是否可用
	 * @param colorId 背景色ID
	 */
	final void updateLoginButton(boolean enabled, int colorId) {
		// colorId may be a drawable selector or a color resource; both are loaded through
		// ResourcesUtil.getDrawable.
		loginButton.setEnabled(enabled);
		loginButton.setBackgroundDrawable(ResourcesUtil.getDrawable(context, colorId));
	}

	/**
	 * 设置当前登录UIN和账号。
	 * @param passwdType 登录类型
	 * @param uin 用户UIN
	 * @param account 用户注册账号
	 * @param userInfo 用户信息对象
	 */
	public void setLoginUser(int passwdType, String uin, String account, Contact userInfo) {
		// Only stores the values; in MODE_DEFAULT this must run before refreshView.
		this.passwdType = passwdType;
		this.uin = uin;
		this.account = account;
		this.userInfo = userInfo;
	}

	/**
	 * 外部调用此接口告诉界面密码是否被修改过。
	 * @param edited
	 */
	public void setPwdEdited(boolean edited) {
		// Recorded only in MODE_DEFAULT. When LoginLogic.keepPassword is set, the password box is
		// also emptied. In MODE_ACCOUNT the call has no effect.
		switch (mode) {
		case MODE_DEFAULT:
			this.pwdEdited = edited;

			if (defaultPwdInput != null && LoginLogic.getInstance().keepPassword) {
				// 需要清空密码输入框
				defaultPwdInput.setText("");
			}
			break;
		case MODE_ACCOUNT:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the login button and the help text are handled here; clicks on the three inputs
		// reach this method and match no case.
		switch (v.getId()) {
			case R.id.btnLogin:
				doLogin();
				break;
			case R.id.tvLoginErr:
				// The cast below requires this view's context to be an Activity.
				Intent intent = new Intent(context, TLLoginErrActivity.class);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
				break;
		}
	}

	/**
	 * 执行登录，包括账号、密码的校验等工作。
	 */
	private void doLogin() {
		String number = "";
		String pwd = "";
		ClearEditText errInput = null;
		// This local shadows the passwdType field; only this local is passed to startLogin.
		int passwdType = PassWdType.IM_UIN_PASSWD.VALUE;

		// 本地处理登录请求
		switch (mode) {
		case MODE_ACCOUNT:
			number = this.accountInput.getText().toString();
			pwd = this.pwdInput.getText().toString();
			// Whitespace-only input counts as empty; for example, "  " has length 2 but trims to
			// 0. The account is checked first, so only the first bad field is picked for focus.
			if (StringUtils.isNullOrEmpty(number)
					|| (number.length() != 0 && number.trim().length() <= 0)) {
				errInput = this.accountInput;
			} else if (StringUtils.isNullOrEmpty(pwd)
					|| (pwd.length() != 0 && pwd.trim().length() <= 0)) {
				errInput = this.pwdInput;
			}
			passwdType = PassWdType.IM_UIN_PASSWD.VALUE;
			accountMode = true;
			break;
		case MODE_DEFAULT:
			// In default mode the number always comes from LoginPasswordStore; only the password
			// source depends on accountMode.
			number = LoginPasswordStore.getLoginNumber();
			if (accountMode) {
				pwd = this.defaultPwdInput.getText().toString();
				passwdType = PassWdType.IM_UIN_PASSWD.VALUE;
			} else {
				pwd = LoginPasswordStore.getLoginPassword();
				passwdType = LoginPasswordStore.getLoginType();
			}
			// In default mode a failed validation always points the dialog listener at
			// defaultPwdInput. In account mode errInput stays null when neither field is blank.
			errInput = this.defaultPwdInput;
			break;
		}
		
		// On failure, LoginConfirmListener receives errInput, the field that should get attention
		// after the dialog is confirmed.
		ValidateResult result = InputValidator.validateLogin(context, number, pwd);
		if (!result.isValid()) {
			CustomDialogManager.createDialog(context,
					ResourcesUtil.getString2(context, R.string.alert_title_tips),
					result.message,
					ResourcesUtil.getString2(context, R.string.confirm),
					null,
					false,
					new LoginConfirmListener(this, errInput),
					null).show();
		} else {
			// Both values are trimmed only after validation has passed on the raw text.
			inputMethodManager.hideSoftInputFromWindow(loginButton.getWindowToken(), 2);

			// 执行登录操作
			startLogin(number.trim(), pwd.trim(), passwdType);
		}
	}

	private void startLogin(String number, String pwd, int passwdType) {
		// keepPassword is cleared before each login attempt, which affects what setPwdEdited does
		// later.
		LoginLogic.getInstance().keepPassword = false;

		// 密码登录模式下对输入的密码做摘要
		if (accountMode) {
			// Only a password the user typed is hashed; a password from LoginPasswordStore is sent
			// as stored.
			pwd = Md5Utils.md5(pwd);
		}

		inputMethodManager.hideSoftInputFromWindow(loginButton.getWindowToken(), 2);

		LoginLogic.getInstance().saveForceModFlags(false, true);
		// The boolean mode == MODE_DEFAULT tells LoginLogic that the remembered-account form was
		// used.
		LoginLogic.getInstance().startLoginProgressClearPwd(context, number, pwd, passwdType, false, mode == MODE_DEFAULT, sourceType,loginInfo,callback,accounts);
	}

	/**
	 * 触摸该view时隐藏软键盘。
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 隐藏软键盘
		inputMethodManager.hideSoftInputFromWindow(loginButton.getWindowToken(), 2);
		// Returning false leaves the touch unconsumed, so child views still get their events.
		return false;
	}

	/**
	 * EditText框的输入字符监听器。
	 *
	 * <p>
	 * 本类为 EditText 添加文本内容改变的监听器。
	 * </p>
	 *
	 *
	 */
	class EditTextWatcher {
		/** 输入框引用 */
		EditText editText = null;
		/**
		 * Outer-instance reference, available to LoginTextWatcher through the EditTextWatcher it
		 * receives.
		 */
		final TLLoginLogicLinearlayout linearLayout = TLLoginLogicLinearlayout.this;

		public EditTextWatcher(EditText newET) {
			this.editText = newET;
			if (newET != null) {
				this.editText.addTextChangedListener(textWatcher);
			}
		}

		/**
		 * Field initializers run before the constructor body, so textWatcher already exists when
		 * the constructor registers it.
		 */
		private TextWatcher textWatcher = new LoginTextWatcher(this);
	}
}
