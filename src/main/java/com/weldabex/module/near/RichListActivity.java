/*
 * Shows three paged ranking lists (week, month and friends) in a ViewPager, each a ListView inside
 * a SwipeRefreshLayout with its own adapter, item list, page number, loading flag and cache file.
 * initData reads the user id and starting coordinates and builds per-user cache paths; initContent
 * then creates the cache directory, positions the tab indicator, binds views and sets tab titles,
 * in that order. Lists are filled from the static RankCache lists when any is non-null, else
 * loaded on a background thread. requestRank sends one page request tagged with rank type 3, 4 or
 * 5, and stopRefresh takes those same numbers. Broadcasts either set syncPending, which onResume
 * consumes to re-sync all lists through SyncManager, or remove a contact from the friend list.
 */
package com.weldabex.module.near;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aosp.SwipeRefreshLayout;
import com.weldabex.WeldabexApp;
import com.weldabex.common.ConfigManager;
import com.weldabex.module.ActivityStack;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.contact.ContactModel;
import com.weldabex.module.mysetting.SyncManager;
import com.weldabex.module.rank.RankUser;
import com.weldabex.dialog.NetworkHelper;
import com.weldabex.utils.LocationHelper;
import com.weldabex.utils.LocationHelper.LocationCallback;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.PrefKeyUtil;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.callback.BindCallback;
import com.weldabex.utils.http.HttpRequester;
import com.weldabex.utils.http.task.RankResponse;
import com.weldabex.widget.NavigationBarLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * FileName: RichListActivity.java
 * <p>
 * 功能 首富排名Activity
 */

public class RichListActivity extends ParentActivity implements
		View.OnClickListener {

	/**
	 * 日志 TAG
	 */
	private static final String TAG = "RichListActivity";

	Context context = null;
	private final int codeA = 0;
	private final int codeB = 3;
	private final int codeC = 4;
	private final int codeD = 5;
	private final int codeE = 6;
	private final int codeF = 7;
	private final int codeG = 8;
	private final int codeH = 9;
	
	/** 适配器 **/
	RichListAdapter weekAdapter = null;
	RichListAdapter monthAdapter = null;
	RichListAdapter friendAdapter = null;
	
	/** 导航条 **/
	private NavigationBarLayout navBar = null;
	
	/**
	 * 经度/纬度
	 */
	private LocationHelper locationHelper = null;
	/**
	 * Start as 0 unless the intent carries coordinates; requestRank overwrites them from the
	 * stored "lat,lng" preference before each request.
	 */
	private double longitude = 0, latitude = 0;
	/**
	 * Static, so the flags are shared by every instance of this activity; while one is true,
	 * requestNextPage skips that list until stopRefresh or stopAllRefresh clears it.
	 */
	private static boolean weekLoading = false;
	private static boolean monthLoading = false;
	private static boolean friendLoading = false;
	/** 下拉刷新/上拉加载 **/
	SwipeRefreshLayout weekRefresh;
	SwipeRefreshLayout monthRefresh;
	SwipeRefreshLayout friendRefresh;
	
	/**
	 * Pages are 1-based; requestNextPage resets a page to 1 in mode 1 and adds one in mode 2.
	 */
	private int weekPage = 1;
	private int monthPage = 1;
	private int friendPage = 1;
	/**
	 * Sent as the page size with every request; the hasMore checks in bindViews compare against
	 * the literal 20, so both must change together.
	 */
	private static final int PAGE_ZISE = 20;
	
	/** 面板 **/
	private ArrayList<View> pageViews;
	
	/** 滑动提示 **/
	private int redLineWidth;
	/**
	 * Left inset that centres the red line inside one third of the screen width, set in
	 * initTitleIndicator.
	 */
	private int indicatorOffset = 0;
	private int tabOffset = 0;
	private TextView weekTitle;
	private TextView monthTitle;
	private TextView friendTitle;
	
	/** HorizontalView **/
	private ImageView titleImage;
	
	/** 画面切换器 **/
	ViewPager viewPager;
	
	private View weekView;
	private View monthView;
	private View friendView;
	ListView weekList;
	ListView monthList;
	ListView friendList;
	
	boolean weekEnabled = true;
	boolean monthEnabled = true;
	boolean friendEnabled = true;
	
	boolean weekReady = true;
	boolean monthReady = true;
	boolean friendReady = true;
	
	ArrayList<RankUser> weekRankBuffer;
	ArrayList<RankUser> monthRankBuffer;
	ArrayList<RankUser> friendRankBuffer;
	
	/**
	 * Backing lists handed to the adapters in bindViews; they are cleared and refilled in place
	 * from RankCache so the adapters see the new rows.
	 */
	List<RankUser> weekItems = new ArrayList<RankUser>();
	List<RankUser> monthItems = new ArrayList<RankUser>();
	List<RankUser> friendItems = new ArrayList<RankUser>();
	
	/**
	 * refreshIfStale stamps these with the current time and compares them with the matching cache
	 * times.
	 */
	private long weekFetchTime = 0;
	private long monthFetchTime = 0;
	private long friendFetchTime = 0;
	
	/**
	 * With the initial value 0, the five-minute check in refreshIfStale is true, so the first
	 * visit to a page requests data even when items are present.
	 */
	long weekCacheTime = 0;
	long monthCacheTime = 0;
	long friendCacheTime = 0;
	
	/**
	 * Relative to getCacheDir(); for a user id of 42 the week file becomes
	 * <cacheDir>/Wealth/42/weekInfo.dat.
	 */
	String weekCachePath = "";
	String monthCachePath = "";
	String friendCachePath = "";
	private ContactModel contactModel = null;
	
	/**
	 * Index of the contact in friendItems, or -1 when not found; written by
	 * RemoveFriendTask.removeContactFromList and read by handleResult.
	 */
	private int contactIndex = -1;
	/**
	 * Each entry is the response hash code joined to the rank type, e.g. "12345*3" for a week
	 * request.
	 */
	List<String> requestKeys = new ArrayList<String>();
	
	int requestCount = 0;
	boolean weekDirty = false;
	boolean weekHasMore = true;
	
	boolean monthDirty = false;
	boolean monthHasMore = true;
	
	boolean friendDirty = false;
	boolean friendHasMore = true;
	
	// 1: 从第一页刷新, 2: 加载下一页
	int weekMode = 1;
	int monthMode = 1;
	int friendMode = 1;
	
	/**
	 * Set by the synchronous broadcast and consumed once in refreshFromCache during onResume.
	 */
	private boolean syncPending = false;
	int pendingCount = 0;
	
	private String userId;
	
	@Override
	protected void initData() {
		
		context = this;
		userId = PrefKeyUtil.getUserId();
		// 拼data/data下所在文件路径 用于缓存列表
		weekCachePath = "/Wealth/" + userId + "/weekInfo.dat";
		monthCachePath = "/Wealth/" + userId + "/monthInfo.dat";
		friendCachePath = "/Wealth/" + userId + "/friendInfo.dat";
		
		Intent intent = getIntent();
		// A missing extra leaves the coordinate at 0.
		longitude = intent.getDoubleExtra("longitude", 0);
		latitude = intent.getDoubleExtra("latitude", 0);
		
		locationHelper = new LocationHelper();
		// init must run before the callback is set; location results are handed to
		// RankLocationCallback.
		locationHelper.init(RichListActivity.this);
		// 获取 经度/纬度
		locationHelper.setLocationCallback(locationCallback);
	}
	
	@Override
	protected void initContent() {
		setContentView(R.layout.activity_richlist);
		
		// 取得titleImage
		titleImage = ((ImageView) findViewById(R.id.title_hor_view));
		
		/** 创建缓存目录 **/
		String path = context.getCacheDir().getPath() + "/Wealth/" + userId;
		// Same directory the cache paths from initData point into, so the save threads can write
		// there; mkdirs creates both the Wealth and user levels.
		File root = new File(path);
		if (!root.exists()) {
			root.mkdirs();
		}
		
		// initTitleIndicator needs titleImage, found above; bindViews must precede initTitles
		// because each TitleClickListener is given viewPager.
		initTitleIndicator();
		bindViews();
		initTitles();
	}
	
	/**
	 * 标题部分
	 * */
	private void initNavBar() {
		navBar = (NavigationBarLayout) findViewById(R.id.navBar);
		// 0 and 4 are View.VISIBLE and View.INVISIBLE: back button and title shown, right button
		// hidden but still taking space.
		navBar.setLeftButtonVisibility(0);
		navBar.setTitleVisibility(0);
		navBar.setRightButtonVisibility(4);
		navBar.setTitle((CharSequence) ResourcesUtil.getString(context, R.string.rich_list));
		navBar.setLeftButtonBackground(R.drawable.btn_back_selector);
		navBar.setLeftButtonClickListener(this);
	}
	
	@Override
	protected void onResume() {
		// Pending sync work is applied before the base class resumes.
		refreshFromCache();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// Clearing spinners and all three loading flags on pause keeps a request left in flight
		// from blocking the next requestNextPage.
		stopAllRefresh();
		super.onPause();
	}
	
	@Override
	protected void onReceiveStart(Context context, Intent intent) {
		
	}
	
	@Override
	protected IntentFilter emptyFilter() {
		return null;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivNavLeft:
				// Finishes through ActivityStack, as onBackPressed and the swipe-back gesture do.
				ActivityStack.getInstance().finishActivity(this);
				break;
			default:
				break;
		}
	}
	
	private void bindViews() {
		weekAdapter = new RichListAdapter(this, weekItems);
		monthAdapter = new RichListAdapter(this, monthItems);
		friendAdapter = new RichListAdapter(this, friendItems);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		weekView = inflater.inflate(R.layout.weeklist_item, null);
		monthView = inflater.inflate(R.layout.monthlist_item, null);
		friendView = inflater.inflate(R.layout.friendslist_item, null);
		weekView.setOnTouchListener(null);
		
		// Adding order fixes pager indexes 0, 1, 2 as week, month, friends; refreshIfStale,
		// requestRank and requestNextPage switch on those indexes.
		pageViews = new ArrayList<View>();
		pageViews.add(weekView);
		pageViews.add(monthView);
		pageViews.add(friendView);
		
		weekRefresh = (SwipeRefreshLayout) weekView
					.findViewById(R.id.week_swipe);
		monthRefresh = (SwipeRefreshLayout) monthView
					.findViewById(R.id.month_swipe);
		friendRefresh = (SwipeRefreshLayout) friendView
					.findViewById(R.id.friend_swipe);
		weekList = (ListView) weekView.findViewById(R.id.weeklist);
		monthList = (ListView) monthView.findViewById(R.id.monthlist);
		friendList = (ListView) friendView.findViewById(R.id.friendslist);
		weekList.setOnItemClickListener(mItemClickListener);
		monthList.setOnItemClickListener(mItemClickListener);
		friendList.setOnItemClickListener(mItemClickListener);
		weekList.setAdapter(weekAdapter);
		monthList.setAdapter(monthAdapter);
		friendList.setAdapter(friendAdapter);
		weekRefresh.setOnRefreshListener(refreshListener);
		monthRefresh.setOnRefreshListener(refreshListener);
		friendRefresh.setOnRefreshListener(refreshListener);
		
		RankPagerAdapter pagerAdapter = new RankPagerAdapter(
					pageViews);
		viewPager = (ViewPager) findViewById(R.id.listpager);
		viewPager.a(pagerAdapter);
		viewPager.a(0);
		viewPager.b(2);
		
		viewPager
					.a(new RankPageChangeListener(
								titleImage));
		
		initNavBar();
		
		// When all three static lists are null the data is loaded in the background; otherwise
		// each non-null list is copied in, and null ones leave their list empty.
		if ((RankCache.weekRanks == null) && (RankCache.monthRanks == null)
					&& (RankCache.friendRanks == null)) {
			loadRankData();
		} else {
			if (RankCache.weekRanks != null) {
				weekItems.clear();
				// SyncManager codes 2, 4 and 8 mark week, month and friends here and in
				// refreshFromCache.
				SyncManager.getInstance().syncList(RankCache.weekRanks,
							2);
				weekItems.addAll(RankCache.weekRanks);
				weekList.setAdapter(weekAdapter);
				weekAdapter.notifyDataSetChanged();
				// Writes the current list to its cache file on a new thread.
				saveListAsync(weekItems, new File(context.getCacheDir()
							+ weekCachePath));
			}
			// More pages are assumed when the count is a multiple of 20: 40 gives true, 37 gives
			// false, and an empty list (0) also gives true.
			weekHasMore = weekItems.size() % 20 == 0;
			
			if (RankCache.monthRanks != null) {
				monthItems.clear();
				SyncManager.getInstance().syncList(RankCache.monthRanks,
							4);
				monthItems.addAll(RankCache.monthRanks);
				monthList.setAdapter(monthAdapter);
				monthAdapter.notifyDataSetChanged();
				saveListAsync(monthItems, new File(context.getCacheDir()
							+ monthCachePath));
			}
			
			monthHasMore = monthItems.size() % 20 == 0;
			
			if (RankCache.friendRanks != null) {
				friendItems.clear();
				SyncManager.getInstance().syncList(RankCache.friendRanks,
							8);
				friendItems.addAll(RankCache.friendRanks);
				friendList.setAdapter(friendAdapter);
				friendAdapter.notifyDataSetChanged();
				saveListAsync(friendItems, new File(context.getCacheDir()
							+ friendCachePath));
			}
			friendHasMore = friendItems.size() % 20 == 0;
			
		}
		
		// Static setter, so the page-selected callback is shared across instances and the last
		// activity bound wins.
		RankPageChangeListener.setPageSelectedCallback(new RankPageSelectedCallback(
					this));
		
		// Scroll listeners are attached after the lists have been filled.
		weekList.setOnScrollListener(weekScrollListener);
		monthList.setOnScrollListener(monthScrollListener);
		friendList.setOnScrollListener(friendScrollListener);
		
	}
	
	/**
	 * 列表为空或缓存超过5分钟时重新请求
	 */
	final void refreshIfStale(int event) {
		// event is the page index 0, 1 or 2. A stale list goes through requestNextPage, with its
		// network check and loading flag, when the app-wide dirty flag is set, and otherwise calls
		// requestRank directly. The dirty flag is cleared first so it triggers once.
		switch (event) {
			case 0:
				// Example: 20 items and a cache time 301000 ms ago gives 301000 > 300000, so the
				// list is re-requested.
				weekFetchTime = System.currentTimeMillis();
				if ((weekItems.size() == 0)
							|| (weekFetchTime - weekCacheTime > 300 * 1000)) {
					
					if (WeldabexApp.weekRankDirty) {
						WeldabexApp.weekRankDirty = false;
						weekRefresh.setRefreshing(true);
						requestNextPage();
					} else {
						requestRank(event);
					}
					
				}
				break;
			case 1:
				monthFetchTime = System.currentTimeMillis();
				if ((monthItems.size() == 0)
							|| (monthFetchTime - monthCacheTime > 300 * 1000)) {
					
					if (WeldabexApp.monthRankDirty) {
						WeldabexApp.monthRankDirty = false;
						monthRefresh.setRefreshing(true);
						requestNextPage();
					} else {
						requestRank(event);
					}
					
				}
				break;
			case 2:
				friendFetchTime = System.currentTimeMillis();
				if ((friendItems.size() == 0)
							|| (friendFetchTime - friendCacheTime > 300 * 1000)) {
					if (WeldabexApp.friendRankDirty) {
						WeldabexApp.friendRankDirty = false;
						friendRefresh.setRefreshing(true);
						requestNextPage();
					} else {
						requestRank(event);
					}
					
				}
				break;
			default:
				
				break;
		}
	}
	
	/**
	 * 请求排行
	 */
	private void loadRankData() {
		// LoadRankRunnable runs on a plain thread, not the UI thread.
		new Thread(new LoadRankRunnable(
					this)).start();
		
	}
	
	/**
	 * 初始化标题
	 */
	public void initTitles() {
		weekTitle = (TextView) findViewById(R.id.week_title);
		monthTitle = (TextView) findViewById(R.id.month_title);
		friendTitle = (TextView) findViewById(R.id.friend_title);
		weekTitle
					.setText(ResourcesUtil.getString(context, R.string.week_rich_list));
		monthTitle
					.setText(ResourcesUtil.getString(context, R.string.month_rich_list));
		friendTitle
					.setText(ResourcesUtil.getString(context, R.string.friend_rich_list));
		weekTitle.setOnClickListener(new TitleClickListener(
					viewPager, 0));
		monthTitle
					.setOnClickListener(new TitleClickListener(viewPager,
								1));
		friendTitle
					.setOnClickListener(new TitleClickListener(viewPager,
								2));
		
	}
	
	/**
	 * 设定滑动块的位置和大小
	 */
	public void initTitleIndicator() {
		// The bitmap is decoded only to read the red line's width.
		redLineWidth = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.top_bottom_redline).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Example: a 1080 px screen and a 120 px line give (360 - 120) / 2 = 120 px inset.
		indicatorOffset = (screenW / 3 - redLineWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(indicatorOffset, 0);
		titleImage.setImageMatrix(matrix);
	}
	
	@Override
	protected void onDestroy() {
		
		// Drops queued messages and callbacks so RichListHandler does not act on a destroyed
		// activity.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		
		super.onDestroy();
	}
	
	AdapterView.OnItemClickListener mItemClickListener = new RankItemClickListener(this);
	
	public void requestRank(int action) {
		// Per-user preference holding "latitude,longitude"; when it is empty no rank request is
		// sent and a location lookup starts instead.
		String str = ConfigManager.getInstance().getString(
					PrefKeyUtil.getUserKey("LatitudeAndLongitude"), "");
		if (StringUtils.isNotEmpty(str)) {
			// Example: "31.2,121.5" gives latitude 31.2 and longitude 121.5; with fewer than two
			// parts the old values stay, and a non-numeric part throws NumberFormatException,
			// which this method does not catch.
			String[] coordinate = str.split(",");
			if (coordinate.length >= 2) {
				latitude = Double.valueOf(coordinate[0]);
				longitude = Double.valueOf(coordinate[1]);
			}
			switch (action) {
					/** 周排行的请求 */
				case 0:
					// Page indexes 0, 1, 2 map to rank types 3, 4, 5, which stopRefresh and
					// filterExisting also use.
					RankResponse weekInfo = (RankResponse) HttpRequester
								.requestRank(context, 3, longitude,
											latitude, weekPage, PAGE_ZISE, 0,
											requestCallback);
					// Key is the response object's hash code plus "*" and the rank type.
					requestKeys.add(weekInfo.hashCode() + "*3");
					break;
				
					/** 月排行的请求 */
				case 1:
					RankResponse monthInfo = (RankResponse) HttpRequester
								.requestRank(context, 4, longitude,
											latitude, monthPage, PAGE_ZISE, 0,
											requestCallback);
					requestKeys.add(monthInfo.hashCode() + "*4");
					break;
				
					/** 好友排行的请求 */
				case 2:
					RankResponse friendInfo = (RankResponse) HttpRequester
								.requestRank(context,
											5,
											longitude, latitude, friendPage,
											PAGE_ZISE, 0, requestCallback);
					requestKeys.add(friendInfo.hashCode() + "*5");
					break;
				
				default:
					break;
			}
		}else{
			// Without stored coordinates this call ends after starting the location lookup.
			locationHelper.requestLocation();
		}
		
	}
	
	/** 获取经纬度 **/
	private LocationCallback locationCallback = new RankLocationCallback(this);
	
	@Override
	public void onBackPressed() {
		
		ActivityStack.getInstance().finishActivity(this);
		
	}
	
	int touchDownX = 0;
	int touchDownY = 0;
	
	/**
	 * Swipe-back: on release, a rightward move over 100 px with under 30 px vertical drift
	 * finishes the activity while viewPager.c() returns 0. Example: down at (50,400), up at
	 * (200,420) gives dx 150 and dy 20, so it finishes. The event is passed on to super in all
	 * cases.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case android.view.MotionEvent.ACTION_DOWN:
				touchDownX = (int) ev.getRawX();
				touchDownY = (int) ev.getRawY();
				break;
			case android.view.MotionEvent.ACTION_UP:
				float dx = ev.getRawX() - touchDownX;
				if (dx > 100) {
					if (viewPager.c() == 0) {
						if (Math.abs(ev.getRawY() - touchDownY) < 30) {
							ActivityStack.getInstance().finishActivity(this);
						}
					}
				}
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	BindCallback requestCallback = new RankRequestCallback(this);
	
	private SwipeRefreshLayout.OnRefreshListener refreshListener = new RankRefreshListener(this);
	
	/**
	 * The thread receives the list reference itself, not a copy made here.
	 */
	private void saveListAsync(final List<RankUser> rankItems,
				final File pathName) {
		new Thread(new SaveListRunnable(
					this, rankItems, pathName)).start();
	}
	
	private AbsListView.OnScrollListener weekScrollListener = new WeekScrollListener(this);
	
	private AbsListView.OnScrollListener monthScrollListener = new MonthScrollListener(this);
	
	private AbsListView.OnScrollListener friendScrollListener = new FriendScrollListener(this);
	
	/**
	 * Takes rank types 3, 4, 5, not the page indexes 0, 1, 2 used elsewhere.
	 */
	final void stopRefresh(int event) {
		
		switch (event) {
			case 3:
				weekRefresh.setRefreshing(false);
				weekLoading = false;
				break;
			case 4:
				monthRefresh.setRefreshing(false);
				monthLoading = false;
				break;
			case 5:
				friendRefresh.setRefreshing(false);
				friendLoading = false;
				break;
			default:
				break;
		}
		
	}
	
	/**
	 * Used on pause and when requestNextPage finds no network.
	 */
	final void stopAllRefresh() {
		weekRefresh.setRefreshing(false);
		monthRefresh.setRefreshing(false);
		friendRefresh.setRefreshing(false);
		weekLoading = false;
		monthLoading = false;
		friendLoading = false;
	}
	
	/**
	 * 替换在缓存文件中的item
	 */
	private void replaceCachedItem(String cachePath, RankUser user) {
		
		@SuppressWarnings("unchecked")
		List<RankUser> list = (List<RankUser>) WeldabexApp.getInstance()
					.loadObject(new File(cachePath));
		
		// 文件存在
		if (list != null) {
			int size = list.size();
			for (int index = 0; index < size; index++) {
				RankUser u = list.get(index);
				if (u != null) {
					
					if (u.getUserId().equals(user.getUserId())) {
						// 找到项目、替身
						list.set(index, user);
						break;
					}
					
				}
			}
			
			// 覆盖回去
			ArrayList<RankUser> tempList = new ArrayList<RankUser>();
			tempList.addAll(list);
			File t = new File(cachePath);
			WeldabexApp.getInstance().saveObject(tempList, t);
		}
	}
	
	/**
	 * 收到同步通知后，重新同步各列表并写入缓存
	 */
	private void refreshFromCache() {
		// Clearing the flag first makes one broadcast cause one sync pass.
		if (syncPending) {
			syncPending = false;
			if (weekItems != null && weekItems.size() > 0 && weekAdapter != null) {
				List<RankUser> syncedList = SyncManager.getInstance().syncList(
							weekItems, 2);
				// A null result from SyncManager leaves the current items and cache file
				// untouched.
				if (syncedList != null) {
					weekItems = syncedList;
					weekAdapter.notifyDataSetChanged();
					saveListAsync(weekItems, new File(context.getCacheDir()
								+ weekCachePath));
				}
				
			}
			
			if (monthItems != null && monthItems.size() > 0 && monthAdapter != null) {
				List<RankUser> syncedList = SyncManager.getInstance().syncList(
							monthItems, 4);
				if (syncedList != null) {
					monthItems = syncedList;
					monthAdapter.notifyDataSetChanged();
					saveListAsync(monthItems, new File(context.getCacheDir()
								+ monthCachePath));
				}
				
			}
			
			if (friendItems != null && friendItems.size() > 0 && friendAdapter != null) {
				List<RankUser> syncedList = SyncManager.getInstance().syncList(
							friendItems, 8);
				if (syncedList != null) {
					friendItems = syncedList;
					friendAdapter.notifyDataSetChanged();
					saveListAsync(friendItems, new File(context.getCacheDir()
								+ friendCachePath));
				}
				
			}
			
		}
	}
	
	@Override
	protected IntentFilter buildFilter() {
		IntentFilter intentFilter = new IntentFilter();
		// Both actions are handled in onReceive before the base class sees the intent.
		intentFilter.addAction("com.weldabex.module.synchronous");
		intentFilter
					.addAction("com.weldabex.module.update_contactevent");
		return intentFilter;
	}
	
	@Override
	protected void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.weldabex.module.synchronous")) {
			syncPending = true;
		}else if(action.equals("com.weldabex.module.update_contactevent")){
			AppLog.log("RichListActivity",
						"接收到刷新通讯录请求" + intent.getExtras());
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// Kept in the field that RemoveFriendTask reads; a bundle without it leaves any
				// earlier contact in place.
				contactModel = (ContactModel) bundle.get("contactModel");
			}
			if (contactModel != null) {
				// Acts only when viewPager.c() returns 2 (friend page); other pages ignore the
				// contact update.
				switch (viewPager.c()) {
					// 好友列表
					case 2:
						// Both steps are called directly on the receiving thread rather than
						// through execute, so the removal finishes before onReceive returns.
						RemoveFriendTask removeTask = new RemoveFriendTask();
						removeTask.handleResult(removeTask.removeContactFromList(friendItems));
						break;
				}
			}
		}
		
		
		super.onReceive(context, intent);
	}
	
	/**
	 * Removes from targetList, in place, every user whose id appears in the RankCache list for
	 * rankType 3, 4 or 5, and returns the same list. The matching RankCache list must be non-null.
	 * Other rank types return the list unchanged.
	 */
	private List<RankUser> filterExisting(List<RankUser> targetList,
				int rankType) {
		
		switch (rankType) {
			case 3:
				for (int i = 0; i < targetList.size(); i++) {
					for (int j = 0; j < RankCache.weekRanks.size(); j++) {
						if (targetList.get(i).getUserId()
									.equals(RankCache.weekRanks.get(j).getUserId())) {
							// Stepping i back keeps the shifted element checked: target [A,B,C]
							// with cache [B] removes B at 1, i drops to 0 and then rises to 1,
							// which now holds C.
							targetList.remove(i);
							// 删除后下标回退一位
							i--;
							break;
						}
					}
				}
				break;
			case 4:
				for (int i = 0; i < targetList.size(); i++) {
					for (int j = 0; j < RankCache.monthRanks.size(); j++) {
						if (targetList.get(i).getUserId()
									.equals(RankCache.monthRanks.get(j).getUserId())) {
							
							targetList.remove(i);
							i--;
							break;
						}
					}
				}
				break;
			case 5:
				for (int i = 0; i < targetList.size(); i++) {
					for (int j = 0; j < RankCache.friendRanks.size(); j++) {
						if (targetList.get(i).getUserId()
									.equals(RankCache.friendRanks.get(j).getUserId())) {
							targetList.remove(i);
							i--;
							break;
						}
					}
				}
				break;
			default:
				break;
		}
		return targetList;
	}
	
	/*------------------------------------------Begin Handler处理消息-------------------------------------------*/
	Handler handler = new RichListHandler(this);
	
	/*------------------------------------------End Handler处理消息---------------------------------------------*/
	
	final void requestNextPage() {
		// Without network every spinner and loading flag is cleared and an error toast is shown.
		if (NetworkHelper.getInstance().isNetworkAvailable()) {
			switch (viewPager.c()) {
				case 0:
					if (weekLoading == false) {
						weekLoading = true;
						// Mode 1 restarts at page 1 and mode 2 moves on one page; any other mode
						// reuses the current page number.
						if (weekMode == 1) {
							weekPage = 1;
						}else if(weekMode == 2){
							weekPage ++;
						}
						// Passes the page index 0, 1 or 2 on as requestRank's action.
						requestRank(viewPager.c());
					}
					break;
				case 1:
					if (monthLoading == false) {
						monthLoading = true;
						if (monthMode == 1) {
							monthPage = 1;
						}else if(monthMode == 2){
							monthPage ++;
						}
						requestRank(viewPager.c());
					}
					break;
				case 2:
					if (friendLoading == false) {
						friendLoading = true;
						if (friendMode == 1) {
							friendPage = 1;
						}else if(friendMode == 2){
							friendPage ++;
						}
						requestRank(viewPager.c());
					}
					break;
				default:
					break;
			}
		} else {
			stopAllRefresh();
			ToastUtils.show(context,
						(CharSequence) ResourcesUtil.getString(context,
									R.string.server_content_err),
						Toast.LENGTH_SHORT);
		}
		
	}
	
	/**
	 * Removes the contact from the friend ranking; the work is done in removeContactFromList and
	 * handleResult.
	 */
	private class RemoveFriendTask extends AsyncTask<List<RankUser>, Void, Integer> {
		
		@Override
		protected Integer doInBackground(List<RankUser>... params) {
			return removeContactFromList(params);
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			handleResult(result);
		}
		
		protected Integer removeContactFromList(List<RankUser>... params) {
			// Looks up the first row in friendItems with the contact's user id, and removes the
			// first match from RankCache.friendRanks so the static cache drops it too.
			String userId = contactModel.getUserId();
			contactIndex = -1;
			for (int i = 0; i < friendItems.size(); i++) {
				if (friendItems.get(i).getUserId().equals(userId)) {
					contactIndex = i;
					break;
				}
			}
			// 数据同步
			if (RankCache.friendRanks != null) {
				for (int i = 0; i < RankCache.friendRanks.size(); i++) {
					if (RankCache.friendRanks.get(i).getUserId().equals(userId)) {
						RankCache.friendRanks.remove(i);
						break;
					}
				}
			}
			return contactIndex;
		}
		
		protected void handleResult(Integer result) {
			// -1 means no match; otherwise the row at contactIndex, the same value as result, is
			// removed and the list redrawn.
			if (result != -1) {
				friendItems.remove(contactIndex);
				friendAdapter.notifyDataSetChanged();
			}
			// Calls the base onPostExecute directly, including when handleResult is called outside
			// the task's own execution.
			super.onPostExecute(result);
		}
		
	}
	
}
