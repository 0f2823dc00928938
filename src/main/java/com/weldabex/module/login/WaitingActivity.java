/*
 * Splash-style waiting screen that drives a login to its end. initViews reads the credentials and
 * the share extras, saves the credentials, binds the chat service and starts a 60-second timeout.
 * The contact-result broadcast triggers a personal-info request, and its reply arrives in
 * onResponse. A good profile updates the phone-binding state and the stored host user, then either
 * uploads a pending registration avatar or goes straight to MainActivity. Login-error broadcasts,
 * failed replies and a cancelled request all go to onLoginFailed. That method marks the login
 * aborted, so enterMainActivity will not open the main screen afterwards.
 */
package com.weldabex.module.login;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.weldabex.WeldabexApp;
import com.weldabex.common.CommonPreferences;
import com.weldabex.common.ImRequests;
import com.weldabex.common.WeldabexChatService;
import com.weldabex.common.global.SocketEventHelper;
import com.weldabex.data.Article;
import com.weldabex.database.service.HostUserService;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.module.MainActivity;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.binding.AuthBindingLogic;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContactResult;
import com.weldabex.module.nearby.ContactLogic;
import com.weldabex.natives.TLIMParams;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.JsonUtil;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.UploadManager;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;

import java.util.ArrayList;

/**
 * 等待界面
 * 
 */

public class WaitingActivity extends ParentActivity implements LoginCallback {

	private static final String TAG = "WaitingActivity";

	Context context = null;
	WeldabexChatService chatService;
	/**
	 * When true, enterMainActivity skips saving the password and the auto-login and exit flags.
	 */
	boolean isAutoLogin = false;
	private String loginNum = "";
	private String loginPwd = "";
	private int loginType = TLIMParams.PassWdType.IM_UIN_PASSWD.VALUE;
	private String userId = "";
	/**
	 * Set by onLoginFailed. Once true, enterMainActivity only cancels the timeout, so a late
	 * success cannot open the main screen.
	 */
	boolean loginAborted = false;
	private Handler handler = new Handler();
	/**
	 * Posted for 60 seconds in initViews; cancelTimeout removes it on both success and failure.
	 */
	private Runnable timeoutRunnable = new NetworkTimeoutRunnable(this);
	
	//从外部调用进来的
	private int shareType;
	/**
	 * shareType 1 forwards this model when no image paths arrived; shareType 2 forwards news
	 * instead. Any other value adds no share extras.
	 */
	private ContactResult forwardModel;

	// 分享新闻链接时的新闻内容及类型
	private Article news;
	
	//分享图片时的图片分享路径集合
	private ArrayList<String> imagePaths;

	@Override
	protected void initViews() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		context = this;
		isAutoLogin = getIntent().getBooleanExtra("isAutoLogin", false);
		loginNum = getIntent().getStringExtra("loginNum");
		loginPwd = getIntent().getStringExtra("loginPwd");
		loginType = getIntent().getIntExtra("loginType",
				TLIMParams.PassWdType.IM_UIN_PASSWD.VALUE);
		// The raw credentials are stored before the login result is known. enterMainActivity
		// stores the password again only for manual logins.
		LoginPasswordStore.saveLogin(loginType, loginNum, loginPwd);
		
		shareType = getIntent().getIntExtra("share_type", 0);
		forwardModel = (ContactResult) getIntent()
				.getSerializableExtra("forward_model");
		news = (Article) getIntent().getSerializableExtra("news");
		imagePaths = (ArrayList<String>) getIntent().getSerializableExtra("img_paths");
		
		// The static flag is cleared before the service is bound, so reconnects are not blocked
		// for this login.
		SocketEventHelper.reconnectDisabled = false;
		//启动后台
		Intent intent = new Intent(this, WeldabexChatService.class);
		// BIND_AUTO_CREATE creates the service if it is not already running. onDestroy unbinds
		// with the same connection object.
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		//启动超时计时器
		handler.postDelayed(timeoutRunnable,
				60000L);
	}

	@Override
	protected void initData() {
		setContentView(R.layout.waiting_layout);
	}

	/**
	 * A field initializer, so the connection exists before initViews passes it to bindService.
	 */
	ServiceConnection serviceConnection = new ChatServiceConnection(this);

	@Override
	public String getPageName() {
		return TAG;
	}

	@Override
	protected void onDestroy() {
		unbindService(serviceConnection);
		super.onDestroy();
	}
	
	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {

	}
	
	@Override
	protected IntentFilter getPauseFilter() {
		return null;
	}
	
	@Override
	protected IntentFilter getResumeFilter() {
		// These two actions are the only broadcasts that onResumeBroadcast acts on.
		IntentFilter filter = new IntentFilter("com.weldabex.module.login.error");
		filter.addAction("com.weldabex.module.ongetcontactresult");
		return filter;
	}
	
	@Override
	protected void onResumeBroadcast(Context context, Intent intent) {
		String action = intent.getAction();
		switch (action) {
		case "com.weldabex.module.ongetcontactresult":
			AppLog.log(TAG, "获取联系人回来了，去获取个人详情");
			requestPersonInfo();
			break;
		case "com.weldabex.module.login.error":
			onLoginFailed();
			break;
		default:
			break;
		}
	}

	private void requestPersonInfo() {
		Contact selfContact = HostUserQueue.getInstance().getHostContact();
		// Falls back to an empty id when no host contact is queued yet.
		userId = selfContact != null ? selfContact.getUin() : "";
		// Passing this as the callback routes the reply to onResponse or onRequestCancelled.
		ApiRequests.getPersonInfo(context, userId, "0", this);
	}

	private void uploadHeaderOrEnterMain() {
		// A non-blank RegistHeaderOrgUrl means a registration avatar is still waiting to be
		// uploaded. WaitingCallback receives the upload result together with the URL.
		final String uploadImageUrl = CommonPreferences.getInstance().getString(ServerKeyUtil.prependHostKey("RegistHeaderOrgUrl"), "");
		//上传自定义头像
		if(StringUtils.isNotBlank(uploadImageUrl)){
			AppLog.log(TAG, "要上传头像，url为：" + uploadImageUrl);
			UploadManager.getInstance(context).uploadHeader(uploadImageUrl, new WaitingCallback(WaitingActivity.this, uploadImageUrl));
		}else{
			AppLog.log(TAG, "不上传头像，直接跳转");
			enterMainActivity();
		}
	}
	
	
	final void enterMainActivity() {
		// The timeout is cancelled first, so it cannot fire after this point, even if the login
		// was aborted.
		cancelTimeout();
		if (!loginAborted) {
			LoginPasswordStore.setLoginNumber(userId);
			if (!isAutoLogin) {
				LoginPasswordStore.savePassword(loginType, loginPwd);
				CommonPreferences.getInstance().putBoolean("isAutoLogin", true);
				CommonPreferences.getInstance().putBoolean("isExitApp", false);
				
			}
			
			// Clears the mobile and uin values held by LoginLogic once login has succeeded.
			LoginLogic.getInstance().mobile = null;
			LoginLogic.getInstance().uin = null;
			// Every other activity is finished before MainActivity starts, and this one finishes
			// last, so MainActivity ends up alone.
			ViewManager.getInstance().finishAllExcept(WaitingActivity.this);
			Intent intent = new Intent(context, MainActivity.class);
			if (shareType == 1) {
				
				// With shareType 1 and image paths present, only img_paths is passed and
				// share_type is left out; without paths, share_type and forward_model are passed.
				if (imagePaths != null) {
					intent.putExtra("img_paths", imagePaths);
				} else {
					intent.putExtra("share_type", shareType);
					intent.putExtra("forward_model", forwardModel);
				}
			}

			if (shareType == 2) {
				intent.putExtra("share_type", shareType);
				intent.putExtra("news", news);
			}
			
			// FLAG_ACTIVITY_NO_USER_ACTION stops onUserLeaveHint from being called on this
			// activity while it is replaced by MainActivity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			
			startActivity(intent);
			ViewManager.getInstance().finishActivity(WaitingActivity.this);
		}
	}

	final void onLoginFailed() {
		// Logout is requested only when loginMode is neither 0 nor 3.
		if (LoginLogic.getInstance().loginMode != 0
				&& LoginLogic.getInstance().loginMode != 3) {
			ImRequests.logout();
		}

		cancelTimeout();
		loginAborted = true;

		AuthBindingLogic.pendingContact = null;
		String phone = LoginLogic.getInstance().mobile;
		// Resets the stored host user version fields to "0" for the phone held by LoginLogic.
		HostUserService.getInstance().setHostUserInfoVerAndFrVer("0",phone);
		final Handler handler = new Handler();
		// DisconnectRunnable runs after one second on a separate Handler, which cancelTimeout does
		// not touch.
		handler.postDelayed(new DisconnectRunnable(WaitingActivity.this), 1000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isKeyAllowed(keyCode))
			return super.onKeyDown(keyCode, event);

		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (isKeyAllowed(keyCode))
			return super.onKeyUp(keyCode, event);

		return false;
	}

	private boolean isKeyAllowed(int keyCode) {
		// Back and Home are the only blocked keys; they return false without reaching super, and
		// every other key gets the normal handling.
		if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_HOME) {
			return true;
		}

		return false;
	}

	private void cancelTimeout() {
		handler.removeCallbacks(timeoutRunnable);
	}

	@Override
	public void onRequestCancelled(String url, String responseText) {
		// A cancelled request is passed as code -1, which falls into the failure branch of
		// handleProfileError.
		handleProfileError(-1);
	}

	@Override
	public void onResponse(String url, String responseText, ErrorInfo ex) {
		// An empty body together with a non-zero error code ends the login as failed, whatever the
		// URL.
		if (StringUtils.isNullOrEmpty(responseText) && ex != null
				&& ex.code != 0) {
				if (StringUtils.isNotBlank(ex.getMessage())) {
					// 网络请求接口出错
				}
				onLoginFailed();
		} else if ("mapi/user/personInfo".equals(url)) {
			if (ex.code == 0) {
				Contact user = JsonUtil
						.parseUserDetail(context, responseText);
				if (user != null) {
					// A non-blank device id marks the phone as bound (state 0) and stores the
					// number; otherwise the state is 1 and the number is empty.
					if (StringUtils.isNotBlank(user.getDeviceId())) {
						WeldabexApp.getInstance().phoneBindState = 0;
						WeldabexApp.getInstance().boundPhoneNumber = user
								.getDeviceId();
						WeldabexApp.phoneLockLabel = ResourcesUtil.getString2(
								context, R.string.have_lock);
					} else {
						WeldabexApp.getInstance().phoneBindState = 1;
						WeldabexApp.getInstance().boundPhoneNumber = "";
						WeldabexApp.phoneLockLabel = ResourcesUtil.getString2(
								context, R.string.un_lock);
					}

					CommonPreferences.getInstance().putString("user_binding_phone", user.getDeviceId());
				}
				
				if (user != null){
					String myUin = LoginLogic.getInstance().uin;
					// compareVersion decides what is stored: 1 saves the whole user as host, 0
					// saves only the profile, and other values save nothing.
					int compVal = ContactLogic.getInstance()
							.compareVersion(myUin, user.getNote());

					if (compVal == 1) {
						HostUserService.getInstance().saveHost(user);
					} else if (compVal == 0) {
						HostUserQueue.getInstance().saveUserDetail(
								user.getProfile());
					}
					
					// Called only when parsing gave a user. A null user with code 0 makes no
					// further call, so only the timeout or a broadcast moves the screen on.
					handleProfileError(0);
				}
			} else {
				handleProfileError(ex.code);
			}
		}
	}

	/**
	 * Codes 0 and -200001 both let the login continue to the avatar upload or the main screen.
	 * Every other code, such as -1 from a cancelled request, is logged and ends the login through
	 * onLoginFailed.
	 */
	private void handleProfileError(int errorCode) {
		switch (errorCode) {
		case 0:
		case -200001:
			uploadHeaderOrEnterMain();				
			break;
		default:
			AppLog.log(TAG, "获取个人资料失败，ErrorCode is "
					+ errorCode +" Error message is ");
			onLoginFailed();
			break;
		}
	}

}
