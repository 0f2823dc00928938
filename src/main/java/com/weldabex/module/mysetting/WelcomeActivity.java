/*
 * Launch screen that decides where the app goes. initViews handles a tapped push notification: it
 * acts at once if other pages exist, or only sets TabarLogic flags if none do. It then handles
 * schema intents, starts push if unbound, records the first run, starts the update service, and
 * for a returning user routes to the main or login page and closes. Otherwise initData shows the
 * register and login buttons. An openType of 162 skips the update service and the stored-account
 * routing.
 */
package com.weldabex.module.mysetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.baidu.android.pushservice.PushManager;
import com.weldabex.common.CommonPreferences;
import com.weldabex.common.global.TaskQueue;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.dialog.NotificationHelper;
import com.weldabex.module.MainActivity;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.TabarLogic;
import com.weldabex.module.ViewManager;
import com.weldabex.module.login.LoginActivity;
import com.weldabex.module.login.LoginPasswordStore;
import com.weldabex.module.login.RegistActivity;
import com.weldabex.module.model.Contact;
import com.weldabex.module.push.PushLogic;
import com.weldabex.module.setting.CacheManager;
import com.weldabex.qrcode.QrcodeLogic;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.version.LogRecorder;
import com.weldabex.utils.schema.SchemaUriHandler;
import com.weldabex.widget.ProgressDialogHelper;
import com.weldabex.widget.TLOtherLoginLogicLinearLayout;

public class WelcomeActivity extends ParentActivity implements View.OnClickListener,LogRecorder.Callback{
	private static final String TAG = "WelcomeActivity";
	
	private boolean showGuide = true;
	private Context context = this;
	/**
	 * Taken from the openType extra, default 0; the value 162 changes launch routing and back-key
	 * handling.
	 */
	private int openType = 0;
	
	private boolean isFirstRun = true;
	
	private TLOtherLoginLogicLinearLayout otherLoginLayout;
	
	/**
	 * Gives buttons a pressed look: down and move set the active background, up and cancel restore
	 * the normal one. Returning false lets the click listener still receive the events.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					if (v instanceof Button) {
						v.setBackgroundResource(R.drawable.btn_style_activate);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (v instanceof Button) {
						v.setBackgroundResource(R.drawable.btn_style_activate);
					}
					break;
				case MotionEvent.ACTION_UP:
					if (v instanceof Button) {
						v.setBackgroundResource(R.drawable.btn_style);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					if (v instanceof Button) {
						v.setBackgroundResource(R.drawable.btn_style);
					}
					break;
				default:
					break;
			}
			return false;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 设置是否显示title, back
		setTitleBarMode(1);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Registers this page for onRecord, which clears queued HTTP tasks for one mode value.
        LogRecorder.setCallback(this);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		// 清理本应用发出的Notification
		NotificationHelper.clearNotifications();
  
        /*
         * 解析Notification通知附加的数据
         */
        Intent intent = getIntent();
        // When other pages are already open, the tap is acted on now. On a cold start only flags
        // are set and the normal launch continues.
        if (intent.getBooleanExtra("push_notif_click", false)) 
        {
        	// true if other activities than this one exist
        	boolean mainActivityExisted = (ViewManager.getInstance().getNonWelcomeCount() > 0);
        	
        	if (mainActivityExisted) {
        		// This local shadows the field and comes from push_notif_open_type, not from the
        		// openType extra.
        		int openType = intent.getIntExtra("push_notif_open_type", -1);
        		// Type 1 opens a chat with the ContactModel extra, unregisters this page and
        		// finishes it.
        		if (openType == 1) 
        		{
        			Bundle bundle = intent.getExtras();
                    if (null != bundle) {
                        Contact contact = (Contact) bundle.get("ContactModel");
                        TabarLogic.openChat(this, contact);
                    }
                    
                    ViewManager.getInstance().removeActivity(this);
                    finish();
                    return;
        		} else if (openType == 2){
        			TabarLogic.contactOpened = true;
        			TabarLogic.chatOpened = false;
        			
        			Activity activity = ViewManager.getInstance().findActivityByName("com.weldabex.module.MainActivity");
        			if (activity != null) {
        				MainActivity mainActivity = (MainActivity) activity;
        				mainActivity.showNewsTab();
        			}
        			
        			ViewManager.getInstance().finishAllExceptMainAndCleanRoom();
        		}
        		// Every type returns here when pages exist; only type 1 finishes this page itself.
        		return;
        	}
        	else {
        		int openType = intent.getIntExtra("push_notif_open_type", -1);
        		if (openType == 1) {
        			TabarLogic.contactOpened = true;
        			TabarLogic.chatOpened = true;
        			
        			Bundle bundle = intent.getExtras();
                    if (null != bundle) {
                        // The contact is stored with the flags instead of a chat being opened now.
                        TabarLogic.lastContact = (Contact) bundle.get("ContactModel");
                    }
        		} else if (openType == 2) {
        			TabarLogic.contactOpened = true;
        			TabarLogic.chatOpened = false;
        		}
        	}
        }
        
        // A handled schema intent closes this page only when other pages are already open;
        // otherwise the launch continues.
        if (SchemaUriHandler.handleSchemaIntent(this, intent)) {
        	if (closeIfOthersOpen()) {
        		return;
        	}
        }
        	
        if (!PushLogic.isBound()) {
        	PushManager.startWork(this.getApplicationContext(), 0, PushLogic.getMetaData(this, "api_key"));
        }
		
		// Read, then set to false, so isFirstRun is true only until this line has run once; the
		// default is true when the key is absent.
		isFirstRun = CommonPreferences.getInstance().getBoolean("IsTheFirstRunApp", true);
			
		CommonPreferences.getInstance().putBoolean("IsTheFirstRunApp", false);
		
		context = this;
        
		Bundle bundle = getIntent().getExtras();
		if(null != bundle) {
			openType = bundle.getInt("openType", 0);
		}

		if (openType != 162) {
			CacheManager.getInstance().startUpdateService(context, showGuide);
		}
		
       	// A first run always shows the welcome buttons. Later runs with a stored account number
       	// are routed away and this page closes.
       	if (!isFirstRun && openType != 162 && openStoredAccount()) {
       		closeActivity();
       	}
	}

	@Override
	protected void initData() {
		setContentView(R.layout.wel_layout);

		Button btnGotoRegist = (Button)findViewById(R.id.btn_goto_registe);
		btnGotoRegist.setOnClickListener(this);
		btnGotoRegist.setOnTouchListener(touchListener);
		
		Button btnGotoLogin = (Button)findViewById(R.id.btn_goto_login);
		btnGotoLogin.setOnClickListener(this);
		btnGotoLogin.setOnTouchListener(touchListener);
		
		otherLoginLayout = (TLOtherLoginLogicLinearLayout)findViewById(R.id.btn_other_login);
	}

	/**
	 * Returns true when a non-blank account number is stored. It starts MainActivity if auto-login
	 * is on (default true), a password is stored and a host contact is loaded; otherwise it starts
	 * LoginActivity.
	 */
	private boolean openStoredAccount() {
		boolean hadAccount = false;
		String account = LoginPasswordStore.getLoginNumber();
		String password = LoginPasswordStore.getLoginPassword();
		boolean autoLogin = CommonPreferences.getInstance().getBoolean("isAutoLogin", true);
		if(StringUtils.isNotBlank(account)) {
			hadAccount = true;
			Intent intentGo = null;
			if(autoLogin && StringUtils.isNotBlank(password) && null != HostUserQueue.getInstance().getHostContact()) {
				AppLog.log(TAG, "autoLogin:true,go to mainactivity");
				intentGo = new Intent(context, MainActivity.class);
			} else {
				AppLog.log(TAG, "autoLogin:false,go to loginactivity");
				intentGo = new Intent(context, LoginActivity.class);
			}
			intentGo.setFlags(262144);
			startActivity(intentGo);
		}
		return hadAccount;
	}
	
	private boolean closeIfOthersOpen() 
	{
		// Unregisters and finishes this page when any non-welcome page is tracked, and reports
		// whether it did.
		if (ViewManager.getInstance().getNonWelcomeCount() > 0) {
			ViewManager.getInstance().removeActivity(this);
			finish();
			return true;
		}
		return false;
	}
	
	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {
		
	}

	@Override
	protected IntentFilter getPauseFilter() {
		return null;
	}
	
	@Override
	protected void onResume() {
		AppLog.log(TAG, "onResume");

		super.onResume();
		// Clears any dialog shown through ProgressDialogHelper once this page is resumed.
		ProgressDialogHelper.dismiss();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		QrcodeLogic.clearContext();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With openType 162 back only closes this page; otherwise every tracked page is finished
		// too. Returning false reports the key as not handled.
		if(KeyEvent.KEYCODE_BACK == keyCode) {
			if(162 ==  openType){
				closeActivity();
			}
			else{
				closeActivity();
				ViewManager.getInstance().finishAll();
			}
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Results go to the other-login layout first, but only once initData has found it.
		if (otherLoginLayout != null) {
			otherLoginLayout.onAuthResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void closeActivity() {
		ViewManager.getInstance().finishActivity(this);
	}

	@Override
	public void onClick(View v) {
		Intent intentGo = null;
		switch(v.getId()){
			// 注册
			
			case R.id.btn_goto_registe:
				 intentGo = new Intent(context, RegistActivity.class);
				 startActivity(intentGo);
				 // Only the register button gets the slide-in transition.
				 overridePendingTransition(R.anim.in_from_right,R.anim.no_anim);
				break;
			case R.id.btn_goto_login:
				intentGo = new Intent(context, LoginActivity.class);
				startActivity(intentGo);
				
				break;
		
		}
		
	}
	
	@Override
	public String getPageName() {
		return "WelcomeActivity";
	}
	
	@Override
	public void onRecord(String mode, int level) {
		// Compares against a fixed string, so a null mode would throw here.
		if (mode.equals("1.3.0")) {
			TaskQueue.clearHttpTasks("http_packet_task");
		}
	}
}
