/*
 * Shows the logged-in user's own profile: nickname, signature, hobby, company, job, city, age and
 * constellation, phone binding state and avatar. Each row's click opens an editing screen, mostly
 * with request code 4, so returning data makes showProfile redraw. The host contact comes from
 * HostUserQueue in initViews, and its profile's custom-face value is the avatar version used to
 * build both avatar URLs. For a new avatar, PhotoPicker and the optional crop lead to the imgCutOk
 * broadcast, which sets the image paths, and uploadHeader sends bigPath through UploadLauncher.
 * The result arrives in onFailure, where code 0 starts SaveProfileTask to store the new version
 * and cache the images under the new URLs.
 */
package com.weldabex.module.myinfoedit;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldabex.WeldabexApp;
import com.weldabex.common.CommonPreferences;
import com.weldabex.database.service.HostUserService;
import com.weldabex.dialog.HostUserQueue;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.PhotoPicker;
import com.weldabex.module.R;
import com.weldabex.module.ShowDialogActivity;
import com.weldabex.module.ViewManager;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.UserProfile;
import com.weldabex.module.mysetting.MyQrCodeActivity;
import com.weldabex.module.near.NearLogic;
import com.weldabex.module.pictureaction.PhotoLogic;
import com.weldabex.module.pictureaction.ShowImageViewActivity;
import com.weldabex.module.setting.CacheManager;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.module.user.UserHelper;
import com.weldabex.utils.AnimationHelper;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.DateUtil;
import com.weldabex.utils.ImageUtils;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.callback.ServiceCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.utils.upload.task.UploadLauncher;
import com.weldabex.utils.upload.task.UploadTask;
import com.weldabex.widget.ActionSheet;
import com.weldabex.widget.ProgressDialogHelper;
import com.weldabex.widget.ToolbarTitleController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 显示自己的资料
 */
public class TLShowMySelfInfoActivity extends ParentActivity implements OnClickListener,
		ServiceCallback {

	private static final String TAG = "ShowMySelfInfoActivity";
	private final int pageFlag = 0;
	ImageView headerImage = null;
	private ImageView professionImage = null;
	private Intent intent = null;
	Context context = null;
	Contact contact = null;
	RelativeLayout phoneBord = null;
	private TextView signatureText = null, nameText = null, hobbyText = null,
			companyText = null, jobText = null, cityText = null;
	TextView phoneText = null;
	private TextView ageText = null, constellationText = null;
	ProgressBar phoneBar = null;
	/**
	 * Local image paths taken from the imgCutOk broadcast; bigPath is uploaded, and both are
	 * cached under the new avatar URLs in saveHeadVersion.
	 */
	String smallPath = null;
	String bigPath = "";
	String phoneNumber = null;
	private String constellation = "";
	/**
	 * Starts at -1; a birthday that fails to parse keeps the previous value, which showProfile
	 * still displays.
	 */
	private int age = -1;
	/**
	 * Avatar version from the profile's custom face; it goes into both avatar URLs, and the header
	 * opens the image viewer only when it is above 0.
	 */
	int version = 0;
	private ActionSheet actionSheet = null;
	/**
	 * Set when the header opens the image viewer so repeated taps don't start it twice; onResume
	 * clears it.
	 */
	private boolean clickLocked = false;
	private String headUrl = null, bigUrl = null;
	private UploadTask uploadTask = null;

	/**
	 * The default portrait covers loading, empty and failed loads; RGB_565 uses two bytes per
	 * pixel instead of four.
	 */
	DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_lele_portrait)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.showImageForEmptyUri(R.drawable.default_lele_portrait)
			.showImageOnFail(R.drawable.default_lele_portrait).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(false).bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * 供同包的回调启动裁剪
	 */
	static void requestCrop(TLShowMySelfInfoActivity activity, Uri uri) {
		activity.cropImage(uri);
	}

	/**
	 * 初始化
	 */
	@Override
	protected void initViews() {
		// The listener classes in this package read the activity's context through this field.
		context = this;
		contact = HostUserQueue.getInstance().getHostContact();
		// A null profile leaves version at 0, which keeps the header viewer closed and is passed
		// as-is to the avatar URL builders.
		if (contact.getProfile() != null)
			version = contact.getProfile().getCustomFace();
		AppLog.log("my birthday showmyself hashcode", contact.hashCode() + "");
	}

	@Override
	protected void initData() {
		// The layout must be set before setupViews looks up views, and setupViews must run before
		// showProfile writes into them; loadHeadImage uses the version read in initViews.
		setContentView(R.layout.myself_setting_activity);
		setupViews();
		showProfile();
		loadHeadImage();
	}

	/**
	 * 向服务请求绑紧数据
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Requests the user's bind_tel data on every resume; the reply goes to pushCallback.
		ApiRequests.getUserBatch(context, contact.getUin(), "bind_tel", pushCallback);
		clickLocked = false;
		// The dialog callback is registered through a static setter, so it is set again whenever
		// this screen comes back to the front.
		ShowDialogActivity.setIntCallback(dialogCallback);
		// Reads back the label and number that setupViews stored on WeldabexApp instead of
		// checking preferences again.
		phoneText.setText(WeldabexApp.phoneLockLabel);
		phoneNumber = WeldabexApp.getInstance().boundPhoneNumber;
		((TextView) getToolbarManager().findLeftView(R.id.tv_title)).setText(contact.getNickname());
	}

	/**
	 * 到达上一个页面后回调的方法
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 4 comes from the editing screens. Any other code, including crop request 114 and
		// the picker's own codes, goes to PhotoPicker with its loading indicator turned off.
		switch (requestCode) {
		case 4: {
			// Only a result carrying an Intent redraws the profile; a null Intent leaves the
			// screen as it is.
			if (data != null) {
				showProfile();
			}
			break;
		}
		default: {
			PhotoPicker.setLoadingEnabled(false);
			PhotoPicker.onActivityResult(context, requestCode, resultCode, data, pickCallback);
			break;
		}
		}
		AppLog.log("my birthday getConatactData onactivityresult hashcode", contact.hashCode() + "");
	}

	/**
	 * 暂停动作
	 */
	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {
	}

	@Override
	protected IntentFilter getPauseFilter() {
		return null;
	}

	@Override
	protected void onResumeBroadcast(Context context, Intent intent) {
		// Only crop results flagged comefrom 2 are handled; other actions and sources pass
		// straight to the superclass.
		if (intent.getAction().equals("com.weldabex.module.imgCutOk")
				&& intent.getExtras().getInt("comefrom") == 2) {
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) intent
					.getExtras().get("mapPaths");

			// A missing or empty list dismisses the progress dialog and asks for at least one
			// picture.
			if (list == null || list.size() == 0) {
				ProgressDialogHelper.dismiss();
				ToastUtils.showToast(this.context,
						ResourcesUtil.getString2(this.context, R.string.at_least_need_one_pic),
						Toast.LENGTH_SHORT);
			} else {
				// Only the first path pair is used; any further entries are ignored.
				HashMap<String, String> pathMap = list.get(0);
				bigPath = pathMap.get("bigPath");
				smallPath = pathMap.get("smallPath");
			}
		}
		super.onResumeBroadcast(context, intent);
	}

	@Override
	protected IntentFilter getResumeFilter() {
		// Only imgCutOk reaches onResumeBroadcast; getPauseFilter returns null.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.weldabex.module.imgCutOk");
		return intentFilter;
	}

	@Override
	public void onFailure(int taskId, String result, ErrorInfo errorInfo) {
		// Upload results arrive here, not in onSuccess: code 0 carries the new version in the ver
		// field of result. Any other code, non-JSON text or a missing ver shows the upload error.
		try {
			JSONObject jsonObject = new JSONObject(result);
			switch (errorInfo.code) {
			case 0:
				// 向服务器索要名片
				ApiRequests.getUserBatch(context, contact.getUin(), contact.getUinType(),
						pushCallback);
				// For example, {"ver":5} sets version 5; saveHeadVersion later stores anything at
				// or below 2 as 3.
				version = jsonObject.getInt("ver");
				// Saving and broadcasting run on a worker thread, which reports back through
				// handler message 0.
				new Thread(new SaveProfileTask(this)).start();
				break;
			default:

				showUploadError();
				AppLog.log(TAG, "MySelfSettingActivity------> pushPhotoCallback:" + version);
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			showUploadError();
		}
	}

	@Override
	public void onSuccess(String data) {
	}

	@Override
	public void onStatus(int progress) {
	}

	@Override
	public void onBackPressed() {
		// Returns result 4 with an empty Intent, the same as finishWithResult.
		intent = new Intent();
		setResult(4, intent);
		ViewManager.getInstance().finishActivity(this);
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (actionSheet != null && actionSheet.isShowing()) {
				actionSheet.dismiss();
			} else {
				finishWithResult();
			}
			// Back is consumed here. It closes an open action sheet first, and otherwise
			// finishes with result 4.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public String getPageName() {
		return TAG;
	}

	/**
	 * 设置头像
	 */
	private void loadHeadImage() {
		// The thumbnail URL fills the header now; bigUrl is kept for the full-size viewer opened
		// from onClick.
		headUrl = ApiRequests.avatarUrl(contact.getUin(), version);
		bigUrl = ApiRequests.rawAvatarUrl(contact.getUin(), version);
		// A blank URL skips loading, so the header keeps whatever drawable the layout gave it.
		if (StringUtils.isNotBlank(headUrl)) {
			ImageLoader.getInstance().displayImage(headUrl, headerImage, displayOptions);
		}
	}

	/**
	 * 初始化所有的控件对象
	 */
	private void setupViews() {
		final RelativeLayout headerBord = (RelativeLayout) findViewById(R.id.header_bord);
		final RelativeLayout nameBord = (RelativeLayout) findViewById(R.id.name_bord);
		final RelativeLayout qrCodeBord = (RelativeLayout) findViewById(R.id.qr_code_bord);
		final RelativeLayout signatureBord = (RelativeLayout) findViewById(R.id.mysignatrue_bord);
		final RelativeLayout hobbyBord = (RelativeLayout) findViewById(R.id.hobby_bord);
		final RelativeLayout cityBord = (RelativeLayout) findViewById(R.id.city_bord);
		final RelativeLayout companyBord = (RelativeLayout) findViewById(R.id.company_bord);
		final RelativeLayout jobBord = (RelativeLayout) findViewById(R.id.job_bord);
		phoneBord = (RelativeLayout) findViewById(R.id.phone_bord);
		final RelativeLayout ageBord = (RelativeLayout) findViewById(R.id.age_bord);
		final RelativeLayout constellationBord = (RelativeLayout) findViewById(R.id.constellation_bord);

		headerImage = (ImageView) findViewById(R.id.header);
		nameText = (TextView) findViewById(R.id.name_text);
		signatureText = (TextView) findViewById(R.id.mysignatrue_text);
		hobbyText = (TextView) findViewById(R.id.hobby_text);
		companyText = (TextView) findViewById(R.id.company_text);
		jobText = (TextView) findViewById(R.id.job_text);
		cityText = (TextView) findViewById(R.id.city_text);

		ImageView qr_CodeImg = (ImageView) findViewById(R.id.qr_code_img);
		professionImage = (ImageView) findViewById(R.id.profession_img);

		phoneText = (TextView) findViewById(R.id.phone_text);
		ageText = (TextView) findViewById(R.id.age_text);
		constellationText = (TextView) findViewById(R.id.constellation_text);

		phoneBar = (ProgressBar) findViewById(R.id.phone_bar);

		qr_CodeImg.setImageDrawable(ResourcesUtil.getDrawable(context, R.drawable.icon_qcode_cell));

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
		// The phone row starts with its text visible and the progress bar stopped and hidden.
		phoneText.setVisibility(View.VISIBLE);
		AnimationHelper.getInstance().cancelAnimation(phoneBar);
		phoneBar.setVisibility(View.GONE);
		// A non-blank "user_binding_phone" preference means bound: phoneBindState 0 and boundPhoneNumber holds the
		// number. Otherwise phoneBindState 1 and boundPhoneNumber is empty. onResume reads these back.
		String showTelNumText = "";
		if (StringUtils.isNotBlank(CommonPreferences.getInstance().getString(
				"user_binding_phone", ""))) {
			showTelNumText = ResourcesUtil.getString2(context, R.string.have_lock);
			WeldabexApp.phoneLockLabel = ResourcesUtil.getString2(context, R.string.have_lock);
			// 这个需要修改用户的锁定的手机号码
			WeldabexApp.getInstance().phoneBindState = 0;
			WeldabexApp.getInstance().boundPhoneNumber = CommonPreferences.getInstance().getString(
					"user_binding_phone", "");
		} else {
			showTelNumText = ResourcesUtil.getString2(context, R.string.un_lock);
			WeldabexApp.phoneLockLabel = ResourcesUtil.getString2(context, R.string.un_lock);
			// 这个需要修改用户未锁定状态
			WeldabexApp.getInstance().phoneBindState = 1;
			WeldabexApp.getInstance().boundPhoneNumber = "";
		}
		phoneText.setText(showTelNumText);
	}

	/**
	 * 初始化用户信息及其星座
	 */
	private void showProfile() {
		Date date = null;
		// The birthday string is read from contact.getCity() and parsed below as yyyy-MM-dd.
		String birthdayText = contact.getCity();
		if (StringUtils.isNullOrEmpty(birthdayText)) {
			// With no birthday, the set-birthday screen opens only once for each key built by
			// prependHostKey. The flag is cleared before launching, so later calls skip the
			// prompt.
			boolean showBirthdayNote = CommonPreferences.getInstance().getBoolean(
					ServerKeyUtil.prependHostKey("selfinfobirthday"),
					true);
			if (showBirthdayNote) {
				CommonPreferences.getInstance().putBoolean(
						ServerKeyUtil.prependHostKey("selfinfobirthday"),
						false);
				intent = new Intent(context, TLSetBirthdayActivity.class);
				intent.putExtra("contactModel", contact);
				startActivityForResult(intent, 4);
			}
		} else {
			try {
				// A parse failure keeps the previous age and constellation, so a first failure
				// shows -1 and an empty sign.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
				date = df.parse(birthdayText);
				age = DateUtil.getAge(date);
				constellation = DateUtil.getZodiacSign(date);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			ageText.setText(String.valueOf(age) + getResources().getString(R.string.age_text));
			constellationText.setText(constellation);
		}

		if (contact.getNickname() != null) {
			nameText.setText(contact.getNickname());
		}
		if (contact.getProfile() != null) {
			if (contact.getProfile().getSign() != null) {
				String signatureStr = contact.getProfile().getSign();

				String signatureSpan = CacheManager.getInstance().trimTrailingNewline(	signatureStr);
				// 截断语言中最后面的回车
				signatureText.setText(signatureSpan);
			}
			if (contact.getProfile().getHobby() != null) {
				String hobbysStr = contact.getProfile().getHobby();
				String hobbysSpan = CacheManager.getInstance().trimTrailingNewline(
						hobbysStr);
				// 截断语言中最后面的回车
				hobbyText.setText(hobbysSpan);
			}

			if (contact.getProfile().getCompany() != null) {
				companyText.setText(contact.getProfile().getCompany());
			}

			if (contact.getProfile().getOccupation() != null) {
				jobText.setText(contact.getProfile().getOccupation());
			}

			// Province alone, or province and city joined by a tab, e.g. "A" and "B" show as
			// "A\tB". A blank province leaves the text unchanged even if a city is set.
			if (StringUtils.isNotBlank(contact.getProfile().getProvince())) {
				String cityFormatString = contact.getProfile().getProvince();
				if (StringUtils.isNotBlank(contact.getProfile().getCity())) {
					cityFormatString += "\t" + contact.getProfile().getCity();
				}
				cityText.setText(cityFormatString);
			}

			// Gender 0 shows no icon. Other values are mapped through NearLogic, and a result of
			// -1 also leaves the icon unchanged.
			switch (contact.getProfile().getGender()) {
			case 0: {
				break;
			}
			default: {
				int profession = NearLogic.getInstance().getProfessionIcon(
						contact.getProfile().getGender());
				if (profession != -1)
					professionImage.setBackgroundResource(profession);
				break;
			}
			}
		}
	}

	/**
	 * 上传头像
	 */
	final void uploadHeader() {
		// Cancels any upload still running so only one task is tracked at a time.
		if (uploadTask != null) {
			uploadTask.cancel(true);
		}
		uploadTask = UploadLauncher.uploadCustomFace(bigPath, this);
	}

	/**
	 * 头像上传失败的后短提示
	 */
	private void showUploadError() {
		// A cancelled task shows nothing. Otherwise ShowDialogActivity type 8 is started from the
		// application context, which needs FLAG_ACTIVITY_NEW_TASK because it is not an activity.
		if (!uploadTask.isCancelled()) {
			ProgressDialogHelper.dismiss();
			String content = ResourcesUtil.getString2(context, R.string.header_push_failure);
			final Context appContext = WeldabexApp.getInstance().getApplicationContext();
			final Intent intent2 = new Intent(appContext, ShowDialogActivity.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent2.putExtra("type", 8);
			intent2.putExtra("content", content);
			appContext.startActivity(intent2);
		}
	}

	/**
	 * 完成时返回参数
	 */
	private void finishWithResult() {
		intent = new Intent();
		setResult(4, intent);
		ViewManager.getInstance().finishActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Dismisses any progress dialog, resets PhotoPicker's state and cancels an upload still
		// running.
		ProgressDialogHelper.dismiss();
		PhotoPicker.reset();
		if (uploadTask != null)
			uploadTask.cancel(true);
		super.onDestroy();
	}

	@Override
	public void setUpToolbarTitles(ToolbarTitleController controller) {
		controller.resetTitleBar();
		controller.setToolbarVisibility(0);

		controller.setLeftText(0, R.drawable.btn_back_selector, 0);
		// The title uses resolveNickName here, but onResume then sets the title view to the raw
		// nickname.
		controller.setTitle(UserHelper.resolveNickName(contact.getUin(), contact.getNickname()), 0, 0);
	}

	@Override
	public boolean onToolbarItemSelected(int id) {
		switch (id) {
		case R.id.tv_left:
			onBackPressed();
			break;
		default:
			break;
		}
		return super.onToolbarItemSelected(id);
	}

	@Override
	public void onClick(View oView) {
		switch (oView.getId()) {
		case R.id.header: {
			// The viewer opens only for version above 0. The thumbnail and full-size URLs travel
			// inside the contact through its location and bio fields.
			if (version > 0) {
				if (!clickLocked) {
					clickLocked = true;
					contact.setLocation(headUrl);
					contact.setBio(bigUrl);
					intent = new Intent(context, ShowImageViewActivity.class);
					intent.putExtra("index", 1);
					intent.putExtra("images", contact);
					intent.putExtra("DisplayImageMode", PhotoLogic.ViewType.VIEW_HEAD_IMAGE);
					intent.putExtra("IsEditMode", false);
					intent.putExtra("contactModel", contact);
					startActivity(intent);
					overridePendingTransition(R.anim.zoom_enter, 0);
				}
			}
			break;
		}
		case R.id.header_bord:
			// 上传头像点击统计
			EventReporter.getInstance().reportMe(context,
					"\u4fee\u6539\u5934\u50cf");
			// The sheet lists two picture options handled by PhotoPicker with pickCallback; the
			// reference is kept so the back key can close the sheet first.
			actionSheet = showActionSheet(
					ResourcesUtil.getString2(context, R.string.select_headportiait),
					ResourcesUtil.getString2(context, R.string.cancel), new PhotoPicker.PhotoPickDialogListener(
							context, pickCallback), ResourcesUtil.getString2(context,
							R.string.lexin_get_pictures), ResourcesUtil.getString2(context,
							R.string.lexin_taking_pictures));
			this.setTheme(R.style.ActionSheetStyleIOS7);
			break;

		case R.id.phone_bord:
			EventReporter.getInstance().reportMe(context,
					"\u4fee\u6539\u4e2a\u4eba\u8d44\u6599");
			intent = new Intent(context, TLBundlePhoneActivity.class);
			intent.putExtra("contactModel", contact);

			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
			break;

		case R.id.age_bord:
		case R.id.constellation_bord:
			EventReporter.getInstance().reportMe(context,
					"\u4fee\u6539\u4e2a\u4eba\u8d44\u6599");
			// Unlike the first-time prompt in showProfile, this launch passes no contactModel
			// extra.
			intent = new Intent(context, TLSetBirthdayActivity.class);

			startActivityForResult(intent, 4);
			overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
			break;

		case R.id.qr_code_bord:
			intent = new Intent(context, MyQrCodeActivity.class);

			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
			break;
		case R.id.city_bord:
			EventReporter.getInstance().reportMe(context,
					"\u4fee\u6539\u4e2a\u4eba\u8d44\u6599");
			intent = new Intent(context, TLChooseCityActivity.class);
			startActivityForResult(intent, 4);
			overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
			break;

		default: {
			EventReporter.getInstance().reportMe(context,
					"\u4fee\u6539\u4e2a\u4eba\u8d44\u6599");
			// Other rows (name, signature, hobby, company and job) open TLSetMyInfoActivity with
			// the clicked view's id as viewId.
			intent = new Intent(context, TLSetMyInfoActivity.class);

			intent.putExtra("viewId", oView.getId());

			startActivityForResult(intent, 4);
			overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
			break;
		}

		}
	}

	/**
	 * Request code for the crop screen; its result falls to the default branch of onActivityResult
	 * and on to PhotoPicker.
	 */
	static final int COMPLEX_REQUEST_CODE = 114;

	void cropImage(Uri imagePath) {
		// Uses the camera crop action with a square 1:1 aspect and 300x300 output, returned as
		// data inside the result Intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imagePath, "image/*");
		intent.putExtra("crop", true);

		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, COMPLEX_REQUEST_CODE);
		overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);

	}

	/**
	 * The callbacks are created at field initialisation, so they exist before onResume registers
	 * dialogCallback and passes pushCallback to requests.
	 */
	private PhotoPicker.PhotoPickCallback pickCallback = new MyInfoPhotoCallback(this);

	private ShowDialogActivity.ValueCallback dialogCallback = new DialogResultHandler(this);
	private LoginCallback pushCallback = new UinBindingResponseHandler(this);
	Handler handler = new MyInfoHandler(this);

	/**
	 * Runs on the SaveProfileTask thread. The parameter shadows the field: ver 1 becomes 3 for the
	 * URLs and saved profile, ver 7 stays 7, and the version field keeps the server value.
	 */
	final void saveHeadVersion(int version) {
		if (version <= 2) {
			version = 3;
		}
		final long timestamp = DateUtil.getNowMillis() / 1000;
		// Reloads the host contact if it is null. A null profile skips the profile update, so only
		// HostUserService records the new version.
		if (contact == null) {
			contact = HostUserQueue.getInstance().getHostContact();
		}
		if (contact.getProfile() != null) {
			UserProfile profile = contact.getProfile();
			profile.setCustomFace(version);
			contact.setProfile(profile);
			contact.setNote(timestamp + "");
		}

		// The URLs are built from HostUserQueue's user id rather than contact.getUin().
		final String uin = HostUserQueue.getInstance().getUserId();
		HostUserService.getInstance().setHostUserCustomFace(version);
		HostUserService.getInstance().setHostUserInfoVer(timestamp + "");
		final String thumbUrl = ApiRequests.avatarUrl(uin, version);
		final String hugeUrl = ApiRequests.rawAvatarUrl(uin, version);
		headUrl = thumbUrl;
		bigUrl = hugeUrl;
		// Stores the local small and big images under the new thumbnail and full-size URLs.
		ImageUtils.cacheHeaderToDisk(smallPath, thumbUrl);
		ImageUtils.cacheHeaderToDisk(bigPath, hugeUrl);
	}
}
