/*
 * Shows the detail page of a public account contact, lets the user follow it, enter its hall or
 * recommend it to a friend, and keeps the page in step with server replies. initViews reads the
 * intent extras into publicContact and publicInfo, reloading the contact from the local database
 * for the database open type. initData binds the views, draws the cached values through
 * showPublicInfo and then sends two requests. Every reply comes back through onResponse, which
 * dispatches on the request url, writes into the same shared contact and profile objects, saves
 * them and redraws.
 */
package com.weldabex.module.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldabex.common.CommonEnums;
import com.weldabex.common.global.MessageLogic;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldabex.database.greendao.Announcement;
import com.weldabex.database.service.ChildAccountDaoHelper;
import com.weldabex.database.service.ContactDaoHelper;
import com.weldabex.database.service.ContactService;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.dialog.NetworkHelper;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.ads.AdsView;
import com.weldabex.module.contact.ContactActivity;
import com.weldabex.module.lele.chat.TLLeleChatActivity;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.UserProfile;
import com.weldabex.module.mysetting.MyQrCodeActivity;
import com.weldabex.module.room.PublicHallLauncher;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.utils.DateUtil;
import com.weldabex.utils.DensityUtil;
import com.weldabex.utils.FastClickFilter;
import com.weldabex.utils.JsonUtil;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.ServerUrlUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.widget.ActionSheet;
import com.weldabex.widget.ProgressDialogHelper;
import com.weldabex.widget.ToolbarTitleController;
import com.weldabex.widget.UISwitchButton;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TLPublicDetailsActivity extends ParentActivity implements View.OnClickListener, LoginCallback {

	/**
	 * Intent extra key whose int value is compared against the OPEN_TYPE constants below.
	 */
	public static final String OPEN_TYPE_KEY = "open_type";

	/**
	 * The open type picks the event label reported on follow. SCAN also opens the hall and closes
	 * the top activity from onClick. DATABASE makes initViews reload the contact and makes
	 * showPublicInfo use the followed layout.
	 */
	public static final int OPEN_TYPE_SEARCH = 1;
	public static final int OPEN_TYPE_DATABASE = 2;
	public static final int OPEN_TYPE_CHAT = 3;
	public static final int OPEN_TYPE_SCAN = 4;

	private Button actionButton; // 操作按钮
	/**
	 * When true and the contact is followed, the action button recommends the account to a friend
	 * instead of entering the hall.
	 */
	private boolean openInHall;
	private View dialogView;
	private View qrCodeView;
	private LinearLayout newsContainer;
	private RelativeLayout qrCodeLayout, newsLayout, noticeLayout;
	private RelativeLayout logoContainer;
	private DisplayImageOptions imageOptions;
	private TextView memberCountText, createTimeText, levelText, noticeText;
	private TextView headLevelText;
	private TextView nameText;
	private UISwitchButton newsSwitch;
	private ActionSheet actionSheet;
	private AdsView adsView;
	private Toast successToast;
	private MenuItem menuItem;

	/**
	 * publicContact and publicInfo are shared by every method here; publicInfo is the profile of
	 * publicContact, and the index reply writes its fields back with setProfile.
	 */
	Context context;
	Contact publicContact, currentUser;
	UserProfile publicInfo;
	private final String TAG11 = "TLPublicDetailsActivity";

	/**
	 * onActivityResult finishes this page only when a result carries this request code together
	 * with RESULT_OK.
	 */
	private static final int REQUEST_CODE_CLOSE = 4123;

	private int openType = 0;
	/**
	 * Forwarded as the "uin" extra to the contact picker when recommending.
	 */
	private String contactUin = "";

	/**
	 * Read only in onClick: when set, entering the hall also closes the search and add-contact
	 * pages.
	 */
	private boolean openedFromSearch = false;

	@Override
	protected void initViews() {
		setContentView(R.layout.tl_public_home_fragment);
		context = this;
		// One placeholder serves while loading, for an empty uri and on failure. RGB_565 stores 2
		// bytes per pixel against 4 for ARGB_8888, halving bitmap memory.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.site_port_lele_logo)
				.showImageForEmptyUri(R.drawable.site_port_lele_logo)
				.showImageOnFail(R.drawable.site_port_lele_logo).resetViewBeforeLoading(true).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// Keeps the soft keyboard hidden when the page opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		currentUser = HostUserQueue.getInstance().getHostContact();
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			publicContact = (Contact) bundle.get("public_contactModel");
			openInHall = bundle.getBoolean("is_open_in_the_hall");
			openType = bundle.getInt(OPEN_TYPE_KEY);
			contactUin = bundle.getString("uin");
			openedFromSearch = bundle.getBoolean("IS_OPEN_IN_THE_SEARCH");
			// For the database open type, a stored copy found by pid replaces the intent copy, so
			// the stored follow state and notify weight are shown.
			if (openType == OPEN_TYPE_DATABASE) { // 从数据库更新一下
				Contact saveFriend = ContactDaoHelper.getInstance().getSiteByPid(publicContact.getPid());

				if (saveFriend != null) {
					publicContact = saveFriend;
				}
			}
			// publicInfo is set only when extras exist; initData and showPublicInfo dereference
			// both fields.
			publicInfo = publicContact.getProfile();
		}
	}

	@Override
	protected void initData() {
		adsView = (AdsView) findViewById(R.id.ads_view);
		// The site key must be a decimal integer string here, since parseInt throws
		// NumberFormatException otherwise.
		adsView.setHallId(Integer.parseInt(publicContact.getSiteKey()));
		nameText = (TextView) findViewById(R.id.tv_publics_name);// 名字
		noticeText = (TextView) findViewById(R.id.tv_notice_public_home);// 简述
		levelText = (TextView) findViewById(R.id.tv_lebb_level_public_home);// 等级
		headLevelText = (TextView) findViewById(R.id.tv_level_head_detail);// 头部
		memberCountText = (TextView) findViewById(R.id.tv_num_public_home);// 当前在线
		createTimeText = (TextView) findViewById(R.id.tv_creat_time_public_home);// 创建时间
		newsContainer = (LinearLayout) findViewById(R.id.ll_news_public_home);// 消息提醒总梯子
		qrCodeLayout = (RelativeLayout) findViewById(R.id.rl_public_home);
		qrCodeLayout.setOnClickListener(this);
		qrCodeView = (View) findViewById(R.id.view_qrcode_public);
		actionButton = (Button) findViewById(R.id.btn_action_public_home);// 关注或者进入大堂
		actionButton.setOnClickListener(this);
		newsLayout = (RelativeLayout) findViewById(R.id.rl_news_public_home);// 进入乐乐提醒布局
		newsLayout.setOnClickListener(this);// 进入乐乐提醒点击
		noticeLayout = (RelativeLayout) findViewById(R.id.news_notice);
		logoContainer = (RelativeLayout) findViewById(R.id.rl_logo_and_cer);
		// The logo row's top margin is the banner drawable's intrinsic height minus 32 dp, so the
		// logo overlaps the banner's bottom edge. For example, a 300 px banner with 32 dp at 64 px
		// gives a top margin of 236 px.
		android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) logoContainer
				.getLayoutParams();
		Drawable drawable = getResources().getDrawable(
				R.drawable.default_public_home_pic);
		int imageHeight = drawable.getIntrinsicHeight();
		int translateHeight = imageHeight - DensityUtil.dipToPx(context, 32);
		layoutParams.topMargin = translateHeight;
		logoContainer.setLayoutParams(layoutParams);
		newsSwitch = (UISwitchButton) findViewById(R.id.switch_public);
		newsSwitch.setOnCheckedChangeListener(switchListener);
		ImageView logoView = (ImageView) findViewById(R.id.iv_logo);
		if (publicContact != null) {
			ImageLoader.getInstance().displayImage(publicContact.getSiteImageUrl(), logoView, imageOptions);
		}
		if (null != publicContact) {
			publicInfo = publicContact.getProfile();
		}
		// Cached values are drawn at once; the two requests that follow redraw the page when their
		// replies arrive.
		showPublicInfo();
		requestPublicInfo();
	}

	@Override
	protected void onResume() {
		// Rereads the stored contact on every resume so the switch matches the stored notify
		// weight, for example after returning from the chat page.
		Contact SaveFriend = ContactDaoHelper.getInstance().getSiteByPid(publicContact.getPid());
		if (SaveFriend != null && SaveFriend.getProfile() != null) {
			newsSwitch.setChecked(SaveFriend.getProfile().getWeight() == CommonEnums.NewsNotifyType.NEWS_NOTIF_ACC.getValue());
		}
		super.onResume();
	}

	@Override
	public boolean isToolbarReady() {
		return true;
	}

	@Override
	public boolean onToolbarItemSelected(int paramInt) {
		switch (paramInt) {
		case R.id.tv_left:
			// Same exit as onBackPressed: closes through ViewManager and slides out to the right.
			ViewManager.getInstance().finishActivity((Activity) context);
			overridePendingTransition(R.anim.no_anim, R.anim.out_to_right);
			break;
		case R.id.action_more:
			// The sheet is built once and reused; it is re-shown only when not already showing, so
			// a second tap adds no duplicate. Its single extra button clears history and goes to
			// actionSheetListener.
			if (null == actionSheet) {
				setTheme(R.style.ActionSheetStyleIOS7);
				actionSheet = ActionSheet
						.createBuilder(context, getSupportFragmentManager())
						.setTitle(ResourcesUtil.getString2(context, R.string.choice_your_action))
						.setCancelButtonTitle(ResourcesUtil.getString2(context, R.string.cancel))
						.setOtherButtonTitles(new String[] { ResourcesUtil.getString2(context, R.string.clear_history_news) })
						.setCancelableOnTouchOutside(true).setListener(actionSheetListener).show();
			} else {
				if (!actionSheet.isShowing()) {
					setTheme(R.style.ActionSheetStyleIOS7);
					actionSheet.show(getSupportFragmentManager(), "");
				}
			}
			break;
		}
		return true;
	}

	@Override
	public void setUpToolbarTitles(ToolbarTitleController toolbarController) {
		super.setUpToolbarTitles(toolbarController);
		if (null != publicContact) {
			toolbarController.setTitle(publicContact.getNickname(), 0, 0);
		} else {
			toolbarController.setTitle(getResources().getString(
					R.string.entertainment_thepublic), 0, 0);
		}
		toolbarController.setLeftText(0, R.drawable.btn_back_selector, 0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu paramMenu) {
		getMenuInflater().inflate(R.menu.menu_more_action, paramMenu);
		return super.onCreateOptionsMenu(paramMenu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The item is kept in menuItem so that a successful follow reply can make it visible
		// without rebuilding the menu.
		MenuItem item = menu.findItem(R.id.action_more);
		menuItem = item;
		// The more menu is shown only for followed accounts.
		if (publicContact != null
				&& publicContact.getRelation() == CommonEnums.ContactFilterType.PUBLIC_CONTACT_FOLLOW) {
			item.setVisible(true);
		} else {
			item.setVisible(false);
		}
		return true;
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
		IntentFilter filter = new IntentFilter();
		// Only the unbinding result action is received, and only while the page is resumed.
		filter.addAction("com.weldabex.module.onunbindingresult");
		return filter;
	}

	@Override
	protected void onResumeBroadcast(Context context, Intent intent) {
		super.onResumeBroadcast(context, intent);
		if (intent != null) {
			String action = intent.getAction();
			// The page closes only when both the uin and the pid in the broadcast match this
			// contact; note the pid is compared with the site key, not getPid.
			if (action.equals("com.weldabex.module.onunbindingresult")) {
				String pid = intent.getStringExtra("pid");
				if (intent.getStringExtra("uin").equals(publicContact.getUin())) {
					if (pid.equals(publicContact.getSiteKey())) {
						ViewManager.getInstance().finishActivity(this);
					}
				}
			}
		}
	}

	/**
	 * Switch changes are handed to PublicDetailsFollowListener, which is built with this activity.
	 */
	private CompoundButton.OnCheckedChangeListener switchListener = new PublicDetailsFollowListener(
			this);

	@Override
	public void onRequestCancelled(String url, String message) {

	}

	@Override
	public void onResponse(String url, String message, ErrorInfo errorInfo) {
		// Every reply dismisses the progress dialog first. Replies with a non-zero error code
		// change nothing else.
		AppLog.log(TAG11, "onFinishWithError : " + url + "," + message);
		// followResult is the same object as publicContact, so the follow branch edits the shared
		// contact directly.
		Contact followResult = publicContact;
		ProgressDialogHelper.dismiss();
		if (errorInfo.code == 0) {
			if (url.equals("mapi/yule/index.html")) {
				try {
					JSONObject object = new JSONObject(message);
					// A reply without "dataList" makes getJSONObject throw; the catch below then
					// skips saving and redrawing.
					JSONObject dataObject = object.getJSONObject("dataList");
					int pid;
					int level;
					String lt_logo, create_time, notice, fullname;
					int room_num;
					if (null != dataObject) {
						room_num = dataObject.optInt("room_num");
						// Profile fields are reused for site data: height holds the room count
						// shown as the member count, age the level, realName the notice, and
						// lastLoginTime the parsed create time.
						publicInfo.setHeight(room_num);
						pid = dataObject.optInt("pid");
						level = dataObject.optInt("level");
						lt_logo = dataObject.optString("lt_logo");
						create_time = dataObject.optString("create_time");
						int fullStatus = dataObject.optInt("follow_status");
						// Only a follow_status of 1 marks the contact as followed; any other value
						// leaves the current relation unchanged.
						if (fullStatus == 1) {
							publicContact
									.setRelation(CommonEnums.ContactFilterType.PUBLIC_CONTACT_FOLLOW);
						}
						notice = dataObject.optString("notice");
						fullname = dataObject.optString("fullname");
						publicContact.setSiteKey("0");
						publicContact.setSiteKey(pid + "");
						publicContact.setLastLoginTime(DateUtil
								.parseTimestamp(create_time));
						// The logo url is rebuilt from pid and lt_logo on the EMO API base, e.g.
						// pid 12 with lt_logo "5" gives "site_img/12.png?ver=5". The version query
						// changes whenever the logo version does.
						String locationPath = ServerUrlUtils.getFullUrl(ServerUrlUtils.UrlType.EMO_API_URL, "site_img/" + pid + ".png?ver=" + lt_logo);
						publicContact.setLocation(locationPath);
						publicContact.setNickname(fullname);
						publicContact.setNickName(fullname);
						publicContact.setSiteKey("" + pid);
						publicInfo.setAge(level);
						publicInfo.setRealName(notice);
						int lteCustomFace = 0;
						// An empty lt_logo stores 0 as the custom face; otherwise lt_logo is read
						// as an integer.
						if (TextUtils.isEmpty(lt_logo)) {
							publicInfo.setCustomFace(lteCustomFace);
						} else {
							lteCustomFace = Integer.valueOf(lt_logo);
							publicInfo.setCustomFace(lteCustomFace);
						}
						publicContact.setProfile(publicInfo);
					}
					AppLog.log(TAG11, " Contact   pubContact------->"
							+ publicContact.getUin());
					// The refreshed contact is saved before redrawing, so later database reads,
					// such as onResume, see the server values.
					ContactService.getInstance().saveContact(publicContact, true);
					showPublicInfo();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (url.equals("mapi/yule/follow.html")) { // 成功关注
					try {
						JSONObject dataObj = new JSONObject(message);
						int pid = dataObj.getInt("pid");
						String uin = dataObj.getString("uin");
						// A local record of the follow is stored: uin as title, pid as type, the
						// host key as body and the nickname as url.
						Announcement announcement = new Announcement();
						announcement.setTitle(uin);
						announcement.setType(pid);
						announcement.setBody(ServerKeyUtil.getHostKey());
						announcement.setUrl(publicContact.getNickname());
						ChildAccountDaoHelper.getInstance().insertOrReplace(
								announcement);
						followResult
								.setRelation(CommonEnums.ContactFilterType.PUBLIC_CONTACT_FOLLOW);
						// A new follow starts with notifications accepted, which matches the
						// switch being checked below.
						followResult.getProfile().setWeight(
								CommonEnums.NewsNotifyType.NEWS_NOTIF_ACC
										.getValue());
						AppLog.log(TAG11, " Contact   pubContact------->"
								+ followResult.getUin());
						ContactService.getInstance().saveContact(followResult, true);
						MessageLogic.sendWelcomeMessage(followResult);
						// Applies the same followed layout that showPublicInfo applies, without
						// reloading the data.
						if (openInHall) {
							actionButton.setText("推荐给好友");
						} else {
							actionButton.setText("立即进入大厅");
						}
						menuItem.setVisible(true);
						this.newsContainer.setVisibility(View.VISIBLE);// 提醒布局
						this.qrCodeLayout.setVisibility(View.VISIBLE); // 二维码
						this.qrCodeView.setVisibility(View.VISIBLE);// 二维码下面的竖线对
						this.newsLayout.setVisibility(View.VISIBLE);// 进入乐乐提醒布局
						this.noticeLayout.setVisibility(View.VISIBLE);
						newsSwitch.setChecked(true);// 开关
						// Tells other screens about the follow with a value of 1.
						BroadcastManager.getInstance(context).sendPubFollow(
								publicContact, 1);
						ToastUtils.showToast(context, "关注成功");
					} catch (JSONException e) {
						e.printStackTrace();
						AppLog.log(TAG11, "娱乐站详情 解析 关注出错");
					}
			} else if ("mapi/yule/url.html".equals(url)) {
				// Site urls from this reply are cached in ServerUrlUtils under the contact's pid.
				List<String> siteUrls = JsonUtil.parseSiteUrls(message);
				ServerUrlUtils.getInstance().putUrlList(publicContact.getPid(), siteUrls);
			}
		}
	}

	private void showPublicInfo() {
		nameText.setText(publicContact.getNickname());
		noticeText.setText(publicInfo.getRealName());
		// A level of 0 is displayed as Lv1; any other level is shown as is, in all three level
		// labels.
		int age = publicInfo.getAge();
		if (age == 0)
			age = 1;
		levelText.setText("Lv" + age);
		headLevelText.setText("Lv" + age);
		adsView.setLevelTitle("Lv" + age);
		memberCountText.setText(publicInfo.getHeight() + "个");
		// The create time is shown only when non-zero, so a contact that never received the index
		// reply keeps the layout's default text.
		if (0 != publicContact.getLastLoginTime()) {
			final String create = DateUtil.formatChineseDate(publicContact.getLastLoginTime());
			createTimeText.setText(create);
		}
		// The followed layout is used either for the database open type or for a followed
		// relation; otherwise only the follow button is offered.
		if (openType == OPEN_TYPE_DATABASE
				|| publicContact.getRelation() == CommonEnums.ContactFilterType.PUBLIC_CONTACT_FOLLOW) {
			this.newsContainer.setVisibility(View.VISIBLE);// 提醒布局
			this.qrCodeLayout.setVisibility(View.VISIBLE); // 二维码
			this.newsLayout.setVisibility(View.VISIBLE);// 进入乐乐提醒布局
			this.qrCodeView.setVisibility(View.VISIBLE);// 二维码下面的竖线
			this.noticeLayout.setVisibility(View.VISIBLE);
			if (openInHall) {
				actionButton.setText("推荐给好友");
			} else {
				actionButton.setText("立即进入大厅");
			}
		} else {
			this.newsContainer.setVisibility(View.GONE);
			this.qrCodeLayout.setVisibility(View.GONE); // 二维码
			this.qrCodeView.setVisibility(View.GONE);// 二维码下面的竖线对
			newsLayout.setVisibility(View.GONE);// 进入乐乐提醒布局
			noticeLayout.setVisibility(View.GONE);
			actionButton.setText("关注");
		}
		// The switch is on only when the stored weight equals the accept value of NewsNotifyType.
		if (publicInfo.getWeight() == CommonEnums.NewsNotifyType.NEWS_NOTIF_ACC
				.getValue()) {
			newsSwitch.setChecked(true);
		} else {
			newsSwitch.setChecked(false);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_action_public_home:
			// Without a network the click only shows a toast and never reaches the follow or hall
			// logic.
			boolean b = NetworkHelper.getInstance().isNetworkAvailable();
			if (!b) {
				ToastUtils.showToast(context, "网络不给力，请稍后重试");
				return;
			}
			// Rapid repeat clicks are dropped by FastClickFilter, as are clicks when no contact
			// was passed.
			if (!FastClickFilter.isFastClick() && publicContact != null) {
				// 推荐给好友
				if (openInHall
						&& publicContact.getRelation() == CommonEnums.ContactFilterType.PUBLIC_CONTACT_FOLLOW) {
					// Opens the friend picker; the chosen friend returns through onActivityResult
					// under request 0xA1.
					Intent intent = new Intent(context, ContactActivity.class);
					intent.putExtra("open_type", 1);
					intent.putExtra("is_from_pub", true);
					intent.putExtra("uin", contactUin);
					startActivityForResult(intent, 0xA1);
					overridePendingTransition(R.anim.in_from_bottom,
							R.anim.no_anim);
				} else if (publicContact.getRelation() == CommonEnums.ContactFilterType.PUBLIC_CONTACT_FOLLOW
						&& !openInHall) {
					// From search, entering the hall first closes the search and add-contact
					// pages. If a hall page is already open, only this page closes; otherwise the
					// hall is launched.
					if (this.openedFromSearch == true) {
						EventReporter.getInstance().reportEnterHall(context, "搜索进入大厅");
					  //关闭搜索activity和关注
						  Activity searchActivity = ViewManager
						  .getInstance().findActivityByName(
						  "com.weldabex.module.activities.TLPublicSearchActivity"
						  );
						  if (searchActivity != null) {
						  ViewManager.getInstance().finishActivity(searchActivity);
						  }

						  Activity addContactActivity = ViewManager
						  .getInstance().findActivityByName(
						  "com.weldabex.module.activities.AddContactActivity");
						  if (addContactActivity != null) {
						  ViewManager
						  .getInstance().finishActivity(addContactActivity);
						  }
						  
						  //如果之前已经打开大堂则关闭详情页
						  Activity publicHallActivity = ViewManager
						  .getInstance().findActivityByName(
						  "com.weldabex.module.activities.TLPublicTheHallActivity"
						  );
						  if (publicHallActivity != null) {
							  ViewManager.getInstance().finishActivity(this);
						  } else {//否则进入大堂
							  new PublicHallLauncher(context, publicContact).openPublicHall();
						  }
					}
					
					// From a scan the hall opens and the top activity is finished. A followed
					// contact opened neither from search nor by scan, outside the hall, gets no
					// action from this button.
					if (OPEN_TYPE_SCAN == this.openType) {
						new PublicHallLauncher(context, publicContact).openPublicHall();
						ViewManager.getInstance().finishTopActivity();
					}

				// 点击普通公众号
				} else if (publicContact.getRelation() == CommonEnums.ContactFilterType.PUBLIC_CONTACT_NOT_FOLLOW) {
						// The reported label depends on how the page was opened; the database open
						// type reports nothing.
						switch (openType) {
		                    case OPEN_TYPE_SEARCH:
		                    	EventReporter.getInstance().reportConcernSite(context, "账号查找关注");
		                        break;
		                    case OPEN_TYPE_CHAT:
		                    	EventReporter.getInstance().reportConcernSite(context, "聊天推荐关注");
		                        break;
		                    case OPEN_TYPE_SCAN:
		                    	EventReporter.getInstance().reportConcernSite(context, "扫描关注");
		                        break;
		                    default:
		                        break;
		                }
						ProgressDialogHelper.show(context, "", true, true);
						// The reply arrives in onResponse under the follow url. That handler
						// dismisses the progress dialog.
						ApiRequests.getYuleFollow(context, publicContact.getPid() + "", this);
						return;
				}
			}
			break;
		case R.id.rl_public_home:
			// Opens the account's QR code page, flagged as a public account.
			Intent intent = new Intent(context, MyQrCodeActivity.class);
			intent.putExtra("contactModel", publicContact);
			intent.putExtra("isPublic", true);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
			break;
		case R.id.rl_news_public_home:
			// Opens the chat page for this account with OpenType 1.
			Intent chatIntent = new Intent(context, TLLeleChatActivity.class);
			chatIntent.putExtra("ContactModel", publicContact);
			chatIntent.putExtra("OpenType", 1);
			startActivity(chatIntent);
			overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // For the picker request the result code is not checked; any returned extras with a
	    // "model" contact open the recommend dialog.
	    if (requestCode == 0xA1) {
	        if (data != null) {
	            Bundle bundle = data.getExtras();
	            if (bundle != null) {
	                resultContact = (Contact) bundle.get("model");
	                showRecommendDialog();
	            }
	        }
	    } else if (Activity.RESULT_OK == resultCode && REQUEST_CODE_CLOSE == requestCode) {
	        ViewManager.getInstance().finishActivity(this);
	    }
	}

	/**
	 * Clear-history choices from the action sheet go to ClearHistoryDialogListener, which is built
	 * with this activity.
	 */
	private ActionSheet.ActionSheetListener actionSheetListener = new ClearHistoryDialogListener(
			this);

	private void requestPublicInfo() {
		// Both requests are keyed by the contact id, and their replies come back through
		// onResponse.
		String uin = publicContact.getPid() + "";
		// The variable named uin holds the pid; both replies are matched by url in onResponse.
		ApiRequests.followYule(context, uin, 1, this);
		ApiRequests.getHallScroll(context, uin, "2,3", "1", 1000, 1, this);
	}

	/**
	 * The friend chosen in the picker, set just before the recommend dialog is shown.
	 */
	Contact resultContact;
	AlertDialog confirmDialog = null;

	/**
	 * Builds the dialog on first use, then shows it each time a friend is picked.
	 */
	private void showRecommendDialog() {
		createRecommendDialog();
		confirmDialog.show();
	}

	private AlertDialog.Builder builder = null;
	EditText messageEdit = null;

	private void createRecommendDialog() {
		// The dialog view is inflated once and reused, so the name, notice and logo are those at
		// first creation.
		if (null == dialogView) {
			dialogView = LayoutInflater.from(context).inflate(
					R.layout.rec_public_dialog_view, null, false);
			messageEdit = (EditText) dialogView
					.findViewById(R.id.et_message_dialog);
			Button cancelBtn = (Button) dialogView.findViewById(R.id.btn_cancel_dialog);
			// The tags let the shared click listener tell cancel (false) from send (true).
			cancelBtn.setTag(false);
			cancelBtn.setOnClickListener(dialogClickListener);
			Button sendBtn = (Button) dialogView.findViewById(R.id.btn_send_dialog);
			sendBtn.setOnClickListener(dialogClickListener);
			sendBtn.setTag(true);
			TextView name = (TextView) dialogView.findViewById(R.id.tv_name_dialog);
			name.setText(publicContact.getNickname());
			TextView notice = (TextView) dialogView.findViewById(R.id.tv_notice_dialog);
			notice.setText(publicInfo.getRealName());
			ImageView logoView = (ImageView) dialogView.findViewById(R.id.iv_logo);
			ImageLoader.getInstance().displayImage(publicContact.getSiteImageUrl(), logoView, imageOptions);
		}
		// The dialog is created once and is not cancelable, so only its two buttons can close it.
		if (null == confirmDialog) {
			if (builder == null) {
				builder = new AlertDialog.Builder(context);
			}
			builder.setView(dialogView);
			builder.setCancelable(false);
			confirmDialog = builder.create();
		}
	}

	/**
	 * Both dialog buttons use PublicDetailsClickListener, which is built with this activity.
	 */
	private View.OnClickListener dialogClickListener = new PublicDetailsClickListener(
			this);

	/**
	 * Package-private and final, so it can be reached from the helper listener classes in this
	 * package.
	 */
	final void showSuccessToast() {
		createSuccessToast();
		successToast.show();
	}

	private void createSuccessToast() {
		// A single toast with a custom centred layout is built once and reused for every success.
		if (null == successToast) {
			successToast = new Toast(context);
			View successView = LayoutInflater.from(context).inflate(
					R.layout.rec_success_layout, null, false);
			successToast.setView(successView);
			successToast.setGravity(Gravity.CENTER, 0, 0);
			successToast.setDuration(Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onBackPressed() {
		// Closes through ViewManager rather than the default back handling, so the exit matches
		// the toolbar back button.
		ViewManager.getInstance().finishActivity(this);
		overridePendingTransition(R.anim.no_anim, R.anim.out_to_right);
	}

	@Override
	public String getPageName() {
		// The page name used elsewhere is the same tag that this class logs under.
		return TAG11;
	}
}
