/*
 * Hosts a two-page ViewPager holding a post list and a messages fragment, under a header arranged
 * by type. initViews must run first: it reads type and the target uin, sets dataType and
 * isFollowed, calls findViews, fills the shared bundle, and attaches the pager adapter. Publishing
 * starts from the right image, which opens a gallery/camera sheet. onActivityResult gathers the
 * picked paths into imageList and sets hasPendingNews, and the next onResume hands them to the
 * release screen. Follow state lives in isFollowed, which is re-checked on resume against the
 * app's selectedIds and friendIds and updated by follow responses.
 */
package com.weldabex.module.tuibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldabex.WeldabexApp;
import com.weldabex.common.CommonEnums.FolderType;
import com.weldabex.data.Article;
import com.weldabex.data.ImageInfo;
import com.weldabex.database.service.ContactService;
import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.gallery3d.app.Gallery;
import com.weldabex.gseul.model.GPhotoPickEntry;
import com.weldabex.module.MainActivity;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.model.Contact;
import com.weldabex.module.mysetting.ContactSyncCache;
import com.weldabex.module.setting.CacheManager;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.module.tuibo.release.ReleaseTuiboActivity;
import com.weldabex.module.tuibo.view.ContextMenuBuilder;
import com.weldabex.module.tuibo.view.ContextMenuView;
import com.weldabex.utils.CameraIntentBuilder;
import com.weldabex.utils.DensityUtil;
import com.weldabex.utils.FastClickFilter;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.SdFileUtil;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.widget.ActionSheet;
import com.weldabex.widget.ProgressDialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Tuibo list screen. Its layout depends on type, which initViews copies from WeldabexApp.tuiboListType: 2
 * shows the "my release" and "messages" tabs with the publish button, and 3 shows one user's
 * releases with a follow toggle.
 */
public class TuiboFragmentActivity extends ParentActivity implements View.OnClickListener, LoginCallback, ActionSheet.ActionSheetListener {
	/**
	 * Also returned by getPageName.
	 */
	private static final String TAG = "TuiboFragmentActivity";
	/**
	 * Uin of the user whose releases are shown, taken from the "uin_dst" extra. It is used for
	 * follow requests, set membership checks and the bundle.
	 */
	String targetUin;
	/**
	 * 2代表我的推播,3代表个人发布
	 */
	int type = 1;
	
//	保存当前选中的tab
	int tabIndex = 1;

	/**
	 * Set to this activity in initViews and used for dialogs, toasts, intents and requests.
	 */
	Context context;
	
	/**
	 * Shown in place of attentionIcon while a follow request is in flight.
	 */
	ProgressBar progressBar;
	
	private TextView titleView;
	
	Button navLeftButton;
	
	ImageView attentionIcon;
	
	/* 标签：我的发布  消息 */
	TextView leftTab,rightTab;
	/* 显示发布入口的button */
	ImageView rightImage;
	/* 删除 */
	TextView clearView;
	/* 用来显示上下文菜单 */
	private ContextMenuView contextMenu;
	/* fragment的容器 */
	private ViewPager pager;
	/**
	 * Shared arguments. initViews puts nickName, uin and currentData, and the left tab rewrites
	 * uin and currentData.
	 */
	Bundle bundle = new Bundle();

	/**
	 * Both fragments are created once per activity instance. messagesFragment receives the
	 * clear-all action.
	 */
	TuiboListFragment postsFragment = new TuiboListFragment();
	TuiboFragment2 messagesFragment = new TuiboFragment2();

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the context menu is showing, every touch goes to it instead of the normal
		// dispatch, so views underneath receive none.
		return contextMenu.isShown() ? contextMenu.dispatchTouchEvent(ev) : super.dispatchTouchEvent(ev);
	}
 

	/**
	 * Relies on type already being set by initViews. For any type other than 2 or 3, the layout's
	 * default visibilities stay as they are.
	 */
	private void findViews() {
		leftTab = (TextView) findViewById(R.id.btn_left);
		rightTab = (TextView) findViewById(R.id.btn_right);
		navLeftButton = (Button) findViewById(R.id.btnNavLeft);
		rightImage = (ImageView) findViewById(R.id.img_tuibo_right);
		ImageView navLeftIcon = (ImageView) findViewById(R.id.ivNavLeft);
		titleView = (TextView) findViewById(R.id.tvNavTitle);
		attentionIcon = (ImageView) findViewById(R.id.attention);
		leftTab.setOnClickListener(this);
		rightTab.setOnClickListener(this);
		navLeftButton.setOnClickListener(this);
		rightImage.setOnClickListener(this);
		rightImage.setOnLongClickListener(new TuiboLongClickListener(this));
		navLeftIcon.setOnClickListener(this);
		clearView = (TextView) findViewById(R.id.dynamic_clear);
		clearView.setOnClickListener(this);
		attentionIcon.setOnClickListener(this);
		contextMenu = (ContextMenuView) findViewById(R.id.context_menu);
		pager = (ViewPager) findViewById(R.id.main_fragemnet_container);
		progressBar = (ProgressBar)findViewById(R.id.progress);
		if (type == 2) {

			leftTab.setVisibility(View.VISIBLE);
			rightTab.setVisibility(View.VISIBLE);
			rightImage.setVisibility(View.VISIBLE);
			navLeftIcon.setVisibility(View.VISIBLE);
			clearView.setVisibility(View.GONE);
			navLeftButton.setVisibility(View.GONE);
			titleView.setVisibility(View.GONE);

			leftTab.setText(R.string.my_release);
			rightTab.setText(R.string.my_msg);

			// Highlighting the left tab matches the starting state: tabIndex 1 and pager page 0.
			highlightTab(leftTab);

		}
		
		if (type == 3) {

			leftTab.setVisibility(View.GONE);
			rightTab.setVisibility(View.GONE);
			clearView.setVisibility(View.GONE);
			rightImage.setVisibility(View.GONE);
			navLeftIcon.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.VISIBLE);
			attentionIcon.setVisibility(View.VISIBLE);
			navLeftButton.setVisibility(View.GONE);
			
			// The icon follows isFollowed from the intent extra, and onResume may change both
			// again.
			if(isFollowed){
				attentionIcon.setImageResource(R.drawable.no_attention_selector);
			}else{
				attentionIcon.setImageResource(R.drawable.attention_selector);
			}
			
			// The nickName extra must be present for type 3, because length() is called on it. A
			// 6-character name stays whole, while a 7-character one becomes its first 5 characters
			// plus "..", giving 7 characters.
			String nick = getIntent().getStringExtra("nickName");
			
			if(nick.length()>=7){
				nick = nick.substring(0, 5);
				nick = nick.concat("..");
			}
			nick =  nick.concat("的发布");
			
			titleView.setText(nick);
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Paired with the MobclickAgent.onPause call in onPause.
		com.umeng.analytics.MobclickAgent.onResume(this);
		
		// A name cached under the article_id extra overrides the title and is shortened with the
		// same 7/5 rule as in findViews.
		String newName = ContactSyncCache.getInstance().getCachedName(getIntent().getStringExtra("article_id"));
		
		if(!TextUtils.isEmpty(newName)){
			
			if(newName.length()>=7){
				newName = newName.substring(0, 5);
				newName = newName.concat("..");
			}
			newName =  newName.concat("的发布");
			
			titleView.setText(newName);
		}
		
		
		// Both set checks run in this order, so a uin found in both selectedIds and friendIds ends
		// up not followed.
		if(type == 3){
			
			if(WeldabexApp.getInstance().selectedIds.contains(targetUin)){
				/* 表示已经关注了 */
					isFollowed = true;
				
					attentionIcon.setImageResource(R.drawable.no_attention_selector);
			}
			if(WeldabexApp.getInstance().friendIds.contains(targetUin)){
				/* 表示没有关注 */
					isFollowed = false;
				
					attentionIcon.setImageResource(R.drawable.attention_selector);
			}
		}
		
		// Runs on every resume but acts only after onActivityResult has set hasPendingNews.
		openReleaseWithImages();
	}

	/**
	 * True after a camera or gallery result. It is cleared in onPause, which runs once the release
	 * screen starts, so that screen opens only once per result.
	 */
	private boolean hasPendingNews;
	@Override
	protected void onDestroy() {
		hasPendingNews = false;
		super.onDestroy();
		
	}
	
	@Override
	protected void onPause() {
		hasPendingNews = false;
		ProgressDialogHelper.dismiss();
		
		com.umeng.analytics.MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivNavLeft:
		
			// Fast repeated taps are dropped. Leaving resets the app-wide list type to 1 before
			// finishing.
			if(!FastClickFilter.isFastClick() ){
				WeldabexApp.tuiboListType = 1;
				ViewManager.getInstance().finishActivity(this);
			}
			
			break;
		case R.id.btn_left:
			
			// Tapping the current tab does nothing. Switching back sets dataType to 3, rewrites
			// the shared bundle, and moves the pager to page 0.
			if(tabIndex != 1){
				tabIndex = 1;
				highlightTab(leftTab);
				dataType = 3;
				bundle.putString("uin", targetUin);
				bundle.putInt("currentData", dataType);
				pager.setCurrentItem(0);
			}

			
			break;
		case R.id.btn_right:
			// For type 2, the publish button gives way to the clear button while the messages page
			// is shown.
			if (tabIndex != 2) {
				if (type == 2) {
					rightImage.setVisibility(View.GONE);
					clearView.setVisibility(View.VISIBLE);
				}
				tabIndex = 2;
				navLeftButton.setVisibility(View.GONE);
				highlightTab(rightTab);
				pager.setCurrentItem(1);
			}

			break;

		case R.id.img_tuibo_right:
			if (!FastClickFilter.isFastClick())
				showPhotoChooser();

			break;
		case R.id.dynamic_clear:
			messagesFragment.confirmClearAll();
			break;
			
		case R.id.attention:
			// Unfollowing needs confirmation through a dialog. Following sends the request
			// directly and swaps the icon for the progress bar until onRequestCancelled or onResponse
			// restores it.
			if(isFollowed){

				CustomDialogManager.createDialog(context, null, "确定不再关注此人？", "确定", "取消", false, new ClearCacheDialogListener(this),new DismissDialogListener(this)).show();
			} else {
				attentionIcon.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				ApiRequests.requestByNameAndIndex(context, targetUin, 1, this);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Set from the isAttention extra, re-derived in onResume from the app sets, and flipped after
	 * a successful follow response.
	 */
	private boolean isFollowed;
	private String nickName;
	
	@Override
	protected void initViews() {
		context = this;
		setContentView(R.layout.activity_tuibo_main);
		// type must be read before findViews, which lays out the header by it. dataType becomes 3
		// for type 2 and 4 for type 3, and otherwise keeps its default of 2.
		type = WeldabexApp.tuiboListType;
		
		targetUin = getIntent().getStringExtra("uin_dst");

		if (type == 2) {
			dataType = 3;
		}
		
		if (type == 3){
			dataType = 4;
			isFollowed = getIntent().getBooleanExtra("isAttention", false);
			nickName = getIntent().getStringExtra("nickName");
		}

		findViews();
		bundle.putString("nickName", nickName);
		bundle.putString("uin", targetUin);
		bundle.putInt("currentData", dataType);
		TuiboPagerAdapter adapter = new TuiboPagerAdapter(this, getSupportFragmentManager());

		pager.setAdapter(adapter);

		pager.addOnPageChangeListener(new TuiboPageChangeListener(this));

	}

	/**
	 * Set when the photo sheet opens and cleared in onDismiss, so that BACK closes the sheet
	 * instead of the activity.
	 */
	private boolean actionSheetShowing = false;
	private ActionSheet actionSheet;

	private void showPhotoChooser() {

		// When the cache file for this host key exists, the sheet is skipped and the release
		// screen opens directly. Otherwise the user first picks gallery or camera.
		String localPath = (String) CacheManager.getInstance().getCachePath(context, "tuibocache/", false,
				ServerKeyUtil.getHostKey() + ".dat");

		File localFile = new File(localPath);

		if (!localFile.exists()) {

			actionSheetShowing = true;

			// The theme is set before the sheet is built so the sheet is created under that style.
			setTheme(R.style.ActionSheetStyleIOS7);

			actionSheet = ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消").setTitle("选择照片")
					.setOtherButtonTitles("从手机中选择", "拍照").setCancelableOnTouchOutside(true).setListener(this).show();

		} else {

			Intent intent = new Intent(context, ReleaseTuiboActivity.class);

			startActivity(intent);

			overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
		}
	}

	private void openReleaseWithImages() {
		// Opens the release screen with the collected images, wrapped in a new Article under the
		// "news" extra.
		if (!hasPendingNews)
			return;

		// A gallery result with an empty list still sets hasPendingNews but has zero images, so
		// only a toast is shown here.
		if (imageList == null || imageList.size() == 0) {
			ToastUtils.showToast(context, getResources().getString(R.string.no_img_selected));
			return;
		}

		Article tempNews = new Article();

		tempNews.images = imageList;

		Intent i = new Intent(context, ReleaseTuiboActivity.class);

		i.putExtra("news", tempNews);

		startActivity(i);

		overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
	}

	/**
	 * Images from the latest camera or gallery result. The list is emptied at the start of each
	 * onActivityResult, so results never pile up.
	 */
	private List<ImageInfo> imageList = new ArrayList<ImageInfo>();
	// 拍照保存的文件路径
	private String photoPath = "";

	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {
		// Only this action is registered in getPauseFilter. The menu is shown only when the top
		// activity's local class name is this class.
		if (intent.getAction().equals("com.weldabex.tubo.showContextMenu")) {
			Activity localContext = ViewManager.getInstance().getTopActivity();

			if (localContext.getLocalClassName().equals("tuibo.TuiboFragmentActivity")) {

				ViewManager.getInstance().getTopActivity();

				Article news = (Article) intent.getExtras().get("news");

				/* 显示上下文菜单 */
				new ContextMenuBuilder().populateFromObject(contextMenu, news);
			}
		}
	}

	@Override
	protected IntentFilter getPauseFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.weldabex.tubo.showContextMenu");

		return filter;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {

		// Every result, including a cancelled one, first discards the previously collected images.
		if (imageList.size() != 0)

			imageList.clear();

		// 111 is the camera request code set in onOtherButtonClick. The path chosen before launch
		// is used only if that file now exists, so a shot with no file adds nothing.
		if (requestCode == 111 && resultCode == Activity.RESULT_OK) {

			if (data == null) {

				// The camera may return no Intent, so an empty one is created to carry fileName.
				data = new Intent();
			}

			data.putExtra("fileName", photoPath);

			if (SdFileUtil.getInstance().fileExists(photoPath)) {

				ImageInfo info = new ImageInfo();
				info.thumbnailUrl = data.getExtras().getString("fileName");
				info.index = imageList.size() + 1;
				imageList.add(info);
				hasPendingNews = true;
			}

		}

		// 115 is the gallery request code. Each returned path becomes an image indexed from 1, so
		// three picks get indexes 1, 2 and 3.
		if (requestCode == 115) {
			if (data == null)
				return;

			// Any result code other than RESULT_CANCELED counts as a pick.
			if (resultCode != Activity.RESULT_CANCELED) {

				List<GPhotoPickEntry> uriList = (ArrayList<GPhotoPickEntry>) data.getExtras().get("result-data");

				for (int i = 0; i < uriList.size(); i++) {

					ImageInfo info = new ImageInfo();
					info.thumbnailUrl = uriList.get(i).path;
					info.index = i + 1;
					imageList.add(info);

				}

				hasPendingNews = true;
			}

		}
	}

	/**
	 * Put into the bundle as currentData: 2 by default, 3 for type 2 or after the left tab, 4 for
	 * type 3.
	 */
	int dataType = 2;

	public int getType() {
		return type;
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Index 1 is the second button title, the camera, and index 0 is the first, the gallery.
		if (index == 1) {
			EventReporter.getInstance().reportPublishTuiboKind(context,"选择拍照");
			String fileName = SdFileUtil.getInstance().getFolderPath(null, FolderType.FOLDER_PHOTO);

			// photoPath is stored before launching the camera because onActivityResult reads it
			// back for request 111.
			photoPath = SdFileUtil.getInstance().buildPhotoPath(fileName);

			Intent i = CameraIntentBuilder.getInstance().buildCameraIntent(photoPath);

			startActivityForResult(i, 111);
		}

		if (index == 0) {
			Intent i = new Intent(context, Gallery.class);
			i.putExtra("original-flag", true);
			i.putExtra("pick-photo", false);
			i.putExtra("pick-photo-nums", 8);
			startActivityForResult(i, 115);

			overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
		}
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean cancel) {
		// Clearing the flag here returns BACK to finishing the activity.
		actionSheetShowing = false;
	}

	@Override
	protected void initData() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// keyCode 4 is BACK. The first press closes an open sheet; otherwise the activity is
		// finished through ViewManager. Back is consumed; other keys go to the default handling.
		if (4 == keyCode && event.getAction() == KeyEvent.ACTION_DOWN && actionSheetShowing && actionSheet != null) {
			actionSheet.dismiss();

		} else if (4 == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
			ViewManager.getInstance().finishActivity(this);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;

	}

	/**
	 * 关注好友回调
	 */
	@Override
	public void onRequestCancelled(String interface_name, String returnData) {
		// Only a cancelled follow request restores the icon; other interfaces are ignored.
		if("mapi/follow/index.html".equals(interface_name)){
			attentionIcon.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 关注好友回调
	 */
	@Override
	public void onResponse(String interface_name, String returnData, ErrorInfo errorInfo) {
		// Any non-zero error code restores the icon, whatever the interface, and leaves the follow
		// state and sets unchanged.
		if(errorInfo.code != 0){
			/* 表示失败 */
			attentionIcon.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		} else {
			/* 表示成功 */
			if ("mapi/follow/index.html".equals(interface_name)) {
				attentionIcon.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
	
				// isFollowed still holds the state from before the request. True moves the uin
				// from selectedIds to friendIds and flips to not followed; false does the reverse
				// and shows a toast.
				if (isFollowed) {
					/* 表示不再关注他 */
					/* 从selectedIds里面删除 */
					WeldabexApp.getInstance().selectedIds.remove(targetUin);
					/* 加入friendIds里面 */
					WeldabexApp.getInstance().friendIds.add(targetUin);
	
					isFollowed = false;
					attentionIcon.setImageResource(R.drawable.attention_selector);
					
					EventReporter.getInstance().reportUnconcernUser(context, "个人发布取消关注");
				} else {
					EventReporter.getInstance().reportConcernUser(context, "个人发布关注");
					
					ToastUtils.showToast(context, "关注成功");
					/* 表示要关注他 */
					/* 加入selectedIds里面 */
					WeldabexApp.getInstance().selectedIds.add(targetUin);
					/* 从friendIds里面删除 */
					WeldabexApp.getInstance().friendIds.remove(targetUin);
	
					isFollowed = true;
					attentionIcon.setImageResource(R.drawable.no_attention_selector);
				}
	
				/* 如果contact 存在,那么就更新它 */
				Contact contact = ContactService.getInstance().getContactModel(targetUin);
	
				// A stored contact, if there is one, gets sort index 1 when followed and 0
				// otherwise, and is then saved.
				if (contact != null) {
					if (isFollowed)
						contact.setSortIndex(1);
					else
						contact.setSortIndex(0);
	
					ContactService.getInstance().updateContact(contact);
				}
	
			}
		}
	}

	/**
	 * 标记选中的tab
	 */
	void highlightTab(TextView tv) {
		// The underline is half the screen width and 3 dp tall, so on a 1080-pixel-wide screen it
		// is 540 pixels wide.
		Drawable drawable = getResources().getDrawable(R.drawable.nav_line);
		Rect kk  = new Rect(0, 0, MainActivity.screenWidth/2, DensityUtil.dpToPx(context, 3f));
		drawable.setBounds(kk);
		tv.setCompoundDrawables(null, null, null, drawable);

		tv.setSelected(true);
		/* 如果选中的是left */
		if (tv.getId() == R.id.btn_left) {
			leftTab.setTextSize(18);
			rightTab.setTextSize(14);
			rightTab.setSelected(false);
			rightTab.setCompoundDrawables(null, null, null, null);
		} else {
			leftTab.setTextSize(14);
			rightTab.setTextSize(18);
			leftTab.setSelected(false);
			leftTab.setCompoundDrawables(null, null, null, null);
		}

	}

	@Override
	public String getPageName() {
		return TAG;
	}
	
}
