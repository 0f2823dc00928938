/*
 * Shows the signed-in user's profile and sends each tapped row to the screen that edits it.
 * initData takes the current user and photo id. setupLayout then inflates the layout, binds the
 * views, fills the texts through refreshInfo and loads the head photo from a URL built from the
 * uid and photo id. Editors started with request code 4 return through onActivityResult, which
 * reruns refreshInfo; all other results go to PhotoPicker. For a new head photo, the crop
 * broadcast stores the local big and small paths, saveHeadImage uploads the big one, and
 * onPushPhotoResult reads the returned photo id and starts a background task.
 */
package com.weldabex.module.mysetting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldabex.StatisticsUtils;
import com.weldabex.WeldabexApp;
import com.weldabex.common.SharedPrefs;
import com.weldabex.core.UserSession;
import com.weldabex.database.dao.DatabaseHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.weldabex.module.ActivityStack;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.PhotoPicker;
import com.weldabex.module.PhotoPicker.PhotoPickCallback;
import com.weldabex.module.PhotoPicker.PhotoSelectListener;
import com.weldabex.module.R;
import com.weldabex.module.ShowDialogActivity;
import com.weldabex.module.ShowDialogActivity.DialogCallback;
import com.weldabex.module.login.SetBirthdayActivity;
import com.weldabex.module.model.ContactModel;
import com.weldabex.module.model.UserProfile;
import com.weldabex.module.name.NameHelper;
import com.weldabex.module.near.ProfessionHelper;
import com.weldabex.module.pictureaction.ImageViewConfig.DisplayImageMode;
import com.weldabex.module.pictureaction.ShowImageViewActivity;
import com.weldabex.utils.DateUtil;
import com.weldabex.utils.FileUtil;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.PrefKeyUtil;
import com.weldabex.utils.ProgressAnimator;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtil;
import com.weldabex.utils.callback.BindCallback;
import com.weldabex.utils.callback.UploadCallback;
import com.weldabex.utils.http.HttpResult;
import com.weldabex.utils.net.UserApi;
import com.weldabex.utils.net.transfer.image.ImageDownloader;
import com.weldabex.widget.ActionSheet;
import com.weldabex.widget.ProgressDialogHelper;
import com.weldabex.widget.NavigationBarLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/***
 * 这里将显示用户的个人的资料信息！
 * 
 */
public class ShowMySelfInfoActivity extends ParentActivity implements OnClickListener,UploadCallback{
	final private int requestCodeBase = 0;
	ImageView headerImage = null;
	private ImageView professionImage = null;
	private Intent intent = null;
	Context activityContext = null;
	/**
	 * Profile being shown, passed as the "contactModel" extra to every editor; refreshInfo and
	 * updateHeadPhoto reload it from UserSession if it is null.
	 */
	ContactModel currentUser = null;
	RelativeLayout phoneBord = null;
	private TextView signatureText = null,nameText = null, hobbyText = null, companyText = null,
			jobText = null, cityText = null;
	TextView phoneText = null;
	private TextView ageText = null , constellationText = null;
	ProgressBar phoneProgress = null;
	private String tempText = null;
	/**
	 * Local files of the cropped photo, taken by onReceive from the first map of the crop
	 * broadcast; saveHeadImage uploads bigPicPath, and updateHeadPhoto copies both paths.
	 */
	String smallPicPath = null ;
	String bigPicPath = "";
	private String cachedValue = null , pendingValue = null;
	String phoneNumber = null;
	private String constellation = "";
	private String displayText = "";
	/**
	 * Starts at -1 and only changes when a birthday parses, so a failed parse leaves the previous
	 * value, which refreshInfo still prints.
	 */
	private int age = -1;
	/**
	 * Read from the profile and replaced by the id in a successful upload reply; tapping the
	 * header image opens the viewer only while this is above 0.
	 */
	int headPhotoId = 0;
	private int reservedValue = 11;
	private NavigationBarLayout navBar = null;
	private ArrayList<String> pathList = new ArrayList<String>();
	private ActionSheet actionSheet = null;
	/**
	 * Stops a quick second tap from opening the viewer twice; cleared in onResume when the screen
	 * is shown again.
	 */
	private boolean isOpeningImage = false;
	private String headBigUrl = null;
	private String headSmallUrl = null;
	/**
	 * The default portrait drawable covers loading, an empty URL and failure; RGB_565 stores 2
	 * bytes per pixel instead of ARGB_8888's 4, with no alpha.
	 */
	DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().loadingImage(R.drawable.default_lele_portrait)
			.scaleType(ImageScaleType.EXACTLY_STRETCHED).emptyUriImage(R.drawable.default_lele_portrait)
			.failImage(R.drawable.default_lele_portrait).memoryCache(true).diskCache(true).exifParams(false)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	@Override
	protected void initData() {
		activityContext = this;
		// Precondition: the session must have a current user, since the next line dereferences it.
		currentUser = UserSession.getInstance().getCurrentUser();
		if(currentUser.getProfile() != null)
			headPhotoId = currentUser.getProfile().getPhotoId();
		
		AppLog.log("my birthday showmyself hashcode", ""+ currentUser.hashCode() );
	}

	@Override
	protected void setupLayout() {
		setContentView(R.layout.myself_setting_activity);
		initNavBar();
		// Order matters: bindViews must look up the views before refreshInfo and loadHeadImage
		// write into them, and initData must already have set currentUser and headPhotoId.
		bindViews();
		refreshInfo();
		loadHeadImage();
	}
	
	private void loadHeadImage(){

		// Both URLs come from the uid and photo id, so a new id gives new URLs. Only the big one
		// is displayed here; the small one is kept for the image viewer.
		headBigUrl = UserApi.getBigPhotoUrl(currentUser.getUid(),headPhotoId);
		headSmallUrl = UserApi.getSmallPhotoUrl(currentUser.getUid(),headPhotoId);
		if(StringUtils.isNotEmpty(headBigUrl)){
			ImageLoader.getInstance().display(headBigUrl, headerImage,imageOptions);
		}
		
	}

	@Override
	protected IntentFilter getExtraFilter() {
		return null;
	}

	@Override
	protected IntentFilter getReceiverFilter() {
		// Only the crop-finished action is registered; onReceive checks it again and passes every
		// broadcast on to the parent.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("com.weldabex.module.imgCutOk");
		return iFilter;
	}

	@Override
	protected void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.weldabex.module.imgCutOk")){
			// Only broadcasts whose "comefrom" extra is 2 update the paths; the rest still reach
			// super.onReceive.
			if(intent.getExtras().getInt("comefrom") == 2){
				ArrayList<HashMap<String, String>> mapPaths = (ArrayList<HashMap<String, String>>) intent
					.getExtras().get("mapPaths");
				// An empty or missing list closes the progress dialog and shows a toast. Otherwise
				// only the first entry is used, even if more are sent.
				if (mapPaths == null || mapPaths.size() == 0) {
					ProgressDialogHelper.dismiss();
					ToastUtil.show(activityContext, ResourcesUtil.getString(activityContext, R.string.at_least_need_one_pic),Toast.LENGTH_SHORT);
				} else {
					HashMap<String, String> map = mapPaths.get(0);
				
					bigPicPath = map.get("bigPath");
					smallPicPath = map.get("smallPath");
				}
			}
		}
		super.onReceive(context, intent);
	}

	@Override
	protected void onReceiveOther(Context context, Intent intent) {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isOpeningImage = false;
		// The title, bound phone and phone number are reread on every resume so they reflect
		// changes made in screens opened from here. The dialog callback is set again through
		// ShowDialogActivity's static setter.
		navBar.setTitle(NameHelper.getDisplayName(currentUser.getUid(),currentUser.getNickname()));
		ShowDialogActivity.setDialogCallback(dialogCallback);
		phoneText.setText(WeldabexApp.boundPhone);
		phoneNumber = WeldabexApp.getInstance().phoneNumber;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed: the first press closes an open action sheet, and the next
		// one finishes the screen. Other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (actionSheet != null && actionSheet.isShowing())
				actionSheet.dismiss();
			else
				finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void initNavBar(){
		navBar = (NavigationBarLayout) findViewById(R.id.navBar);
		navBar.setLeftButtonVisibility(View.VISIBLE);
		navBar.setTitleVisibility(View.VISIBLE);
		// Only the left back button is active; INVISIBLE keeps the right button's space. Its
		// clicks reach onClick, which compares the id with getLeftButtonId.
		navBar.setRightButtonVisibility(View.INVISIBLE);
		navBar.setLeftButtonImage(R.drawable.btn_back_selector);
		navBar.setOnButtonClickListener(this);
	}
	
	public void bindViews() {
		// Every row is a click target that onClick routes by view id. The name, signature, hobby,
		// company and job rows have no case of their own, so they open SetMyInfoActivity with
		// their id.
		RelativeLayout  headerBord = (RelativeLayout) findViewById(R.id.header_bord),
						nameBord = (RelativeLayout) findViewById(R.id.name_bord),
						qrCodeBord = (RelativeLayout) findViewById(R.id.qr_code_bord),
						signatureBord = (RelativeLayout) findViewById(R.id.mysignatrue_bord),
						hobbyBord = (RelativeLayout) findViewById(R.id.hobby_bord),
						cityBord = (RelativeLayout) findViewById(R.id.city_bord),
						companyBord = (RelativeLayout) findViewById(R.id.company_bord),
						jobBord = (RelativeLayout) findViewById(R.id.job_bord),
						ageBord = (RelativeLayout) findViewById(R.id.age_bord),
						constellationBord = (RelativeLayout) findViewById(R.id.constellation_bord);
		phoneBord = (RelativeLayout) findViewById(R.id.phone_bord);
		
		headerImage = (ImageView) findViewById(R.id.header);
		nameText = (TextView) findViewById(R.id.name_text);
		signatureText = (TextView) findViewById(R.id.mysignatrue_text);
		hobbyText = (TextView) findViewById(R.id.hobby_text);
		companyText = (TextView) findViewById(R.id.company_text);
		jobText = (TextView) findViewById(R.id.job_text);
		cityText = (TextView) findViewById(R.id.city_text);
		ImageView qrCodeImg = (ImageView) findViewById(R.id.qr_code_img);
		professionImage = (ImageView) findViewById(R.id.profession_img);
		phoneText = (TextView) findViewById(R.id.phone_text);
		
		ageText = (TextView) findViewById(R.id.age_text);
		constellationText = (TextView) findViewById(R.id.constellation_text);
		phoneProgress = (ProgressBar) findViewById(R.id.phone_bar);
		
		qrCodeImg.setImageDrawable(ResourcesUtil.getDrawable(activityContext,R.drawable.icon_qcode_cell));
		headerBord.setOnClickListener(this);
		nameBord.setOnClickListener(this);
		qrCodeBord.setOnClickListener(this);
		signatureBord.setOnClickListener(this);
		hobbyBord.setOnClickListener(this);
		cityBord.setOnClickListener(this);
		headerBord.setOnClickListener(this);
		companyBord.setOnClickListener(this);
		jobBord.setOnClickListener(this);
		phoneBord.setOnClickListener(this);
		ageBord.setOnClickListener(this);
		constellationBord.setOnClickListener(this);
		phoneBord.setOnClickListener(this);
		ageBord.setOnClickListener(this);
		constellationBord.setOnClickListener(this);
		headerImage.setOnClickListener(this);
		
		// When bindTelState is -1, the phone row is disabled and a spinner replaces the number
		// while the "bind_tel" field is requested, with bindTelCallback handling the reply.
		if(currentUser != null && WeldabexApp.getInstance().bindTelState == -1){
			phoneBord.setEnabled(false);
			phoneText.setVisibility(View.GONE);
			phoneProgress.setVisibility(View.VISIBLE);
			// Stopping first resets any animation already running on this bar before it is
			// started.
			ProgressAnimator.getInstance().stop(phoneProgress);
			ProgressAnimator.getInstance().start(phoneProgress,activityContext);
			UserApi.requestUserData(activityContext, currentUser.getUid(), "bind_tel", bindTelCallback);
		}else{
			phoneText.setVisibility(View.VISIBLE);
			ProgressAnimator.getInstance().stop(phoneProgress);
			phoneProgress.setVisibility(View.GONE);
		}
		
		
		
	}
	
	/**
	 * 刷新资料
	 */
	private void refreshInfo(){
		if(currentUser == null){
			currentUser = UserSession.getInstance().getCurrentUser();
		}
		String userBirthday = currentUser.getBirthday();
		//当用户不存着生日时，跳转到生日设置页面
		if(StringUtils.isEmpty(userBirthday)){
			// The flag under this key defaults to true and is cleared before the jump. A user
			// without a birthday is therefore sent to SetBirthdayActivity once, not on every
			// refresh.
			if(SharedPrefs.getInstance().getBoolean(PrefKeyUtil.userKey("selfinfobirthday"),true)){
				SharedPrefs.getInstance().putBoolean(PrefKeyUtil.userKey("selfinfobirthday"), false);
				intent = new Intent(activityContext, SetBirthdayActivity.class);
				intent.putExtra("contactModel", currentUser);
				startActivityForResult(intent, 4);
			}
		}
		/**
		 * 当用户存在生日时，由生日计算出年龄和星座
		 */
		else{
			try {
				// The birthday must match yyyy-MM-dd; any other form throws, is caught, and the
				// earlier age and constellation values are shown instead.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
				Date birthday = sdf.parse(userBirthday);
				age = DateUtil.getAge(birthday);
				constellation = DateUtil.getConstellation(birthday);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The age text is the number followed by the age_text string, so a failed first parse
			// shows -1.
			ageText.setText(String.valueOf(age)+ getResources().getString(R.string.age_text));
			constellationText.setText(constellation);
		}
		if (currentUser.getNickname() != null){
			nameText.setText(currentUser.getNickname());
		}
		if(currentUser.getProfile() != null){
			if (currentUser.getProfile().getSignature() != null) {
				tempText = currentUser.getProfile().getSignature();
				// Signature and hobby pass through InfoTextFormatter before display; company and
				// job are shown as stored.
				tempText = InfoTextFormatter.getInstance().format(tempText);
				signatureText.setText(tempText);
			}
			if (currentUser.getProfile().getHobby() != null) {
				tempText = currentUser.getProfile().getHobby();
				tempText = InfoTextFormatter.getInstance().format(tempText);
				hobbyText.setText(tempText);
			}
			if (currentUser.getProfile().getCompany() != null)
				companyText.setText(currentUser.getProfile().getCompany());
			if (currentUser.getProfile().getJob() != null)
				jobText.setText(currentUser.getProfile().getJob());
			if(StringUtils.isNotEmpty(currentUser.getProfile().getProvince())){
				String areaShow = currentUser.getProfile().getProvince();
			// A city is appended after a tab only when a province exists; a city without a
			// province is not shown.
			if(StringUtils.isNotEmpty(currentUser.getProfile().getCity())){
				areaShow += "\t" + currentUser.getProfile().getCity();
			}
			cityText.setText(areaShow);
			}
			
			//显示职业图标
			int professionId = currentUser.getProfile().getProfessionId();
			// Profession 0 leaves the icon as it is. Any other id gets the icon from
			// ProfessionHelper unless that returns -1.
			switch(professionId){
				case 0:
					break;
				default:
					int professionRes = ProfessionHelper.getInstance().getIconRes(professionId);
					if(professionRes != -1){
						professionImage.setBackgroundResource(professionRes);
					}
					break;
			}
		}
	}
	
	
	final void saveHeadImage() {
		// The reply arrives in onPushPhotoResult because this activity is passed as the
		// UploadCallback.
		ImageDownloader.upload(bigPicPath,this);
	}

	
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 4 is shared by the birthday, city and info editors, and only a non-null
		// data intent triggers a refresh. Every other code, including the 114 used by cropImage,
		// goes to PhotoPicker in single-select mode.
		if(requestCode == 4){
			if(data != null)
				refreshInfo();
		}else{
			PhotoPicker.setMultiSelect(false);
			PhotoPicker.handleResult(activityContext,requestCode,resultCode,data,photoCallback);
		}
		
	

		AppLog.log("my birthday getConatactData onactivityresult hashcode", ""+ currentUser.hashCode() );
	}
	
	/**
	 * 显示上传头像失败
	 */
	private void showPushFailure(){
		// BadTokenException is caught because showing a dialog can throw it when the activity
		// window is no longer valid.
		try{
			ProgressDialogHelper.dismiss();
			String message = ResourcesUtil.getString(activityContext, R.string.header_push_failure);
			ShowDialogActivity.getInstance()
			.showDialog(8, message);
		}catch (WindowManager.BadTokenException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Used by both the navigation back button and the back key: it sets result code 4 with an
	 * empty intent, then finishes through ActivityStack.
	 */
	private void finishWithResult(){
				intent = new Intent();
				setResult(4,intent);
				ActivityStack.getInstance().finish(ShowMySelfInfoActivity.this);
	}
	
	@Override
	protected void onDestroy() {
		// Closes any progress dialog the upload left open and releases PhotoPicker before the
		// activity goes away.
		ProgressDialogHelper.dismiss();
	
		PhotoPicker.release();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View view) {
		// The back button id comes from the navigation bar at run time, so it is compared before
		// the switch on resource ids.
		if (view.getId() == navBar.getLeftButtonId()) {
			finishWithResult();
		}else{
			switch (view.getId()) {
			
			case R.id.header://查看头像大图
				// The current URLs are stored on the user, which is then passed as both "images"
				// and "contactModel" to the viewer.
				if(headPhotoId > 0 && !isOpeningImage){
					isOpeningImage = true;
					currentUser.setBigHeadUrl(headBigUrl);
					currentUser.setSmallHeadUrl(headSmallUrl);
					intent = new Intent(activityContext, ShowImageViewActivity.class);
					intent.putExtra("index",  1);
					intent.putExtra("images", currentUser);
					intent.putExtra("DisplayImageMode", DisplayImageMode.VIEW_HEAD_IMAGE);
					intent.putExtra("IsEditMode", false);
					intent.putExtra("contactModel", currentUser);
					startActivity(intent);
					overridePendingTransition(R.anim.zoom_enter, 0);
				}
			
				break;
			
			case R.id.header_bord:
				//修改头像
				StatisticsUtils.getInstance().onEvent(activityContext, "\u4fee\u6539\u5934\u50cf");
				// The sheet's listener gets the same photoCallback as onActivityResult, so choices
				// from the gallery or the camera end in the same handling.
				actionSheet = showActionSheet(
						ResourcesUtil.getString(activityContext, R.string.select_headportiait),
						ResourcesUtil.getString(activityContext, R.string.cancel),
						new PhotoSelectListener(activityContext,photoCallback),
						ResourcesUtil.getString(activityContext,R.string.lexin_get_pictures),
						ResourcesUtil.getString(activityContext,R.string.lexin_taking_pictures)
						);
				setTheme(R.style.ActionSheetStyleIOS7);
				break;
			case R.id.city_bord:
				StatisticsUtils.getInstance().onEvent(activityContext, "\u4fee\u6539\u4e2a\u4eba\u8d44\u6599");
				intent = new Intent(activityContext,ChooseCityActivity.class);
				intent.putExtra("contactModel", currentUser);
				startActivityForResult(intent, 4);
				overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
				break;
			case R.id.qr_code_bord://我的二维码名片
				intent = new Intent(activityContext,MyQrCodeActivity.class);
				intent.putExtra("contactModel", currentUser);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
				break;
			case R.id.phone_bord:
				StatisticsUtils.getInstance().onEvent(activityContext, "\u4fee\u6539\u4e2a\u4eba\u8d44\u6599");
				intent = new Intent(activityContext, BundlePhone.class);
				intent.putExtra("contactModel", currentUser);
				// Passes both the shown bound-phone text and the stored number. The screen is
				// started without a result, so onResume rereads both on return.
				intent.putExtra("bundlePhone", phoneText.getText().toString());
				intent.putExtra("phoneNum", phoneNumber);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
				break;
			case R.id.age_bord:
			case R.id.constellation_bord:
				StatisticsUtils.getInstance().onEvent(activityContext, "\u4fee\u6539\u4e2a\u4eba\u8d44\u6599");
				intent = new Intent(activityContext, SetBirthdayActivity.class);
				intent.putExtra("contactModel", currentUser);
				startActivityForResult(intent, 4);
				overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
				break;
				
			// Any other row opens the generic editor, which receives the tapped view id to know
			// which field it edits.
			default:
				StatisticsUtils.getInstance().onEvent(activityContext, "\u4fee\u6539\u4e2a\u4eba\u8d44\u6599");
				intent = new Intent(activityContext, SetMyInfoActivity.class);
				intent.putExtra("viewId", view.getId());
				intent.putExtra("contactModel", currentUser);

				startActivityForResult(intent, 4);
				overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
				break;

			}
		}
		
		
		
		
	}
	
	
	/**
	 * 图片裁切功能，将图片裁切成一个正方形
	 */
	protected void cropImage(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Asks the system crop activity for a 1:1 square scaled to 300 by 300 pixels and returned
		// inline. The result comes back with code 114, which onActivityResult hands to
		// PhotoPicker.
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", true);
		// 裁剪框的比例，1：1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);

		// 启动裁剪页面
		startActivityForResult(intent,
				114);
		overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
	}
	

	
	
	/**
	 * 更新用户头像
	 */
	final void updateHeadPhoto(int id){
		//重置头像
		if(id <= 2){
			// Ids of 2 or lower are raised to 3; for example 0 becomes 3, while 5 stays 5.
			id = 3;
		}
		// The photo time is in whole seconds and is stored as a string on the profile and in the
		// database.
		long time = DateUtil.currentTimeMillis() / 1000;
		if(currentUser == null ){
			currentUser = UserSession.getInstance().getCurrentUser();
		}
		// Without a profile, only the database gets the new id and time; the in-memory user keeps
		// its old values.
		if(currentUser.getProfile() != null){
			UserProfile user = currentUser.getProfile();
			user.setCustomFace(id);
			currentUser.setProfile(user);
			currentUser.setPhotoTime(""+time);
		}
		String userId = UserSession.getInstance().getUserId();
		DatabaseHelper.getInstance().updatePhotoId(id);
		DatabaseHelper.getInstance().updatePhotoTime("" + time);
		
        // These URLs use the session's user id and the new photo id, and replace the ones
        // loadHeadImage built.
        String bUrl = UserApi.getBigPhotoUrl(userId, id);
        String sUrl = UserApi.getSmallPhotoUrl(userId, id);		
		headBigUrl = bUrl;
		headSmallUrl = sUrl;
    	// FileUtil.copy gets each local crop path with its matching new URL, so bigPicPath and
    	// smallPicPath must still hold the paths set by onReceive.
    	FileUtil.copy(bigPicPath, bUrl);  
    	FileUtil.copy(smallPicPath, sUrl);  
	}
	
	/**
	 * Each callback and the handler is built with this activity.
	 */
	private PhotoPickCallback photoCallback = new PhotoCallbackImpl(this);
	private DialogCallback dialogCallback = new DialogCallbackImpl(this);
	private BindCallback bindTelCallback = new BindTelCallbackImpl(this);
	Handler handler = new MySelfInfoHandler(this);
	@Override
	public void onPushPhotoResult(int ui, String result, HttpResult resultJson) {
		try{
			// The reply must be JSON with an integer "error". Error 0 reads "message" as the new
			// photo id; any other code, or a parse failure, shows the failure dialog.
			JSONObject json = new JSONObject(result);
			int errorCode = json.getInt("error");
			switch(errorCode){
				case 0:
					// User data is requested again with the user's query key; the reply goes to
					// the same callback as the phone-binding request.
					UserApi.requestUserData(activityContext, currentUser.getUid(), currentUser.getQueryKey(), bindTelCallback);
					headPhotoId = json.getInt("message");
					// headPhotoId is already set to the new id when the task starts with this
					// activity.
					new Thread(new PhotoUploadTask(this)).start();
					break;
				default:
					showPushFailure();
					AppLog.log("ParentActivity","MySelfSettingActivity------> pushPhotoCallback:" + headPhotoId);
					break;
			}
		}catch(Exception e){
			e.printStackTrace();
			showPushFailure();
		}
		
		
		
	}

	@Override
	public void onProgress(int progress) {
		
	}

	@Override
	public void onMessage(String message) {
		
	}

	@Override
	public void onBackPressed() {
		
		// Removes the activity through ActivityStack, then lets the default back handling run as
		// well.
		ActivityStack.getInstance().finish(this);
		super.onBackPressed();
	
	}
	
}
