/*
 * Screen for writing and sending a post of text, photos, an optional place name and coordinates.
 * Photos picked from the album (request 115) or camera (request 111) go to
 * CacheManager.prepareUploadPictures, and the processed files come back as an imgCutOk broadcast
 * that adds ImageInfo entries to the photos list shared with PhotoGridAdapter. Leaving with
 * content asks whether to keep a draft, which saveDraft writes as an Article to a per-host-key
 * file under tuibocache/ and restoreContent reads back when no Article is passed in the intent.
 * Sending first checks a release time limit kept in preferences, then submitTuibo builds an
 * Article and hands it to TuiBoManager.
 */
package com.weldabex.module.tuibo.release;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.WeldabexApp;
import com.weldabex.common.CommonEnums;
import com.weldabex.common.CommonPreferences;
import com.weldabex.data.Article;
import com.weldabex.data.ImageInfo;
import com.weldabex.data.MediaInfo;
import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.gseul.model.GPhotoPickEntry;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.activities.TBLocationActivity;
import com.weldabex.module.model.Contact;
import com.weldabex.module.pictureaction.PhotoLogic;
import com.weldabex.module.pictureaction.ShowImageViewActivity;
import com.weldabex.module.setting.CacheManager;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.module.tuibo.TuiBoManager;
import com.weldabex.module.user.UserHelper;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.DateUtil;
import com.weldabex.utils.FileUtils;
import com.weldabex.utils.LocationHelper;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.SdFileUtil;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.widget.ActionSheet;
import com.weldabex.widget.DragGridView;
import com.weldabex.widget.ProgressDialogHelper;
import com.weldabex.widget.ToolbarTitleController;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发布推播界面
 */
public class ReleaseTuiboActivity extends ParentActivity implements View.OnClickListener {
	/**
	 * Set to this activity in initViews; helper classes in this package such as CountTextWatcher
	 * read it directly.
	 */
	Context context = null;
	// 草稿文件名
	private final String draftFileName = ServerKeyUtil.getHostKey() + ".dat";
	private static final String TAG = "ReleaseTuiboActivity";

	private static final int REQUEST_NONE = 0;
	private static final int REQUEST_ALBUM = 1;

	String draftText = "";
	String wordUnit = "";// 字数单位 字
	/** 推播位置 */
	String longitude = "0.00";
	String latitude = "0.00";
	/** 相机照片临时保存路径 */
	String cameraFilePath = "";
	/** views */
	private DragGridView photoGrid;
	private PhotoGridAdapter photoAdapter;
	TextView textCountView;
	private TextView cityView;
	private ImageView positionIcon;

	EditText contentInput;
	private TextView rightButton;
	private Menu menu;
	private InputMethodManager inputMethodManager;
	/** 位置信息 */
	private LocationHelper locationHelper = null;
	ActionSheet popupMenu = null;// 照片选择菜单

	int photoCount;// 照片总数
	int remainingCount = 0;// 剩余字符数
	/**
	 * REQUEST_NONE makes the next imgCutOk broadcast replace the photo list, any other value makes
	 * it append; onActivityResult sets REQUEST_ALBUM and restoreContent sets REQUEST_NONE.
	 */
	private int listMode = REQUEST_NONE;
	/**
	 * When true, the next onResume removes the entries of deletedPhotos from photos and renumbers
	 * the rest.
	 */
	boolean needRefresh = false;
	/** 是否是编辑模式 */
	boolean editMode = false;
	/** 选择位置的请求码 */
	private final int locationRequestCode = 0xDE;

	@Override
	protected void initViews() {
		context = this;
		// The location helper is the app-wide locationHelper instance. Its callback is replaced here,
		// and updates are stopped again in onDestroy.
		locationHelper = WeldabexApp.getInstance().locationHelper;
		locationHelper.setLocationCallback(locationListener);
		locationHelper.startLocation();

		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	@Override
	protected void initData() {
		initContentViews();
		restoreContent();
	}

	@Override
	protected void onResume() {
		if (needRefresh) {
			needRefresh = false;
			if (deletedPhotos != null) {
				for (ImageInfo image : deletedPhotos) {
					final int size = photos.size();
					for (int i = 0; i < size; i++) {
						ImageInfo entry = photos.get(i);
						if (image.index == entry.index) {
							// Removing shifts later entries and makes the saved size stale, so the
							// loop stops at the first match.
							photos.remove(i);
							break;
						}
					}
				}

				// Cleared so the same deletions are not applied again on a later resume.
				deletedPhotos.clear();
				final int size = photos.size();
				for (int i = 0; i < size; i++) {
					ImageInfo entry = photos.get(i);
					entry.index = i + 1;
					photos.set(i, entry);
				}
				photoCount = photos.size();
				photoAdapter.notifyDataSetChanged();
				photoGrid.setItemCount(photoCount);
				updateReleaseButton();
			}
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (locationHelper != null) {
			locationHelper.stopLocation();
		}
		super.onDestroy();
	}

	@Override
	protected IntentFilter getPauseFilter() {
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 编辑模式
			if (editMode && popupMenu != null) {
				popupMenu.dismiss();
			} else {
				handleExit();
				EventReporter.getInstance().reportUmengEvent(context, "Tuibo_exit_Edit");
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llmain://NOTE 隐藏键盘
			inputMethodManager.hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
			break;
		case R.id.select_love_position:// NOTE 选择位置信息
			inputMethodManager.hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
			EventReporter.getInstance().reportUmengEvent(context, "Tuibo_position_Choose");
			Intent intent = new Intent(this, TBLocationActivity.class);
			intent.putExtra("city", city);
			startActivityForResult(intent, locationRequestCode);
			overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
			break;
		case R.id.tv_right:// NOTE 发送推播
			inputMethodManager.hideSoftInputFromWindow(contentInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);// 推播按钮
			// The stored limit is compared in seconds; if it holds 1000 and now is 940, 60 seconds
			// remain, the tip dialog shows and nothing is sent, while 0 means no limit is set.
			long temp =CommonPreferences.getInstance().getLong(ServerKeyUtil.prependHostKey("limitReleaseTime"), 0);
			if (temp!=0) {
				long nowMillisAdjusted = DateUtil.getNowMillisAdjusted(true)/1000l;
				temp = temp-nowMillisAdjusted;
				if (temp>0) {
					CustomDialogManager.showUnlockTipsDialog(context,temp,false);
					break;
				}
			}
			EventReporter.getInstance().reportTuiboPublishComplete(context, "编辑界面发送推播");
			submitTuibo();
			break;
		case R.id.tv_left://取消
			EventReporter.getInstance().reportUmengEvent(context, "Tuibo_exit_Edit");// 统计
			handleExit();
			inputMethodManager.hideSoftInputFromWindow(contentInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		default:
			break;
		}
	}

	/**
	 * 根据图片和文字内容更新发布按钮状态
	 */
	final void updateReleaseButton() {
		// menu and rightButton are both set only in onCreateOptionsMenu, so earlier calls, such as
		// text set while views are built, do nothing.
		if (menu == null)
			return;

		// Reads the live text box, so text of only spaces still enables the button.
		if ((photos != null && photos.size() > 0) || contentInput.getText().toString().length() > 0) {
			rightButton.setEnabled(true);
		} else {
			rightButton.setEnabled(false);
		}
	}

	private void restoreContent() {
		// Extras mean an existing Article was passed as news; its photos and text are used and the
		// draft file is not read.
		if (getIntent().getExtras() != null) {
			Article news = (Article) getIntent().getExtras().get("news");
			ArrayList<ImageInfo> mPhotoList = (ArrayList<ImageInfo>) news.images;
			if (mPhotoList != null) {
				photos = mPhotoList;
				listMode = REQUEST_NONE;
				// Run with listMode REQUEST_NONE, so the broadcast for these photos replaces the
				// list instead of doubling it.
				uploadPhotos(photos);
			}
			if (!TextUtils.isEmpty(news.content)) {
				contentInput.setText(news.content);
			}
		} else {
			final File file = (File) CacheManager.getInstance().getCachePath(context, "tuibocache/", true, draftFileName);
			Article cachednews = (Article) WeldabexApp.getInstance().loadObject(file);
			if (cachednews != null) {
				draftText = cachednews.content;
				if (cachednews.images != null) {
					// Added to the existing list object, which the adapter already holds since
					// initContentViews.
					photos.addAll(cachednews.images);
				}
				if (StringUtils.isNotBlank(cachednews.poi)) {
					city = cachednews.poi;
					positionIcon.setImageResource(R.drawable.icon_edit_hight_2x);
					cityView.setText(city);
				}
			}
			//推播草稿内容
			if (StringUtils.isNotBlank(draftText)) {
				// setText fires CountTextWatcher, which copies the text back into draftText and
				// recomputes remainingCount.
				contentInput.setText(draftText);
			}

			photoCount = photos.size();
			photoAdapter.setData(photos);
			photoGrid.setItemCount(photoCount);
		}
		// The stored value is latitude then longitude, separated by a comma.
		String param = CommonPreferences.getInstance().getString(ServerKeyUtil.prependHostKey("LatitudeAndLongitude"), "");
		if (StringUtils.isNotBlank(param)) {
			String[] split = param.split(",");
			latitude = split[0];
			longitude = split[1];
		}
	}

	final void openImagePreview(int paramInt) {
		Intent localIntent = new Intent(context, ShowImageViewActivity.class);
		// Passes the 1-based index of the tapped photo and the whole list; the change listener is
		// registered after the preview starts.
		localIntent.putExtra("index", photos.get(paramInt).index);
		localIntent.putExtra("images", photos);
		localIntent.putExtra("DisplayImageMode", PhotoLogic.ViewType.VIEW_PUSH_TUIBO_IMAGE);
		localIntent.putExtra("IsEditMode", true);
		startActivity(localIntent);
		overridePendingTransition(R.anim.zoom_enter, 0);
		ShowImageViewActivity.setChangeListener(previewChangeListener);
	}

	ArrayList<ImageInfo> photos = new ArrayList<>();
	ArrayList<ImageInfo> deletedPhotos = new ArrayList<>();

	/**
	 * Only thumbnailUrl paths are sent for processing; the progress dialog stays open until the
	 * imgCutOk handler dismisses it, and an empty or null list only dismisses it.
	 */
	private void uploadPhotos(ArrayList<ImageInfo> mPhotoList) {
		if (mPhotoList == null || mPhotoList.size() == 0) {
			ProgressDialogHelper.dismiss();
			return;
		}

		final ArrayList<String> files = new ArrayList<>();
		for (final ImageInfo entry : mPhotoList) {
			files.add(entry.thumbnailUrl);
		}
		
		ProgressDialogHelper.show(context, "", false, true);

		CacheManager cmanager = CacheManager.getInstance();
		cmanager.prepareUploadPictures(context, files, screenWidth, screenHeight, 2, 3);
	}

	@Override
	protected void onResumeBroadcast(Context context, Intent intent) {
		// Only broadcasts whose comefrom is 3 are handled; others just reach the parent class.
		if (intent.getAction().equals("com.weldabex.module.imgCutOk")) {
			int comefrom = intent.getExtras().getInt("comefrom");
			if (3 == comefrom) {
				AppLog.log(TAG, "收到切图完成的广播");
				ArrayList<HashMap<String, String>> mapPaths = (ArrayList<HashMap<String, String>>) intent.getExtras().get("mapPaths");
				if (mapPaths != null) {
					switch (listMode) {
					case REQUEST_NONE:
						photos.clear();
						break;
					default:
						break;
					}
					FileUtils.deleteRecursively(SdFileUtil.getInstance().getFolderPath(null, CommonEnums.FolderType.FOLDER_PHOTO));
					for (HashMap<String, String> localItem : mapPaths) {
						ImageInfo entry = new ImageInfo();
						// bigPath fills middleUrl and thumbnailUrl while smallPath fills largeUrl
						// and originalUrl, so the adapter's cache, keyed by originalUrl, uses the
						// smallPath file.
						entry.middleUrl = localItem.get("bigPath");
						entry.thumbnailUrl = localItem.get("bigPath");
						entry.index = photos.size() + 1;
						entry.largeUrl = localItem.get("smallPath");
						entry.originalUrl = localItem.get("smallPath");
						// type is the segment before the last extension, so a.jpg.tmp gives a.jpg
						// and then jpg.
						String temp = entry.middleUrl.substring(0, entry.middleUrl.lastIndexOf("."));
						entry.type = temp.substring(temp.lastIndexOf(".") + 1, temp.length());
						ImageInfo tempEntry = readImageSize(entry);
						photos.add(tempEntry);
					}

					updateReleaseButton();
					photoCount = photos.size();
					photoAdapter.setData(photos);
					photoGrid.setItemCount(photoCount);
				}
				ProgressDialogHelper.dismiss();
			}
		}
		super.onResumeBroadcast(context, intent);
	}

	/**
	 * inJustDecodeBounds reads only the image header, so no bitmap is allocated; width and height
	 * come out as -1 when the file cannot be decoded.
	 */
	private ImageInfo readImageSize(ImageInfo localEntry) {
		localEntry.mediaInfo = new MediaInfo();
		BitmapFactory.Options localOptions = new BitmapFactory.Options();
		localOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(localEntry.thumbnailUrl, localOptions);
		localEntry.mediaInfo.width = localOptions.outWidth;
		localEntry.mediaInfo.height = localOptions.outHeight;
		return localEntry;
	}

	@Override
	protected IntentFilter getResumeFilter() {
		// Only imgCutOk is listened for, which ties photo updates to this screen being resumed.
		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.weldabex.module.imgCutOk");
		return filter;
	}

	/**
	 * The publish button is a custom action view, and clicks reach onClick as tv_right.
	 * updateReleaseButton runs last because menu is only non-null from here on.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 加载菜单
		this.menu = menu;
		getMenuInflater().inflate(R.menu.menu_toolbar, menu);
		rightButton = (TextView) LayoutInflater.from(context).inflate(R.layout.toolbar_right_menu, null).findViewById(R.id.tv_right);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(R.string.release);
		rightButton.setOnClickListener(this);
		menu.getItem(0).setActionView(rightButton);
		// The menu item itself stays disabled; updateReleaseButton enables the action view button
		// instead.
		menu.getItem(0).setEnabled(false);
		updateReleaseButton();
		return true;
	}

	@Override
	public String getPageName() {
		return TAG;
	}

	@Override
	public void setUpToolbarTitles(ToolbarTitleController manager) {
		getToolbarManager().setLeftText(R.string.cancel, 0, 0);
		getToolbarManager().setTitle(R.string.send_new_tuibo, 0, 0);
	}

	@Override
	public boolean onToolbarItemSelected(int itemId) {
		// Repeats onClick's cancel and send branches for items routed through the toolbar, with
		// the same time limit check.
		switch (itemId) {
		case R.id.tv_left://取消
			EventReporter.getInstance().reportUmengEvent(context, "Tuibo_exit_Edit");// 统计
			handleExit();
			inputMethodManager.hideSoftInputFromWindow(contentInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.action_menu:// 推播按钮
			inputMethodManager.hideSoftInputFromWindow(contentInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			long temp =CommonPreferences.getInstance().getLong(ServerKeyUtil.prependHostKey("limitReleaseTime"), 0);
			if (temp!=0) {
				long nowMillisAdjusted = DateUtil.getNowMillisAdjusted(true)/1000l;
				temp = temp-nowMillisAdjusted;
				if (temp>0) {
					CustomDialogManager.showUnlockTipsDialog(context,temp,false);
					break;
				}
			}
			EventReporter.getInstance().reportTuiboPublishComplete(context, "编辑界面发送推播");
			submitTuibo();
			break;
		default:
			break;
		}
		return false;
	}

	private void handleExit() {
		// A non-blank draft text or any photo offers to keep the draft; with neither, the old
		// draft file alone decides whether to ask, and with no file the screen just closes.
		if ((StringUtils.isNotBlank(draftText) && StringUtils.isNotBlank(draftText.trim())) || (photos != null && photos.size() != 0)) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setMessage(R.string.store_history);
			dialog.setPositiveButton(R.string.commit, new ReleaseDismissListener(this));
			dialog.setNegativeButton(R.string.give_up, new ReleaseConfirmListener(this));
			dialog.create().show();
		} else {
			// With false the call is cast to String, while with true it is cast to File, as in
			// saveDraft.
			String temp = (String) CacheManager.getInstance().getCachePath(context, "tuibocache/", false, draftFileName);
			if (new File(temp).exists()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(R.string.store_history);
				builder.setPositiveButton(R.string.commit, new ReleaseExitListener(this));
				builder.setNegativeButton(R.string.give_up, new ReleaseExitResetListener(this));
				builder.create().show();
			} else {
				ViewManager.getInstance().finishActivity(this);
			}
		}
	}

	final void deleteDraft() {
		// 删除草稿
		String temp = (String) CacheManager.getInstance().getCachePath(context, "tuibocache/", false, draftFileName);
		File draftFile = new File(temp);
		if (draftFile.exists()) {
			draftFile.delete();
		}
	}

	/**
	 * Stores photos, city and text but not the coordinates, then closes the screen.
	 */
	final void saveDraft() {
		File localFile = (File) CacheManager.getInstance().getCachePath(context, "tuibocache/", true, draftFileName);
		Article localNewsEntry = new Article();
		localNewsEntry.images = photos;
		localNewsEntry.poi = city;
		localNewsEntry.content = draftText;
		WeldabexApp.getInstance().saveObject(localNewsEntry, localFile);
		ViewManager.getInstance().finishActivity(this);
	}

	private void submitTuibo() {

		// Runs before any check, so the stored draft is gone even when a check below returns and
		// the screen stays open.
		deleteDraft();

		if (latitude == null) {
			latitude = "0.00";
			longitude = "0.00";
		}

		//SECTION 检查字符数目
		if (remainingCount < 0) {
			String title = ResourcesUtil.getString2(context, R.string.alert_title_tips);
			String confirmText = ResourcesUtil.getString2(context, R.string.confirm);
			String message = ResourcesUtil.getString2(context, R.string.text_num_too_more);
			CustomDialogManager.showMessageDialog(context, title, confirmText, message);
			return;
		}

		//SECTION 检查图片
		Article mSendNews = new Article();
		mSendNews.images = new ArrayList<ImageInfo>();
		final int size = photos.size();
		for (int i = 0; i < size; i++) {
			String path1 = photos.get(i).thumbnailUrl;
			String path2 = photos.get(i).originalUrl;
			// Only photos whose thumbnail file still exists are sent; the thumbnail path is reused
			// as middleUrl and the original path as largeUrl.
			if (new File(path1).exists()) {
				ImageInfo entry = new ImageInfo();
				entry.thumbnailUrl = path1;
				entry.middleUrl = path1;
				entry.originalUrl = path2;
				entry.largeUrl = path2;
				// the size of the file that is sent: a photo handed in with the screen has none until its cut is done
				entry.mediaInfo = readImageSize(photos.get(i)).mediaInfo;
				entry.type = photos.get(i).type;
				mSendNews.images.add(entry);
			}
		}

		
		//SECTION 检查空推播
		if (mSendNews.images.size() == 0 && (draftText == null || StringUtils.isNullOrEmpty(draftText.trim()))) {
			photos.clear();
			photoCount =  photos.size();
			photoAdapter.setData(photos);
			photoGrid.setItemCount(photoCount);
			ToastUtils.showToast(context, ResourcesUtil.getString2(context, R.string.do_not_release_empty_msg));
		} else {
			Contact contact = HostUserQueue.getInstance().getHostContact();
			String alias = UserHelper.resolveNickName(contact.getUin(), contact.getNickname());
			// The current time in milliseconds serves as the article id, the extra text and the id
			// passed to releaseNews.
			mSendNews.articleId = String.valueOf(System.currentTimeMillis());
			mSendNews.type = 1;
			mSendNews.city = 0;
			mSendNews.friendMark = alias;
			mSendNews.uin = contact.getUin();
			mSendNews.customFace = HostUserQueue.getInstance().getHostPoints();
			mSendNews.nickName = contact.getNickname();
			mSendNews.gender = contact.getProfile().getGender();
			mSendNews.birthdate = contact.getCity();
			mSendNews.poi = city;
			mSendNews.longitude = longitude;
			mSendNews.latitude = latitude;
			mSendNews.content = draftText;
			mSendNews.level = 1;
			mSendNews.extraText = mSendNews.articleId;
			TuiBoManager.getInstance().releaseNews(context, 1, mSendNews, mSendNews.articleId);

			ViewManager.getInstance().finishActivity(this);
		}

	}

	private void initContentViews() {
		setContentView(R.layout.new_tuibo_release_activity);

		final int itemSpace = getApplicationContext().getResources().getDimensionPixelSize(R.dimen.seven_dp);
		//外边距15dp*2
		final int margin = getApplicationContext().getResources().getDimensionPixelSize(R.dimen.fifteen_dp);
		// Four cells and three gaps share the width inside both margins; with a width of 1080,
		// gaps of 21 and margins of 45, each cell is (1080 - 63 - 90) / 4 = 231.
		final int width = (screenWidth - itemSpace * 3 - margin * 2) / 4;//每个按钮的宽度

		photoAdapter = new PhotoGridAdapter(context, width, photos);
		photoGrid = (DragGridView) findViewById(R.id.photo_list);
		photoGrid.setAdapter(photoAdapter);

		RelativeLayout select_love_position = (RelativeLayout) findViewById(R.id.select_love_position);
		positionIcon = (ImageView) findViewById(R.id.ivPosition);
		LinearLayout ll = (LinearLayout) findViewById(R.id.llmain);
		ll.setOnClickListener(this);
		select_love_position.setOnClickListener(this);
		setupPhotoGrid();
		contentInput = (EditText) findViewById(R.id.etInput);
		textCountView = (TextView) findViewById(R.id.tvTextCount);
		// Starts at the same 1000 unit budget that CountTextWatcher counts down from.
		this.remainingCount = 1000;//复原
		wordUnit = getResources().getString(R.string.word);
		textCountView.setText(remainingCount + wordUnit);
		// Added before restoreContent runs, so restored text also updates draftText and the
		// counter.
		contentInput.addTextChangedListener(new CountTextWatcher(this));
		cityView = (TextView) findViewById(R.id.tvCity);
	}

	private void setupPhotoGrid() {
		photoCount = photos.size();

		photoGrid.setDragEnabled(true);
		photoGrid.setAdapter(photoAdapter);
		photoGrid.setItemCount(photoCount);
		photoGrid.setOnItemClickListener(new ReleaseItemClickListener(this));
	}

	ActionSheet.ActionSheetListener popupListener = new ReleasePhotoPickListener(this);

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		ArrayList<ImageInfo> results = new ArrayList<>();
		// Every result switches to append mode, so photos coming back from the album or camera are
		// added to the list.
		listMode = REQUEST_ALBUM;

		// 选取图库图片返回
		if (requestCode == 115 && data != null) {
			// A canceled album pick returns here, before the location handling below.
			if (resultCode == RESULT_CANCELED) {
				return;
			} else {
				ProgressDialogHelper.show(context, ResourcesUtil.getString2(context, R.string.is_pushing), false, true);
				@SuppressWarnings("unchecked")
				List<GPhotoPickEntry> list = (List<GPhotoPickEntry>) data.getExtras().get("result-data");
				for (int i = 0; i < list.size(); i++) {
					ImageInfo entry = new ImageInfo();
					entry.thumbnailUrl = list.get(i).path;
					entry.index = photos.size() + 1;
					results.add(entry);
				}
				uploadPhotos(results);
			}
		} else if (requestCode == 111 && resultCode == RESULT_OK) {//从相机返回
			// The camera may return no intent, so one is made to carry cameraFilePath as the file
			// name.
			if (data == null) {
				data = new Intent();
			}

			data.putExtra("fileName", this.cameraFilePath);
			ImageInfo localEntry = new ImageInfo();
			localEntry.thumbnailUrl = data.getExtras().getString("fileName");
			localEntry.index = photos.size() + 1;
			results.add(localEntry);
			uploadPhotos(results);
		}

		//处理定位数据
		if (locationRequestCode == requestCode && data != null) {
			Bundle localBundle = data.getExtras();
			if (localBundle != null) {
				city = localBundle.getString("poi");
				// This poi value stands for showing no place, so city is cleared and the default
				// label and icon return.
				if ("不显示位置".equals(city)) {
					city = "";
					cityView.setText(R.string.tool_location);
					positionIcon.setImageResource(R.drawable.broadcast_positionicon);
				} else {
					positionIcon.setImageResource(R.drawable.icon_edit_hight_2x);
					cityView.setText(city);
				}
			}
		}
	}

	private String city = "";
	/**
	 * Created with this at field setup, so initViews can register it before any view exists.
	 */
	private LocationHelper.LocationCallback locationListener = new ReleaseLocationListener(this);
	private ShowImageViewActivity.ImageChangeListener previewChangeListener = new ReleaseImageAddListener(this);

}
