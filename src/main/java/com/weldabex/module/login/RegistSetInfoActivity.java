/*
 * Collects a nickname, gender and avatar for a newly registered mobile number, then registers the
 * user and logs in. Gender starts at 1 with the male view selected and is switched by selectMale
 * and selectFemale; submitInfo sends nothing until both avatar URLs are non-empty. submitInfo
 * calls registerUser, whose reply returns to onResponse, and a success there runs
 * loginAfterRegister, which first stores a Contact keyed by a host key derived from the reply and
 * then starts the login. The back key and the toolbar back item open an exit confirmation, unless
 * the avatar sheet is open, and isRequesting blocks a second submit while one is pending.
 */
package com.weldabex.module.login;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.common.CommonPreferences;
import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.database.service.HostUserService;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.PhotoPicker;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.UserProfile;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.natives.TLIMParams;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.ImageUtils;
import com.weldabex.utils.Md5Utils;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.widget.ActionSheet;
import com.weldabex.widget.ProgressDialogHelper;
import com.weldabex.widget.RegistSexLinearLayoutView;
import com.weldabex.widget.ToolbarTitleController;

/**
 * 注册设置个人信息界面
 * @ClassName: RegistSetInfoActivity
 */
public class RegistSetInfoActivity extends ParentActivity implements View.OnClickListener,LoginCallback {
	private static final String TAG = "RegistSetInfoActivity";
	Context context = null;
	EditText nicknameEditText = null;
	ImageButton clearButton = null;
	private ImageView headView = null;
	private RegistSexLinearLayoutView manView = null;
	private RegistSexLinearLayoutView womanView = null;
	/**
	 * Avatar URLs; submitInfo trims them and refuses to register while either is empty, and
	 * saveUserInfo stores them.
	 */
	String thumbUrl = "";
	String originalUrl = "";
	/**
	 * 1 for male, 2 for female, sent as is in the register request and stored in the contact.
	 */
	private int gender = 1;
	private InputMethodManager inputMethodManager = null;
	/**
	 * Set before registerUser and cleared in onResponse and onRequestCancelled, so a second submit
	 * waits for the first reply.
	 */
	private boolean isRequesting = false;
	private String mobile = "";
	private String nickname = "";
	/**
	 * Kept so the back key can dismiss an open avatar sheet instead of opening the exit dialog.
	 */
	private ActionSheet avatarDialog = null;
	private TextWatcher textWatcher = new RegistSetInfoTextWatcher(this);
	private PhotoPicker.PhotoPickCallback avatarCallback = new RegistSetInfoPhotoListener(this);
	@Override
	protected void initViews() {
		context = this;
		inputMethodManager = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
		Bundle bundle = getIntent().getExtras();
		if(bundle !=null){
			mobile = bundle.getString("mobile");
		}
	}

	@Override
	protected void initData() {
		this.setContentView(R.layout.regist_setinfo_layout);
		nicknameEditText = (EditText) findViewById(R.id.etNickName);
		clearButton = (ImageButton) findViewById(R.id.imgClear);
		headView = (ImageView) findViewById(R.id.ivHeadView);
		manView = (RegistSexLinearLayoutView) findViewById(R.id.llManView);
		womanView = (RegistSexLinearLayoutView) findViewById(R.id.llWomanView);
		//初始化 点击效果 默认是男人为默认值
		manView.select();
		// The view starts matching the default gender of 1.
		womanView.deselect();	
		nicknameEditText.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		headView.setOnClickListener(this);
		manView.setOnClickListener(this);
		womanView.setOnClickListener(this);
		// The sex views report taps both as clicks to onClick and through their own sex listeners.
		manView.setOnSexClickListener(
		new SexManClickListener(this));
		womanView.setOnSexClickListener(new SexWomanClickListener(this));
		nicknameEditText.addTextChangedListener(textWatcher);
	}
	@Override
	protected void onStop() {
		super.onStop();
		inputMethodManager.hideSoftInputFromWindow(nicknameEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	protected void onDestroy() {
		// Shared PhotoPicker state is reset before the screen is torn down.
		PhotoPicker.reset();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.getMenuInflater().inflate(R.menu.menu_more_action, menu);
		MenuItem actionMenuItem = menu.findItem(R.id.action_more);
		View inflater = LayoutInflater.from(context).inflate(R.layout.toolbar_right_menu, null);
		rightTextView = (TextView) inflater.findViewById(R.id.tv_right);
		rightTextView.setText(getResources().getText(R.string.complete));
		rightTextView.setVisibility(View.VISIBLE);
		rightTextView.setOnClickListener(this);
		// The complete action starts disabled each time the menu is built.
		rightTextView.setEnabled(false);
		actionMenuItem.setActionView(inflater);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public void setUpToolbarTitles(ToolbarTitleController toolbarTitleController) {
		toolbarTitleController.setTitle(getResources().getString(R.string.regist_basic_information),0,0);
		toolbarTitleController.setLeftText(0, R.drawable.btn_back_selector, 0);
	}
	@Override
	public boolean onToolbarItemSelected(int viewid) {
		inputMethodManager.hideSoftInputFromWindow(nicknameEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		switch (viewid) {
		// action_more and the right text both submit, while the left item asks for confirmation
		// before leaving.
		case R.id.action_more:
			submitInfo();
			break;
		case R.id.tv_left:
			showExitConfirmDialog();
			break;
		}
		return true;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.imgClear:
			nicknameEditText.setText("");
			break;
		case R.id.ivHeadView:
			// The sheet offers gallery and camera choices, with picks reported to avatarCallback;
			// the returned sheet is kept for the back key.
			avatarDialog = showActionSheet(ResourcesUtil.getString2(context, R.string.select_headportiait), ResourcesUtil.getString2(context,R.string.cancel), new PhotoPicker.PhotoPickDialogListener(context, avatarCallback),ResourcesUtil.getString2(context, R.string.lexin_get_pictures),ResourcesUtil.getString2(context, R.string.lexin_taking_pictures));
			break;
		case R.id.etNickName:
			if (nicknameEditText.getText().toString().length() == 0)
				clearButton.setVisibility(View.GONE);
			else
				clearButton.setVisibility(View.VISIBLE);
			break;
		case R.id.llManView:
			selectMale();
			break;
		case R.id.llWomanView:
			selectFemale();
			break;
		case R.id.tv_right:
			submitInfo();
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Loading display is turned off before PhotoPicker handles every result, including the
		// crop request, with the same callback used when picking.
		PhotoPicker.setLoadingEnabled(false);
		PhotoPicker.onActivityResult(context, requestCode, resultCode, data, avatarCallback);
	}

	// 隐藏软键盘
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		inputMethodManager.hideSoftInputFromWindow(nicknameEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		return false;
	}
	
	//按键事件
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Back closes an open avatar sheet first and otherwise shows the exit dialog; for this key
		// the method returns false without calling super.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (avatarDialog != null && avatarDialog.isShowing() )
				avatarDialog.dismiss();
			else showExitConfirmDialog();
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {
		
	}

	@Override
	protected IntentFilter getPauseFilter() {
		return null;
	}

	@Override
	public void onResponse(String url, String response, ErrorInfo error) {
		ProgressDialogHelper.dismiss();
		// The dialog and the pending flag are cleared for every reply, including empty ones.
		isRequesting = false;
		if(!StringUtils.isNullOrEmpty(response)){
			// Only the register reply is handled; on success its whole body is passed on as the
			// uin, and the success event is reported after the login has been started.
			if("mapi/register/user.html".equals(url)){//设置用户资料
				if(error.code==0){
					loginAfterRegister(response);
					//注册成功后计数
					EventReporter.getInstance().reportUmengEvent(context, "Mobile_reg_suc");
				}else{
					error.showError(context);
				}
			}
		}
	}
	@Override
	public void onRequestCancelled(String url, String response) {
		ProgressDialogHelper.dismiss();
		isRequesting = false;
	}
	@Override
	public void onBackPressed() {
		ViewManager.getInstance().finishActivity(this);
		super.onBackPressed();
	}
    private void submitInfo(){
		nickname = nicknameEditText.getText().toString();
		String titleTips = ResourcesUtil.getString2(context, R.string.alert_title_tips);
		String sure = ResourcesUtil.getString2(context, R.string.confirm);
		// An empty nickname stops here with a dialog and nothing is sent.
		if(StringUtils.isNullOrEmpty(nickname)) {
			String toastText = ResourcesUtil.getString2(context, R.string.please_enter_nickname);
			CustomDialogManager.createDialog(context, titleTips, toastText, sure, null, false,
					new RegistSetInfoCancelListener(this), null).show();
			return;
		}
		// The URLs are trimmed in place, so saveUserInfo later stores the trimmed values.
		originalUrl = originalUrl.trim();
		thumbUrl = thumbUrl.trim();
		if(StringUtils.isNullOrEmpty(originalUrl) || StringUtils.isNullOrEmpty(thumbUrl))	{
			String toastText = ResourcesUtil.getString2(context, R.string.please_select_headportiait);
			CustomDialogManager.createDialog(context, titleTips, toastText, sure, null, false,
					new RegistSetInfoDismissListener(this), null).show();
			return;
		}
		// The sex text only feeds the log line: 1 gives 1-->男, 2 gives 2-->女, and any other value
		// leaves it empty.
		String sex = "";
		if(gender == 1)
			sex = gender+"-->男";
		else if(gender == 2)
			sex = gender+"-->女";
		AppLog.log(TAG, " 昵称："+nickname+" 性别："+sex+" 头像，缩略图地址："+thumbUrl+" 原图地址："+originalUrl);
		// A tap while a request is pending does nothing.
		if (!isRequesting) {
			isRequesting = true;
			registerUser(nickname, gender, mobile);
		}
    }
    private void showExitConfirmDialog() {
    	String titleString = ResourcesUtil.getString2(context, R.string.alert_title_tips);
		String tipsString = ResourcesUtil.getString2(context, R.string.regist_setinfoback_tips);
		String sure = ResourcesUtil.getString2(context, R.string.confirm);
		String cancel = ResourcesUtil.getString2(context, R.string.cancel);
		CustomDialogManager.createDialog(context, titleString, tipsString, sure, cancel, false,
				new RegistSetInfoExitListener(this), new RegistSetInfoCloseListener(this)).show();
	}
    /**
	 * 注册用户信息
	 * @Title: registerUser
	 * @param nickname
	 * @param gender
	 * @param mobile
	 */
	private void registerUser(String nickname,int gender,String mobile) {
		// The progress dialog has an empty message and stays up until onResponse or
		// onRequestCancelled dismisses it.
		ProgressDialogHelper.show(context, "", false, false);
		ApiRequests.registerUser(context, gender, nickname, mobile, this);
	}

	/**
	 * 注册成功后直接登录
	 * @Title: loginAfterRegister
	 * @param uin
	 */
	private void loginAfterRegister(String uin) {		
		// Local user data is written before the login starts, so the host key and stored profile
		// already exist when the login runs.
		saveUserInfo(uin);
		LoginLogic.getInstance().saveForceModFlags(false,false);
		// The password is the MD5 of the mobile number, sent with the uin password type.
		String pw = Md5Utils.md5(mobile);
		LoginLogic.getInstance().startLoginProgress(context, uin, pw, TLIMParams.PassWdType.IM_UIN_PASSWD.VALUE, false, 0, null, null, null);
	}
	
    /**
	 * 保存用户信息
	 * @Title: saveUserInfo
	 * @param uin
	 */
	private void saveUserInfo(String uin) {
		// These values go into the contact: the thumbnail URL as location, the original URL as
		// bio, gender as photo count, pid 1 and birthday 0.
		Contact contact = new Contact();
		contact.setUin(uin);
		contact.setNickName(nickname);
		contact.setNickname(nickname);
		contact.setLocation(thumbUrl);
		contact.setBio(originalUrl);
		contact.setPhotoCount(gender);
		contact.setPid(1);
		contact.setBirthday("0");
		// The host key comes from the uin with 1 as the second argument and is installed before
		// the preference keys below are built with prependHostKey.
		String hostKey = ServerKeyUtil.hashWithTimestamp(uin, 1);
		ServerKeyUtil.setHostKey(hostKey);
		
		contact.setLocalUin(hostKey);
		UserProfile userProfile = new UserProfile();
		userProfile.setCustomFace(0);
		contact.setProfile(userProfile);
		HostUserService.getInstance().saveHostUserInfo(contact, true, false);
		// The avatar URLs are also kept in preferences under names built by prependHostKey.
		CommonPreferences.getInstance().putString(ServerKeyUtil.prependHostKey("RegistHeaderThumUrl"),thumbUrl);
		CommonPreferences.getInstance().putString(ServerKeyUtil.prependHostKey("RegistHeaderOrgUrl"),originalUrl);
		AppLog.log(TAG, "save avatar url to sp:thumurl:"+thumbUrl+",originalurl:"+originalUrl);
	}

	/**
	 * 选择男性的方法  manwoman默认1==男
	 */
	final void selectMale() {
		//点亮manView女性不点亮 gender = 1;
		manView.select();
		womanView.deselect();
		// Gender is updated together with the two views, so the selection shown and the value sent
		// stay the same.
		gender = 1;
	}
	/**
	 * 选择女性方法  manwoman默认2==女
	 */
	final void selectFemale() {
		//点亮womanView男性不点亮 gender = 2;
		womanView.select();
		manView.deselect();
		// Gender is updated together with the two views, so the selection shown and the value sent
		// stay the same.
		gender = 2;
	}
	/**
	 * 显示设置头像的图片
	 */
	boolean loadHeadImage(String filePath)
	{
		// Returns false for an empty path or when decoding yields null or throws, including out of
		// memory; otherwise the bitmap is rounded with 10 and shown in the head view.
		Bitmap bmpDefaultPic = null;
		try
		{
			if(!StringUtils.isNullOrEmpty(filePath))
				bmpDefaultPic = BitmapFactory.decodeFile(filePath);
		} catch (OutOfMemoryError e) {
			AppLog.log(TAG, "头像转换失败");
			e.printStackTrace();
		}catch (Exception e) {
			AppLog.log(TAG, "头像转换失败");
			e.printStackTrace();
		}
		if (bmpDefaultPic == null)
			return false;

		Bitmap bitmap = ImageUtils.roundBitmap(bmpDefaultPic,10);
		headView.setImageBitmap(bitmap);
		return true;
	}
	/**
	 * 裁剪图片方法实现
	 */
	protected void cropImage(Uri uri) {
		// 剪切图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Requests a square crop with a 1:1 aspect and a 300 by 300 output, returned in the result
		// data under request code 114, which onActivityResult passes to PhotoPicker.
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", true);
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪切图片的宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 114);
	}
    /**
     * Set in onCreateOptionsMenu, so it is null until the menu has been built.
     */
    TextView rightTextView ;
	@Override
	public String getPageName() {
		return TAG;
	}
}
