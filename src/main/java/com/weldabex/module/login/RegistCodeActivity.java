/*
 * Drives the registration step where the user types the SMS code sent to a mobile number, which
 * arrives with an isJump flag in the launching intent's extras. Sending and cancelling the code go
 * out as broadcasts. A countdown broadcast, received through getResumeFilter and
 * onResumeBroadcast, and the LoginLogic countdown read in onResume switch the view between a
 * remaining-time tip and a retry button. The next action validates the code, posts it to the
 * register check request, and on success opens RegistSetInfoActivity. onResponse routes the
 * replies for the send, register-check and login-check URLs, and isRequesting blocks a second
 * check while one is pending.
 */
package com.weldabex.module.login;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weldabex.common.CommonPreferences;
import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.natives.TLIMParams;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.InputValidator;
import com.weldabex.utils.Md5Utils;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.widget.ProgressDialogHelper;
import com.weldabex.widget.ToolbarTitleController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册验证码输入界面
 * @ClassName: RegistCodeActivity
 */
public class RegistCodeActivity extends ParentActivity implements View.OnClickListener,LoginCallback {
	private static final String TAG = "RegistCodeActivity";
	Context context = null;
	EditText codeEditText = null;
	ImageButton clearButton = null;
	private TextView timeTipsView = null;
	private Button retryButton = null;
	private InputMethodManager inputMethodManager = null;
	String mobile = null;
	String verifyCode = "";
    /**
     * True when the launching intent asked to skip sending a code on open; it is read only in
     * initViews.
     */
    private boolean isJump=false;
    /**
     * Set once the info screen has been opened, after which a valid code reopens it without asking
     * the server again.
     */
    private boolean hasJumped = false;
    /**
     * Set just before checkRegisterCode and cleared in onResponse and onRequestCancelled, so
     * repeated taps on next cannot start overlapping checks.
     */
    private boolean isRequesting = false;
    /**
     * Format for the countdown tip, filled with the remaining seconds in updateCountdown.
     */
    private String timeFormat = "";
    private String requestTimestamp = "";
	private TextWatcher textWatcher = new RegistCodeWatcher(this);
	/**
	 * Reads mobile and isJump from the extras and, unless isJump is true, broadcasts a send
	 * request so a code goes out as soon as the screen opens; with no extras, isJump stays false
	 * and a send is broadcast with a null mobile.
	 */
	@Override
	protected void initViews() {
		context = RegistCodeActivity.this;
		inputMethodManager = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
		timeFormat = ResourcesUtil.getString2(context, R.string.sms_code_time);;
		Bundle bundle = this.getIntent().getExtras();
		if(bundle !=null){
			mobile = bundle.getString("mobile");
			isJump = bundle.getBoolean("isJump");
		}
		if (!isJump) {
			sendSmsEvent("send");//发送短信请求
		}
	}
	/**
	 * Builds the layout and wires the listeners; it uses context and mobile, so it needs initViews
	 * to have set them first, and it ends by focusing the code field and asking for the soft
	 * keyboard.
	 */
	@Override
	protected void initData() {
		this.setContentView(R.layout.regist_code_layout);
		TextView sendToTextView = (TextView) findViewById(R.id.tvEnterCode);
		codeEditText = (EditText) findViewById(R.id.etCode);
		clearButton = (ImageButton) findViewById(R.id.imgClear);
		timeTipsView = (TextView) findViewById(R.id.tvHowTimeTips);
		retryButton = (Button) findViewById(R.id.btnRetry);
		sendToTextView.setText(String.format(context.getResources().getString(R.string.our_already_send_code), mobile));
		
		// 设置控件点击事件
		codeEditText.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		retryButton.setOnClickListener(this);
		// 添加文本输入改变监听器
		codeEditText.addTextChangedListener(textWatcher);
		LoginLogic.getInstance().focusInput(codeEditText, false);
		inputMethodManager.showSoftInput(codeEditText, InputMethodManager.SHOW_IMPLICIT);
	}

    // 刷新等待时间显示
    @Override
    protected void onResume()
    {
    	super.onResume();
		// Rereads the countdown kept in LoginLogic on each resume, so the tip or the retry button
		// matches the current value when the user returns to this screen.
		int countDown = LoginLogic.getInstance().getCountdown();
		updateCountdown(countDown);
    }
	@Override
	protected void onStop() {
		super.onStop();
		inputMethodManager.hideSoftInputFromWindow(codeEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.getMenuInflater().inflate(R.menu.menu_regist_code, menu);
		MenuItem actionMenuItem = menu.findItem(R.id.next);
		View inflater = LayoutInflater.from(context).inflate(R.layout.toolbar_right_menu, null);
		rightTextView = (TextView) inflater.findViewById(R.id.tv_right);
		rightTextView.setText(getResources().getText(R.string.next));
		rightTextView.setVisibility(View.VISIBLE);
		rightTextView.setOnClickListener(this);
		actionMenuItem.setActionView(inflater);
		// The next action starts disabled each time the menu is built.
		rightTextView.setEnabled(false);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void setUpToolbarTitles(ToolbarTitleController toolbarTitleController) {
		toolbarTitleController.setTitle(getResources().getString(R.string.enter_verification_code),0,0);
		toolbarTitleController.setLeftText(0, R.drawable.btn_back_selector, 0);
	}
	
	@Override
	public boolean onToolbarItemSelected(int viewid) {
		// The keyboard is hidden for any toolbar item, but only the left back item closes the
		// screen.
		inputMethodManager.hideSoftInputFromWindow(codeEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		switch (viewid) {
		case R.id.tv_left:
			ViewManager.getInstance().finishActivity(this);
			break;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.imgClear:
			codeEditText.setText("");
			break;
		case R.id.etCode:
			// Tapping the field shows the clear button only when the field already holds text.
			if (codeEditText.getText().toString().length() == 0)
				clearButton.setVisibility(View.GONE);
			else
				clearButton.setVisibility(View.VISIBLE);
			break;
		// Retry both broadcasts a send request and calls the send-SMS API, with a progress dialog
		// shown until onResponse or onRequestCancelled.
		case R.id.btnRetry:
			//重新发送验证码
			sendSmsEvent("send");
			requestSmsCode(mobile);
			break;
		case R.id.tv_right:
			String tipTitle = ResourcesUtil.getString2(context, R.string.alert_title_tips);
			String sure = ResourcesUtil.getString2(context, R.string.confirm);
			// The trimmed input is validated first; an invalid code only shows the validator's
			// message in a dialog.
			String ivString = codeEditText.getText().toString().trim();
			InputValidator.ValidateResult verifyCheckResult = InputValidator.validateVerifyCode(context, ivString);
			String str = verifyCheckResult.message;
			if (verifyCheckResult.isValid()) {
				verifyCode = ivString;
				// Taps are ignored while a check is pending; once hasJumped is set, a valid code
				// reopens the info screen directly instead of checking again.
				if (!isRequesting)
				{
					if(hasJumped){
						goToRegistSetInfo();
					}else{
						isRequesting = true;
						checkRegisterCode(mobile,verifyCode);
					}
				}
			} else {
				CustomDialogManager.createDialog(context, tipTitle, str, sure, null, false, 
						new RegistCodeDialogListener(this), null)
				.show();
			}
			break;
		}
	}

	/**
	 * 请求发送验证码到手机
	 * @Title: requestSmsCode
	 * @param phone
	 */
	private void requestSmsCode(String phone) {
		// The progress dialog stays up until onResponse or onRequestCancelled dismisses it.
		ProgressDialogHelper.show(context, ResourcesUtil.getString2(context,R.string.please_watting), false, false);
		ApiRequests.sendMobileMsg(context, phone, this);
	}

	/**
	 * 校验注册验证码
	 * @param phone
	 * @param verifyCode
	 */
	void checkRegisterCode( String phone,String verifyCode) {
		ProgressDialogHelper.show(context, ResourcesUtil.getString2(context,R.string.please_watting), false, false);
		ApiRequests.checkRegister(context, phone, verifyCode, this);
	}

	/**
	 * 登录
	 * @Title: loginWithCode
	 * @param phone
	 * @param verifyCode
	 */
	void loginWithCode(String phone,String verifyCode) {
		ProgressDialogHelper.show(context, ResourcesUtil.getString2(context,R.string.please_watting), false, false);
		// Each call makes a fresh token, the MD5 of the current millisecond time, and keeps it in
		// requestTimestamp so the login-check success branch of onResponse can use it as the
		// password.
		requestTimestamp = Md5Utils.md5(String.valueOf(System.currentTimeMillis()));
		ApiRequests.checkLogin(context, phone, verifyCode, requestTimestamp, this);
	}
	
	/**
	 * Cancels the SMS countdown by broadcast, zeroes LoginLogic's countdown and clears the saved
	 * last registration phone before opening the info screen.
	 */
	private void goToRegistSetInfo() {
		sendSmsEvent("cancel");//取消短信验证码等待时间广播
		LoginLogic.getInstance().setCountdown(0);
		//清除上次保存的手机
		CommonPreferences.getInstance().putString("LastRegistMobilePhone", "");
		Intent mIntent = new Intent(context, RegistSetInfoActivity.class);
		mIntent.putExtra("mobile", mobile);
		// hasJumped is written into the intent before it is set below, so the first opening passes
		// false and later ones pass true.
		mIntent.putExtra("isJump", hasJumped);
		ViewManager.getInstance().startActivity(this, mIntent, false);
		hasJumped = true;
	}

	/**
	 * Logs in with the phone-number password type, then clears the saved registration phone and
	 * resets the send controls; pid is only written to the log.
	 */
	private void startLogin(String phone,String verifyCode,int pid){
		LoginLogic.getInstance().saveForceModFlags(true,false);
		AppLog.log(TAG, "start login-->num:"+phone+",pid:"+pid);
		LoginLogic.getInstance().startLoginProgress(context, phone, verifyCode, TLIMParams.PassWdType.IM_PHONE_NUMBER_PASSWD.VALUE, false, 0, null, null, null);
		//清除上次保存的手机
		CommonPreferences.getInstance().putString("LastRegistMobilePhone", "");
		resetSendState();
	}

	 // 隐藏软键盘
  	@Override
  	public boolean onTouchEvent(MotionEvent event) {
  		// Returns false after hiding the keyboard, so the touch is not consumed here.
  		inputMethodManager.hideSoftInputFromWindow(codeEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
  		return false;
  	}
  	
  	// 按键事件
  	@Override
  	public boolean onKeyUp(int keyCode, KeyEvent event) {
  		if (keyCode == KeyEvent.KEYCODE_BACK) {
  			// Backing out zeroes the shared countdown, so the next onResume reads 0 and shows the
  			// retry button until a countdown broadcast arrives.
  			LoginLogic.getInstance().setCountdown(0);
  		}
  		return super.onKeyUp(keyCode, event);
  	}
  	
    private void updateCountdown(int timenum)
    {
    	// Zero or less hides the tip and shows retry; a positive value such as 45 hides retry and
    	// shows timeFormat filled with 45.
    	if(timenum <= 0)
    	{
    		timeTipsView.setVisibility(View.GONE);
    		retryButton.setVisibility(View.VISIBLE);
    	}else
    	{
    		retryButton.setVisibility(View.GONE);
    		String tips = String.format(timeFormat,timenum);
    		timeTipsView.setVisibility(View.VISIBLE);
    		timeTipsView.setText(tips);
    	}
    }
    
	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {
	}

	/**
	 * No pause-time broadcasts are registered; only the resume filter below listens.
	 */
	@Override
	protected IntentFilter getPauseFilter() {
		return null;
	}

	@Override
	protected IntentFilter getResumeFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.weldabex.module.smsverificationcode_timeevent");
		return intentFilter;
	}

	@Override
	protected void onResumeBroadcast(Context context, Intent intent) {
		// Only broadcasts typed SMSCodeRegistType update the view, and a missing time extra counts
		// as 0, which shows the retry button.
		String mType = intent.getExtras().getString("type");
		int timenum = intent.getExtras().getInt("time",0);
		AppLog.log(TAG, "接收验证码时间："+timenum+"秒，type is "+mType);
		if(mType.compareTo("SMSCodeRegistType") == 0)
		{
			updateCountdown(timenum);
		}
		super.onResumeBroadcast(context, intent);
	}

	@Override
	public void onResponse(String url, String response, ErrorInfo error) {
		// The dialog is dismissed and the pending flag cleared before the empty-response check, so
		// even an empty reply unblocks the next tap on next.
		ProgressDialogHelper.dismiss();
		isRequesting = false;//接触请求网络
		// A null or empty body is otherwise ignored, whatever error holds.
		if(!StringUtils.isNullOrEmpty(response)){
			if("mapi/mobile/sendMsg.html".equals(url)){//请求短信验证码接口
				if(error.code==0){
					AppLog.log(TAG, "短信发送成功");
				}else{
					// A failed send cancels the countdown and restores the retry button, so the
					// user can ask again.
					resetSendState();
					error.showError(context);
				}
			}
			else if("mapi/register/check.html".equals(url)){//注册验证码
				if(error.code==0){//验证码正确，进行下一步                   
					goToRegistSetInfo();
				}else{
					// Any failed check zeroes the countdown; -500002 leads to the
					// already-registered dialog and other codes to the error's own display.
					LoginLogic.getInstance().setCountdown(0);
					if(error.code == -500002){
						showAlreadyRegisteredDialog();
					}else{
						error.showError(context);
					}
				}
			}else if("mapi/login/check.html".equals(url)){//登录验证码
				if(error.code==0){
					// Flags a parse failure so the failure dialog is shown after the catch block.
					boolean json = false;
					try {
						JSONObject jsonobj = new JSONObject(response);
						// The reply's uin becomes the login account and the requestTimestamp token
						// the password.
						int pid = jsonobj.getInt("pid");
						String uin = jsonobj.getString("uin");
						// 以请求校验时生成的令牌作为密码登录
						startLogin(uin,requestTimestamp,pid);
					} catch (JSONException e) {
						AppLog.log(TAG, "解析Json失败-->");
						e.printStackTrace();
						json = true;
					}
					if(json){
						String title = ResourcesUtil.getString2(context, R.string.check_login_failed);
						CustomDialogManager.showSureDialog(context, title);
					}
				}else{
					LoginLogic.getInstance().setCountdown(0);
					if(error.code == -500003){
						showNotRegisteredDialog();
					}else{
						error.showError(context);
					}
				}
			}
		}
	}

	@Override
	public void onRequestCancelled(String url, String response) {
		// Same cleanup as onResponse, with no change to the view.
		ProgressDialogHelper.dismiss();
		isRequesting = false;
	}

	/**
	 * 发送注册时验证码请求
	 * @Title: sendSmsEvent   发送短信
	 * @param type  (发送短信"send",取消短信"cancel")
	 */
	private void sendSmsEvent(String type){
		// The broadcast carries the requested type, send or cancel, the same SMSCodeRegistType tag
		// that onResumeBroadcast checks on countdown broadcasts, and the mobile number.
		Intent _Intent = new Intent();
		_Intent.setAction("com.weldabex.module.smsverificationcodeevent");
		_Intent.putExtra("type", type);
		_Intent.putExtra("SMSType", "SMSCodeRegistType");
		_Intent.putExtra("mobile", mobile);
		context.sendBroadcast(_Intent);  
	}

	/**
	 * 显示当前手机号已经注册
	 * @Title: showAlreadyRegisteredDialog
	 */
	private void showAlreadyRegisteredDialog(){
		// Shown when the register check fails with -500002; confirm goes to
		// ResendCodeClickListener and cancel to CancelClickListener.
		String title = ResourcesUtil.getString2(context, R.string.alert_title_tips);
		String confirm = ResourcesUtil.getString2(context, R.string.sure);
		String cancel = ResourcesUtil.getString2(context, R.string.cancel);
		String content = ResourcesUtil.getString2(context, R.string.is_now_Login);
		CustomDialogManager.createDialog(context, title, content, confirm, cancel, false, new ResendCodeClickListener(this),
				new CancelClickListener(this)).show();
	}

	/**
	 * 显示当前手机号未注册,选择是否前往注册 
	 * @Title: showNotRegisteredDialog
	 */
	private void showNotRegisteredDialog(){
		// Shown when the login check fails with -500003; confirm goes to GoToRegistClickListener
		// and cancel to DismissClickListener.
		String title = ResourcesUtil.getString2(context, R.string.alert_title_tips);
		String confirm = ResourcesUtil.getString2(context, R.string.regist);
		String cancel = ResourcesUtil.getString2(context, R.string.cancel);
		String content = ResourcesUtil.getString2(context, R.string.is_now_regist);
		CustomDialogManager.createDialog(context, title, content, confirm, cancel, false, new GoToRegistClickListener(this),
				new DismissClickListener(this)).show();
	}
    /**
	 * 重置按钮发送状态
	 * @Title: resetSendState
	 */
	private void resetSendState() {
		// Cancels the countdown both by broadcast and in LoginLogic, and leaves the same view
		// state that updateCountdown gives for 0, with the tip text also emptied.
		sendSmsEvent("cancel");
		timeTipsView.setVisibility(View.GONE);
		timeTipsView.setText("");
		retryButton.setVisibility(View.VISIBLE);
		LoginLogic.getInstance().setCountdown(0);
	}
	@Override
	public void onBackPressed() {
		// Closes through ViewManager before the default back handling runs.
		ViewManager.getInstance().finishActivity(this);
		super.onBackPressed();
	}
    TextView rightTextView ;
	@Override
	public String getPageName() {
		return TAG;
	}
}
