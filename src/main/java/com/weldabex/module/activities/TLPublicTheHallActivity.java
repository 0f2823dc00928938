/*
 * Shows one entertainment hall as a two-column grid of rooms and lets the user switch between
 * three lists (server recommendations, server favourites, and a local history of opened rooms) or
 * search the hall's rooms in an overlay with its own paged grid. initData reads the hall Contact
 * from the launch extras and derives hallId and the cache files; initView then builds both grids,
 * shows any cached recommendations, starts the history load and requests the first page. Every
 * server request passes this activity as its callback, so all answers arrive in onResponse and are
 * routed by URL. The flags firstPageLoad, loadingMore and recPage (and searchFirstPage,
 * searchLoadingMore and searchPage for search) are shared between the request methods and
 * onResponse. They decide whether an answer replaces the list or is appended to it, and which page
 * to step back to when a request fails.
 */
package com.weldabex.module.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aosp.SwipeRefreshLayout;
import com.weldabex.WeldabexApp;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.dialog.NetworkHelper;
import com.weldabex.database.service.ChildAccountDaoHelper;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.ads.AdsView;
import com.weldabex.module.adapter.HallAdapter;
import com.weldabex.module.fanslist.FansListActivity;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.RoomInfo;
import com.weldabex.module.model.UserProfile;
import com.weldabex.module.room.RoomActivity;
import com.weldabex.module.room.RoomEventHandler2;
import com.weldabex.module.room.RoomManager;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.natives.TLChatServerBinder;
import com.weldabex.utils.JsonUtil;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.ServerUrlUtils;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.widget.FloatingMenuView;
import com.weldabex.widget.ToolbarTitleController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LoginCallback so that it can be passed directly to every ApiRequests call, which
 * makes onResponse the single place where network results are applied to the lists.
 */
public class TLPublicTheHallActivity extends ParentActivity implements View.OnClickListener, LoginCallback {

	private final String tag = "TLPublicTheHallActivity";

	private AdsView adsView;
	private TextView roomKindsText, roomRankText, stateNameText;// 房间类型，排行榜，频道名称
	private TextView roomKindsOneText, roomKindsTwoText, roomKindsThreeText;// 子条目
	private LinearLayout roomKindsList, subItemLayout;
	/**
	 * True while the category dropdown in the header is open; the room_kinds click toggles it and
	 * hideRoomKinds clears it.
	 */
	private boolean kindsListShown;
	/**
	 * Filled only when requestSiteInfo is set, and written back into contact by openRoom just
	 * before contact is handed to RoomActivity.
	 */
	private String savedUin; // 保存的UIN
	/** 显示频道信息 */
	private Contact contact;
	/**
	 * The hall contact's profile, passed together with contact to JsonUtil.updatePublicContact
	 * when the yule index answer arrives.
	 */
	private UserProfile siteInfo;
	/** 房间列表数据源 */
	private ArrayList<RoomInfo> recommendRooms, // 推荐房间
			favoriteRooms, // 我的收藏
			displayedRooms;// 正在显示的房间
	/**
	 * Backs searchAdapter; it is emptied when the search overlay opens and when a first search
	 * page arrives, and later pages are appended to it.
	 */
	ArrayList<RoomInfo> searchResults;// 搜索结果
	private String hallId;

	// 缓存
	private File recRoomCacheFile;
	/** 推荐房间缓存 */
	private ArrayList<RoomInfo> cachedRecRooms;
	/**
	 * Same path that loadRoomHistory rebuilds; openRoom and the collect broadcast save roomHistory
	 * here.
	 */
	File historyFile;
	/**
	 * Most-recent-first list of opened rooms, capped at 30 entries by openRoom and filled from
	 * disk on a worker thread by loadRoomHistory.
	 */
	ArrayList<RoomInfo> roomHistory;

	/** 是否请求频道信息 */
	private boolean requestSiteInfo = false;
	/** 页码 */
	private int recPage = 1;
	/** 每页数量 */
	private final int pageSize = 30;
	/**
	 * One-based page index of the current search; a failed load-more steps it back so the next
	 * scroll asks for the same page again.
	 */
	private int searchPage = 1;
	/** 搜索正在加载更多 */
	private boolean searchLoadingMore = false;
	/**
	 * When true, the next search answer replaces searchResults instead of being appended to them.
	 */
	private boolean searchFirstPage = true;
	private boolean searchHasMore = false;

	// 第一次请求数据用于处理缓存
	private boolean firstPageLoad = true,
			// 正在加载更多
			loadingMore = false,
			// 是否有更多
			hasMore = false;

	// 搜索组件
	LinearLayout searchLayout;
	TextView noResultText;
	EditText searchInput;
	ImageButton switchButton;
	TextView cancelButton;
	String searchKeyword;
	InputMethodManager inputMethodManager;

	// UI组件
	// 主列表
	Context context;
	/** 推荐房间下拉刷新 */
	SwipeRefreshLayout refreshLayout;
	/** 房间列表适配器 */
	HallAdapter roomAdapter;
	/** 网格管理器 */
	GridLayoutManager roomGridManager;
	/** 房间搜索列表 */
	RecyclerView searchRecyclerView;
	private HallAdapter searchAdapter;
	SwipeRefreshLayout searchRefreshLayout;
	/** 房间搜索结果列表网格管理器 */
	GridLayoutManager searchGridManager;
	private FrameLayout maskView;

	/**
	 * Request code of the details screen opened from action_more; onActivityResult matches it to
	 * decide whether to finish this screen as well.
	 */
	private final int requestCode = 1001;
	/**
	 * Reused for every screen this activity launches (room, rank list and user info).
	 */
	private Intent pendingIntent = null;

	/** 标签 */
	private final int tabRecommend = 1, tabFavorite = 2, tabHistory = 3;
	/** 当前标签 */
	private int currentTab = tabRecommend;

	/** recyclerView监听 **/
	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			int visibleItemCount = recyclerView.getChildCount();
			int totalItemCount = roomGridManager.getItemCount();
			int firstVisibleItemPosition = roomGridManager
					.findFirstVisibleItemPosition();
			// Asks for the next page once the visible children reach the second-to-last adapter
			// item: with 32 items, the first visible at 24 and 7 children, 24 + 7 = 31 >= 31
			// triggers it. The firstVisibleItemPosition >= 0 check skips the -1 the manager
			// returns when nothing is laid out. Repeated scroll events do not stack requests,
			// because loadMoreRooms returns early while the refresh spinner it turned on is still
			// showing.
			if (!roomAdapter.isLoadMore()
					&& ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount - 1 && firstVisibleItemPosition >= 0)) {
				// 上啦加载更多
				loadMoreRooms();
			}
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

		}
	};

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Keeps searchKeyword equal to the input. The cancel button's label is switched here
			// between a cancel text and a search text, and onClick compares against the cancel
			// text to decide whether that button closes the overlay or runs the search.
			searchKeyword = s.toString();
			if (searchKeyword.length() == 0) {
				switchButton.setVisibility(View.GONE);
				noResultText.setVisibility(View.GONE);
				searchRecyclerView.setVisibility(View.GONE);
				cancelButton.setText("取消");
			} else {
				switchButton.setVisibility(View.VISIBLE);
				cancelButton.setText("搜索");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// The keyboard's search key runs the same request as the search button; returning
			// false leaves the action unconsumed, so default editor handling still runs.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				searchRooms();
			}
			return false;
		}
	};

	/**
	 * Must fill contact and hallId, because initView parses hallId and reads contact without null
	 * checks; the launch extras are therefore expected to carry a Contact under
	 * "public_contactModel". The two cache file names are built here from the host key and the
	 * hall contact's uin.
	 */
	@Override
	protected void initData() {

		setContentView(R.layout.public_the_hall_act);
		context = this;
		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		recommendRooms = new ArrayList<RoomInfo>();
		favoriteRooms = new ArrayList<RoomInfo>();
		displayedRooms = new ArrayList<RoomInfo>();
		searchResults = new ArrayList<RoomInfo>();
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			contact = (Contact) bundle.get("public_contactModel");
			requestSiteInfo = bundle.getBoolean("isRequestSiteInfo", false);
			if (null != contact) {
				siteInfo = contact.getProfile();
				// hallId holds the hall's pid as text and is parsed back to an int wherever a
				// numeric id is needed.
				hallId = contact.getPid() + "";
				// The answer arrives in onResponse under "mapi/yule/url.html", where the parsed
				// URL list is stored under this same numeric hall id.
				ApiRequests.getYuleUrl(context,
						Integer.valueOf(hallId).intValue(), this);
			}
		}
		cachedRecRooms = new ArrayList<>();
		roomHistory = new ArrayList<>();
		File cacheDir;
		// The per-user cache directory is named after the logged-in host's uin, or after the host
		// key when there is no host uin.
		Contact hostContact = HostUserQueue.getInstance().getHostContact();
		final String dirName = (hostContact != null && !StringUtils
				.isNullOrEmpty(hostContact.getUin())) ? hostContact.getUin()
				: ServerKeyUtil.getHostKey();
		cacheDir = new File(getCacheDir().getPath() + File.separator
				+ "TheHallCache/" + dirName + File.separator);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		// Joining the host key and the hall's uin gives each account and hall pair its own file;
		// for example, key "K" and uin "123" give "K123recRoom.dat".
		recRoomCacheFile = new File(context.getCacheDir(),
				ServerKeyUtil.getHostKey() + contact.getUin() + "recRoom.dat");
		historyFile = new File(context.getCacheDir(),
				ServerKeyUtil.getHostKey() + contact.getUin()
						+ "roomHistory.dat");
	}

	@Override
	protected void initView() {
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srfl);
		refreshLayout.setOnRefreshListener(recRefreshListener);
		roomGridManager = new GridLayoutManager(context, 2);
		// Header and footer rows span both columns and room cells take one, so rooms sit in pairs
		// under a full-width header; any other view type also gets full width.
		roomGridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

			@Override
			public int getSpanSize(int i) {
				switch (roomAdapter.getItemViewType(i)) {
				case HallAdapter.TYPE_HEADER:
				case HallAdapter.TYPE_FOOTER:
					return 2;
				case HallAdapter.TYPE_CELL:
					return 1;
				}
				return 2;
			}
		});
		// adsView serves as the grid's header and also contains the category, rank and hall-name
		// controls that are looked up by id below, so it has to exist before those lookups run.
		adsView = new AdsView(context,
				Integer.parseInt(hallId), 2);

		roomAdapter = new HallAdapter(context, adsView, displayedRooms);
		// recyclerView item点击事件
		roomAdapter.setHallInter(new HallAdapter.HallInter() {

			@Override
			public void hallOnClick(View view, int position) {
				ArrayList<RoomInfo> data = null;
				// Position 0 is the header, so adapter position p maps to displayedRooms[p - 1];
				// position 1 opens the first room, and the header and any position past the last
				// room are ignored.
				if (position > 0 && position <= (data = displayedRooms).size()) {
					RoomInfo room = data.get(position - 1);
					openRoom(room);
				}
			}
		});
		RecyclerView ptrsgv_the_hall = (RecyclerView) findViewById(R.id.ptrsgv_the_hall);
		ptrsgv_the_hall.setHasFixedSize(true);
		ptrsgv_the_hall.setLayoutManager(roomGridManager);
		ptrsgv_the_hall.setAdapter(roomAdapter);
		ptrsgv_the_hall.addOnScrollListener(scrollListener);
		// 房间种类
		roomKindsText = (TextView) adsView.findViewById(R.id.room_kinds);
		// 排行榜
		roomRankText = (TextView) adsView.findViewById(R.id.room_rank);
		// 频道名称
		stateNameText = (TextView) adsView.findViewById(R.id.state_name);
		// Fills the my_state_name format string with the hall's nickname.
		stateNameText.setText(String.format(
				getResources().getString(R.string.my_state_name),
				contact.getNickname()));
		roomKindsText.setOnClickListener(this);
		roomRankText.setOnClickListener(this);
		stateNameText.setOnClickListener(this);
		roomKindsList = (LinearLayout) adsView
				.findViewById(R.id.room_kinds_list);
		subItemLayout = (LinearLayout) adsView.findViewById(R.id.sub_item);
		// sub
		roomKindsOneText = (TextView) adsView.findViewById(R.id.room_kinds_one);
		roomKindsTwoText = (TextView) adsView.findViewById(R.id.room_kinds_two);
		roomKindsThreeText = (TextView) adsView
				.findViewById(R.id.room_kinds_three);
		roomKindsOneText.setOnClickListener(this);
		roomKindsTwoText.setOnClickListener(this);
		roomKindsThreeText.setOnClickListener(this);
		// 搜索
		searchRecyclerView = (RecyclerView) findViewById(R.id.ptrsgv_search_the_hall);
		searchRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srfl_search);
		searchRefreshLayout.setOnRefreshListener(refreshListener);
		// The search grid gets no header view, but its click handler below still maps position p
		// to searchResults[p - 1].
		searchAdapter = new HallAdapter(context, null, searchResults);
		// 搜索列表回调
		searchAdapter.setHallInter(new HallAdapter.HallInter() {

			@Override
			public void hallOnClick(View view, int position) {
				ArrayList<RoomInfo> data = null;
				if (position > 0 && position <= (data = searchResults).size()) {
					RoomInfo room = data.get(position - 1);
					openRoom(room);
				}
			}
		});

		searchRecyclerView.setAdapter(searchAdapter);
		searchGridManager = new GridLayoutManager(context, 2);
		searchRecyclerView.setLayoutManager(searchGridManager);
		searchRecyclerView.addOnScrollListener(searchScrollListener);
		// The cached first page is shown before the network answers. hasMore is set when the cache
		// holds a full page, so 30 cached rooms allow paging and 12 do not.
		cachedRecRooms = (ArrayList<RoomInfo>) WeldabexApp.getInstance()
				.loadObject(recRoomCacheFile);
		if (cachedRecRooms != null && cachedRecRooms.size() > 0) {
			hasMore = cachedRecRooms.size() >= pageSize ? true : false;
			displayedRooms.clear();
			displayedRooms.addAll(cachedRecRooms);
			roomAdapter.notifyDataSetChanged();
		}
		// History loads on a worker thread, so roomHistory can still be empty if the history tab
		// is opened very soon after launch.
		loadRoomHistory();
		searchLayout = (LinearLayout) findViewById(R.id.ll_search_layout_the_hall);
		noResultText = (TextView) findViewById(R.id.tv_no_res_the_hall);
		RelativeLayout rlAB = (RelativeLayout) findViewById(R.id.public_search_layout_the_hall);
		maskView = (FrameLayout) findViewById(R.id.fl_mask);
		maskView.setOnTouchListener(touchListener);
		searchInput = (EditText) rlAB.findViewById(R.id.tvSearch);
		searchInput.setHint("请输入房间名称或ID");
		searchInput.addTextChangedListener(textWatcher);
		searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchInput.setOnEditorActionListener(editorActionListener);
		switchButton = (ImageButton) rlAB.findViewById(R.id.btnswitch);
		switchButton.setOnClickListener(this);
		cancelButton = (TextView) findViewById(R.id.tv_cancel_the_hall);
		cancelButton.setOnClickListener(this);
		// Keeps the uin for openRoom before sending the followYule request.
		if (requestSiteInfo) {
			savedUin = contact.getUin();
			ApiRequests.followYule(context, hallId, 1, this);
		}
		// Starts the first-page request for the current tab, which is the recommendation tab on
		// launch.
		refreshRooms();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ad header from auto-scrolling once the screen is destroyed.
		adsView.setAutoScroll(false);
	}

	@Override
	public void setUpToolbarTitles(ToolbarTitleController mToolbarTitleController) {
		// Sets a back icon on the left; the title is the hall's nickname, or the generic site
		// string when the nickname is empty, and nothing is set without a contact.
		mToolbarTitleController.setLeftText(0,
				R.drawable.btn_back_selector, 0);
		if (null != contact) {
			if (!TextUtils.isEmpty(contact.getNickname())) {
				mToolbarTitleController.setTitle(contact.getNickname());
			} else {
				mToolbarTitleController
						.setTitle(R.string.entertainment_site);
			}
		}
	}

	@Override
	public boolean onToolbarItemSelected(int id) {
		switch (id) {
		case R.id.tv_left:
			ViewManager.getInstance().finishActivity((Activity) context);
			overridePendingTransition(R.anim.no_anim, R.anim.out_to_right);
			break;
		// The details screen is opened for a result, and onActivityResult closes this screen too
		// when it returns RESULT_OK.
		case R.id.action_more:
			// 跳转到频道详情
			Intent intent = new Intent(context, TLPublicDetailsActivity.class);
			intent.putExtra("open_type", 2);
			intent.putExtra("public_contactModel", contact);
			intent.putExtra("is_open_in_the_hall", true);
			startActivityForResult(intent, requestCode);
			overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
			break;
		// Resets the search overlay to an empty state: clears old results, marks the next answer
		// as a first page, hides the result list, focuses the input and shows the mask and
		// keyboard. The iv_seach_nav click in onClick repeats these steps.
		case R.id.ab_search:
			searchResults.clear();
			searchAdapter.notifyDataSetChanged();
			searchFirstPage = true;
			searchRefreshLayout.setRefreshing(false);
			searchRefreshLayout.setVisibility(View.GONE);
			searchInput.setFocusable(true);
			searchInput.setFocusableInTouchMode(true);
			searchInput.requestFocus();
			maskView.setVisibility(View.VISIBLE);
			inputMethodManager
					.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
			searchLayout.setVisibility(View.VISIBLE);
			noResultText.setVisibility(View.GONE);
			searchKeyword = "";
			break;
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_more_search_action, menu);
		// Renames the inflated action_more item with a details label.
		MenuItem item = menu.findItem(R.id.action_more);
		item.setTitle("详情");
		return super.onCreateOptionsMenu(menu);
	}

	private void loadRoomHistory() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Rebuilds the same path as the historyFile field, from the host key and the
				// hall's uin.
				File historyFile = new File(context.getCacheDir(),
						ServerKeyUtil.getHostKey() + contact.getUin()
								+ "roomHistory.dat");
				ArrayList<RoomInfo> roomHistoryTemp = (ArrayList<RoomInfo>) WeldabexApp
						.getInstance().loadObject(historyFile);
				// An empty or unreadable file leaves roomHistory as it is rather than clearing it.
				if (roomHistoryTemp != null && roomHistoryTemp.size() > 0) {
					roomHistory.clear();
					roomHistory.addAll(roomHistoryTemp);
				}
			}
		}).start();
	}

	@Override
	protected void onResumeBroadcast(Context context, Intent intent) {
		if (null != intent) {
			String action = intent.getAction();
			// The actions handled here are the two registered in getResumeFilter.
			if (action.equalsIgnoreCase("com.weldabex.module.room_collect")) {
				// 更新收藏
				final int type = intent.getIntExtra("type", -1);
				if (type != -1) {
					final RoomInfo room = (RoomInfo) intent
							.getSerializableExtra("room");
					AppLog.log("TLPublicTheHallActivity", "接收到收藏广播："
							+ "type为：" + type + ",roomId为：" + room.getRoomId());
					// Type 1 adds the room to favourites unless an equal RoomInfo is already
					// there, and type 2 removes it. Any other type changes no favourites but still
					// refreshes history; -1 means the extra was missing, and the whole update is
					// skipped.
					if (type == 1) {
						if (!favoriteRooms.contains(room)) {
							favoriteRooms.add(room);
						}
					} else if (type == 2) {
						favoriteRooms.remove(room);
					}
					// Replaces the first history entry with the same room id by the broadcast
					// copy, so its collect state is current, and saves the file; a room not in
					// history is not added.
					int size = roomHistory.size();
					boolean flag = false;
					for (int i = 0; i < size; i++) {
						if (room.getRoomId() == roomHistory.get(i).getRoomId()) {
							roomHistory.set(i, room);
							WeldabexApp.getInstance().saveObject(roomHistory,
									historyFile);
							flag = true;
							break;
						}
					}
					if (flag) {
						return;
					}
				}
			} else if (action.equals("com.weldabex.module.onunbindingresult")) {
				String pid = intent.getStringExtra("pid");
				String uin = intent.getStringExtra("uin");

				// Closes the screen only when both the unbound account's uin and the pid match
				// this hall.
				if (uin.equals(contact.getUin())
						&& pid.equals(hallId)) {
					finish();
				}
			}
		}
	}

	@Override
	protected IntentFilter getResumeFilter() {
		// Only these two actions reach onResumeBroadcast.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.weldabex.module.room_collect");
		intentFilter.addAction("com.weldabex.module.onunbindingresult");
		return intentFilter;
	}

	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {

	}

	@Override
	protected IntentFilter getPauseFilter() {
		return null;
	}

	@Override
	public void onResponse(String url, String msg, ErrorInfo error) {
		AppLog.log(tag, "onFinishWithError : " + url + "," + msg);
		// On any error both spinners stop and whichever paging step was pending is undone. A
		// failed load-more steps its page back (recPage 3 becomes 2, so the next scroll asks for
		// page 3 again), and page 1 is never decremented.
		if (error.code != 0) {
			refreshLayout.setRefreshing(false);
			searchRefreshLayout.setRefreshing(false);
			if (firstPageLoad) {
				firstPageLoad = false;
				if (url.equals("mapi/room/favorite.html") && favoriteLoaded) {
					ToastUtils.showToast(context, "切换房间失败");
				}
			}
			if (loadingMore) {
				loadingMore = false;
				if (recPage >= 2) {
					recPage--;
				}
			}
			if (searchLoadingMore) {
				searchLoadingMore = false;
				if (searchPage >= 2) {
					searchPage--;
				}
			}
			if (searchFirstPage) {
				searchFirstPage = false;
			}
			return;
		}
		// Successful answers are routed by the request URL; an unlisted URL is ignored.
		switch (url) {
		case "mapi/room/recommend.html":
			// Sets the header to the recommended-rooms title.
			adsView.setCategoryTitle("精彩推荐");
			refreshLayout.setRefreshing(false);
			ArrayList<RoomInfo> rooms = RoomInfo.parseRoomList(msg);
			// Only the first page is written to the cache file. If the user left the
			// recommendation tab while the request was pending, the cache is still saved but the
			// lists are left untouched.
			if (firstPageLoad) {
				firstPageLoad = false;
				if (recPage == 1) {
					WeldabexApp.getInstance().saveObject(rooms,
							recRoomCacheFile);
				}
				if (currentTab != tabRecommend) {
					break;
				}
				recommendRooms.clear();
				recommendRooms.addAll(rooms);
			}
			// A full page of 30 means another page may exist; any shorter page ends paging.
			hasMore = rooms.size() < pageSize ? false : true;
			// The shown list is rebuilt from the answer, so fresh member counts replace the cached
			// ones.
			displayedRooms.clear();
			displayedRooms.addAll(recommendRooms);
			// A load-more page is appended to recommendRooms and the grid is rebuilt from it: 30
			// rooms on page 1 plus 12 on page 2 show 42 rooms and turn hasMore off.
			if (loadingMore) {
				recommendRooms.addAll(rooms);
				loadingMore = false;
				displayedRooms.clear();
				displayedRooms.addAll(recommendRooms);
			}
			roomAdapter.notifyDataSetChanged();
			break;
		case "mapi/room/favorite.html":
			refreshLayout.setRefreshing(false);
			try {
				adsView.setCategoryTitle("我的收藏");
				// Only a first-page answer clears favourites; later pages and broadcast additions
				// accumulate, and equal rooms are skipped by the contains check below.
				if (firstPageLoad) {
					favoriteRooms.clear();
				}
				JSONArray array = new JSONArray(msg);
				int size = array.length();
				hasMore = size < pageSize ? false : true;
				// The page has come, so a pending load-more ends here.
				loadingMore = false;
				// An empty first page empties the list; an empty next page leaves it as it is.
				if (size == 0 && firstPageLoad) {
					displayedRooms.clear();
					roomAdapter.notifyDataSetChanged();
					return;
				}
				for (int i = 0; i < size; i++) {
					String json = array.getString(i);
					RoomInfo room = RoomInfo
							.parseRoomSimple(new JSONObject(json));
					if (!favoriteRooms.contains(room)) {
						favoriteRooms.add(room);
					}
				}
				// Favourites are collected even when another tab is showing, but the grid changes
				// only on the favourite tab.
				if (currentTab == tabFavorite) {
					displayedRooms.clear();
					displayedRooms.addAll(favoriteRooms);
					roomAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				AppLog.log(tag, e.toString());
				// A parse failure on the first page only ends the first-page state; on a load-more
				// it also steps recPage back.
				if (firstPageLoad) {
					// 第一次加载失败
					firstPageLoad = false;
				} else if (loadingMore) {
					loadingMore = false;
					if (recPage >= 2) {
						recPage--;
					}
				}
			}
			break;
		case "mapi/room/search.html":
			searchRefreshLayout.setRefreshing(false);
			try {
				JSONObject dataObj = new JSONObject(msg);
				int listNum = dataObj.getInt("list_num");
				// A zero list_num shows the no-result label and returns focus to the input. Its
				// break leaves the switch, so the flag resets at the end of this case run only for
				// non-empty answers and parse failures.
				if (listNum == 0) {
					noResultText.setVisibility(View.VISIBLE);
					searchRecyclerView.setVisibility(View.GONE);
					searchRefreshLayout.setVisibility(View.GONE);
					searchInput.setFocusable(true);
					searchInput.requestFocus();
					searchInput.requestFocusFromTouch();
					searchHasMore = false;
					break;
				} else {
					noResultText.setVisibility(View.GONE);
					searchRecyclerView.setVisibility(View.VISIBLE);
					searchRefreshLayout.setVisibility(View.VISIBLE);
				}
				// A first page replaces the results; later pages are appended, and rooms already
				// present are skipped.
				if (searchFirstPage) {
					searchResults.clear();
				}
				JSONArray datalist = dataObj.getJSONArray("dataList");
				int count = datalist.length();
				searchHasMore = count < pageSize ? false : true;
				for (int i = 0; i < count; i++) {
					RoomInfo room = RoomInfo.parseRoom(datalist
							.getJSONObject(i));
					if (!searchResults.contains(room)) {
						searchResults.add(room);
					}
				}
				searchAdapter.notifyDataSetChanged();
				searchInput.setFocusable(true);
				searchInput.requestFocus();
				searchInput.requestFocusFromTouch();
			} catch (JSONException e) {
				e.printStackTrace();
				if (searchLoadingMore) {
					searchLoadingMore = false;
					if (searchPage >= 2) {
						// 加载失败后回退一页
						searchPage--;
					}
				} else if (searchFirstPage) {
					searchFirstPage = false;
				}
			}
			// Clearing both flags here makes the next answer count as an appended page, until
			// searchRooms marks a new first page.
			if (searchLoadingMore) {
				searchLoadingMore = false;
			}
			if (searchFirstPage) {
				searchFirstPage = false;
			}
			break;
		case "mapi/yule/url.html":
			List<String> urls = JsonUtil.parseSiteUrls(msg);
			ServerUrlUtils.getInstance().putUrlList(
					Integer.valueOf(hallId).intValue(), urls);
			break;
		case "mapi/yule/index.html":
			// Hands the raw hall index answer to JsonUtil together with siteInfo and contact.
			JsonUtil.updatePublicContact(msg, siteInfo, contact);
			break;
		}

	}

	@Override
	public void onRequestCancelled(String url, String content) {

	}

	SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			searchRooms();
		}

	};

	final void searchRooms() {
		// Hides the keyboard first, so it is gone even when the request is not sent.
		inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(),
				0);
		if (!NetworkHelper.getInstance().isNetworkAvailable()) {
			searchRefreshLayout.setRefreshing(false);
			return;
		}
		// A showing spinner means a search or load-more is pending, so at most one search request
		// is sent at a time.
		if (searchRefreshLayout.isRefreshing() || searchLoadingMore) {
			return;
		}
		searchRefreshLayout.setRefreshing(true);
		noResultText.setVisibility(View.GONE);
		searchRecyclerView.setVisibility(View.VISIBLE);
		searchRefreshLayout.setVisibility(View.VISIBLE);
		// A new search restarts at page 1 and replaces the old results when the answer arrives.
		searchFirstPage = true;
		searchLoadingMore = false;
		searchPage = 1;
		ApiRequests.searchRoom(context, hallId, searchKeyword,
				pageSize, searchPage, TLPublicTheHallActivity.this);
	}

	final void loadMoreSearch() {
		if (!NetworkHelper.getInstance().isNetworkAvailable()) {
			return;
		} else if (searchRefreshLayout.isRefreshing()) {
			return;
		}
		// The spinner doubles as the busy flag that searchRooms and this method check before
		// sending.
		searchRefreshLayout.setRefreshing(true);
		searchFirstPage = false;
		searchLoadingMore = true;
		searchPage++;
		ApiRequests.searchRoom(context, hallId, searchKeyword,
				pageSize, searchPage, TLPublicTheHallActivity.this);
	}

	/** 搜索列表 ,加载更多显示开关 */
	private RecyclerView.OnScrollListener searchScrollListener = new RecyclerView.OnScrollListener() {

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			int visibleItemCount = recyclerView.getChildCount();
			int totalItemCount = searchGridManager.getItemCount();
			int firstVisibleItemPosition = searchGridManager
					.findFirstVisibleItemPosition();
			// Returns unless the user has scrolled near the end; firstVisibleItemPosition must be
			// above 0 here, so an unscrolled list never asks for more.
			if (searchAdapter.isLoadMore()
					|| ((visibleItemCount + firstVisibleItemPosition) < totalItemCount - 1 || firstVisibleItemPosition <= 0)) {
				return;
			}
			// 上啦加载更多
			loadMoreSearch();

		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

		}

	};

	final void refreshRooms() {
		// The spinner is turned on before the checks and turned off again when the refresh is
		// refused.
		refreshLayout.setRefreshing(true);
		if (loadingMore) {
			refreshLayout.setRefreshing(false);
			return;
		} else if (!NetworkHelper.getInstance().isNetworkAvailable()) {
			ToastUtils.showToast(context, "网络不给力，请稍后重试");
			refreshLayout.setRefreshing(false);
			return;
		}
		// Resets paging so that the answer replaces the list and a later load-more starts from
		// page 2.
		firstPageLoad = true;

		loadingMore = false;

		recPage = 1;
		switch (currentTab) {
		case tabRecommend:
			ApiRequests.recommendRoom(context, hallId, contact.getUin(),
					pageSize, recPage, TLPublicTheHallActivity.this);
			break;
		case tabFavorite:
			EventReporter.getInstance().reportUmengEvent(context, "我的收藏点击");
			ApiRequests.favoriteRoom(context, hallId,
					contact.getUin(), recPage,
					TLPublicTheHallActivity.this);
			break;
		// History is served from memory, so the spinner stops right away and a toast is shown when
		// no room has been opened yet.
		case tabHistory:
			displayedRooms.clear();
			if (roomHistory == null || roomHistory.size() < 1) {
				ToastUtils.showToast(context, "您还没有去过任何房间");
			} else {
				displayedRooms.addAll(roomHistory);
				roomAdapter.notifyDataSetChanged();
			}
			refreshLayout.setRefreshing(false);
			break;
		}
	}

	final void loadMoreRooms() {
		// The spinner acts as the busy flag: refreshRooms and this method both set it, so no
		// second page request starts while one is pending.
		if (!NetworkHelper.getInstance().isNetworkAvailable()) {
			return;
		} else if (refreshLayout.isRefreshing()) {
			return;
		}
		refreshLayout.setRefreshing(true);
		favoriteLoaded = false;
		loadingMore = true;
		firstPageLoad = false;
		// The page is incremented before sending; onResponse steps it back if the request fails.
		recPage++;
		switch (currentTab) {
		case tabRecommend:
			ApiRequests.recommendRoom(context, hallId, contact.getUin(),
					pageSize, recPage, this);
			break;
		case tabFavorite:
			ApiRequests.favoriteRoom(context, hallId,
					contact.getUin(), recPage, TLPublicTheHallActivity.this);
			break;
		// History has no pages, so a load-more on this tab just shows the whole stored list again.
		case tabHistory:
			if (roomHistory == null || roomHistory.size() < 1) {
				ToastUtils.showToast(context, "您还没有去过任何房间");
			} else {
				displayedRooms.clear();
				displayedRooms.addAll(roomHistory);
				roomAdapter.notifyDataSetChanged();
			}
			// Served from memory: nothing is pending.
			loadingMore = false;
			refreshLayout.setRefreshing(false);
			break;
		}
	}

	SwipeRefreshLayout.OnRefreshListener recRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			refreshRooms();
		}

	};
	/**
	 * Cleared by loadMoreRooms and read by the error branch of onResponse when a favourites first
	 * page fails.
	 */
	boolean favoriteLoaded = false;

	private void openRoom(RoomInfo room) {
		int roomId = room.getRoomId();
		// The current room session is torn down when the target room differs from the one
		// RoomManager holds, or when a non-empty current user name differs from this hall's uin;
		// opening the same room as the same user keeps the session.
		if (RoomManager.getInstance().getRoomId() != roomId
				|| (!TextUtils.isEmpty(RoomManager.getInstance()
						.getCurrentUserName()) && !RoomManager.getInstance()
						.getCurrentUserName().equals(contact.getUin()))) {
			AppLog.log("RoomActivity", ">>>>>>>>>登出包");
			// A logout is sent only for a room that is still logged in; the reset steps below run
			// either way.
			if (RoomEventHandler2.loggedIn) {
				RoomManager.getInstance().sendLogoutRoom();
			}

			// Resets the floating menu to the left side at the top before the room manager and
			// chat binder are shut down.
			RoomManager.getInstance().paused = false;
			FloatingMenuView.isLeftSide = true;
			FloatingMenuView.lastY = 0;
			RoomEventHandler2.clearEventListener();
			RoomManager.getInstance().reset();
			TLChatServerBinder.ShutDown();
		}

		if (roomHistory != null) {
			// Moves the opened room to the front while keeping at most 30 entries. A room already
			// present is only moved; with 30 entries, a new room drops the last entry, so the list
			// stays at 30.
			if (roomHistory.size() >= 30) {
				if (roomHistory.contains(room)) {
					roomHistory.remove(room);
					roomHistory.add(0, room);
				} else {
					roomHistory.remove(roomHistory.size() - 1);
					roomHistory.add(0, room);
				}
			} else {
				if (roomHistory.contains(room)) {
					roomHistory.remove(room);
					roomHistory.add(0, room);
				} else {
					roomHistory.add(0, room);
				}
			}
			WeldabexApp.getInstance().saveObject(roomHistory, historyFile);
		}

		// When favourites are known, the room's collect flag is set from membership in them; with
		// no favourites loaded, the flag keeps whatever value the room already had.
		if (favoriteRooms != null && favoriteRooms.size() > 0) {
			room.setCollect(false);
			if (favoriteRooms.contains(room)) {
				room.setCollect(true);
			}
		}

		pendingIntent = new Intent(context, RoomActivity.class);
		pendingIntent.putExtra("room", room);
		AppLog.log("TLPublicTheHallActivity", "roomName:" + room.getRoomName()
				+ ";roomId" + room.getRoomId());
		// A floating room window that is showing is toggled off before the room screen opens.
		if (RoomManager.getInstance().floatShown) {
			RoomManager.getInstance().toggleFloatWindow();
		}

		// Puts the uin saved in initView back into contact before it is passed on.
		if (requestSiteInfo) {
			contact.setUin(savedUin);
		}
		pendingIntent.putExtra("public_contactModel", contact);
		startActivity(pendingIntent);
		overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
	}

	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Touching the mask hides the keyboard; returning false leaves the touch unconsumed,
			// so it continues to other handlers.
			inputMethodManager.hideSoftInputFromWindow(
					searchInput.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			return false;
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The same keyboard hide for touches that no child view consumed; returning false leaves
		// the event unhandled.
		inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		return false;
	}

	@Override
	public void onClick(View v) {
		Contact myContact = null;
		switch (v.getId()) {
		case R.id.room_kinds:
			EventReporter.getInstance().reportUmengEvent(context, "房间分类点击");
			// The category button toggles the dropdown and highlights the current tab each time
			// the dropdown opens.
			if (kindsListShown) {
				hideRoomKinds();
			} else {
				roomKindsList.setVisibility(View.VISIBLE);
				subItemLayout.setVisibility(View.VISIBLE);
				kindsListShown = true;
				updateTabSelection(currentTab);
			}
			break;
		case R.id.room_rank:
			EventReporter.getInstance().reportUmengEvent(context, "排行榜点击");
			pendingIntent = new Intent(context, FansListActivity.class);
			pendingIntent.putExtra("public_contactModel", contact);
			startActivity(pendingIntent);
			overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
			break;
		case R.id.state_name:
			// Looks up this user's child account for the hall's pid and uin; the result is passed
			// with the hall contact to the user-info screen.
			myContact = ChildAccountDaoHelper.getInstance()
					.getChildAccountByPid(Integer.parseInt(hallId),
							contact.getUin());
			pendingIntent = new Intent(context, TLPublicUserInfoActivity.class);
			pendingIntent.putExtra("pubContact", contact);
			pendingIntent.putExtra("myContact", myContact);
			startActivity(pendingIntent);
			overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
			break;
		case R.id.room_kinds_one:
			// Tapping the tab that is already active does nothing; otherwise the header title and
			// highlight change, the dropdown closes and refreshRooms loads the new tab from page
			// 1. The other two tab cases follow the same steps.
			if (currentTab == tabRecommend) {
				return;
			}
			adsView.setCategoryTitle(getResources().getString(
					R.string.room_kinds_list_one));
			EventReporter.getInstance().reportUmengEvent(context, "精彩推荐");
			currentTab = tabRecommend;
			updateTabSelection(currentTab);
			hideRoomKinds();
			refreshRooms();
			break;
		case R.id.room_kinds_two:
			if (currentTab == tabFavorite) {
				return;
			}
			adsView.setCategoryTitle(getResources().getString(
					R.string.room_kinds_list_two));
			EventReporter.getInstance().reportUmengEvent(context, "我的收藏");
			currentTab = tabFavorite;
			updateTabSelection(currentTab);
			hideRoomKinds();
			refreshRooms();
			break;
		case R.id.room_kinds_three:
			if (currentTab == tabHistory) {
				return;
			}
			adsView.setCategoryTitle(getResources().getString(
					R.string.room_kinds_list_three));
			currentTab = tabHistory;
			updateTabSelection(currentTab);
			hideRoomKinds();
			EventReporter.getInstance().reportUmengEvent(context, "去过的房间点击");
			refreshRooms();
			break;
		// 左侧导航按钮
		case R.id.iv_left_nav:
			ViewManager.getInstance().finishActivity((Activity) context);
			overridePendingTransition(R.anim.no_anim, R.anim.out_to_right);
			break;
		// Same reset as the toolbar search action in onToolbarItemSelected.
		case R.id.iv_seach_nav:
			searchResults.clear();
			searchAdapter.notifyDataSetChanged();
			searchFirstPage = true;
			searchRefreshLayout.setRefreshing(false);
			searchRefreshLayout.setVisibility(View.GONE);
			searchInput.setFocusable(true);
			searchInput.setFocusableInTouchMode(true);
			searchInput.requestFocus();
			maskView.setVisibility(View.VISIBLE);
			inputMethodManager
					.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
			searchLayout.setVisibility(View.VISIBLE);
			noResultText.setVisibility(View.GONE);
			searchKeyword = "";
			break;
		case R.id.btnswitch:
			// Clearing the text triggers the text watcher, which hides the result views and
			// switches the button label back to the cancel text.
			searchInput.setText("");
			switchButton.setVisibility(View.GONE);
			noResultText.setVisibility(View.GONE);
			searchRecyclerView.setVisibility(View.GONE);
			searchKeyword = "";
			searchRefreshLayout.setRefreshing(false);
			break;
		case R.id.tv_cancel_the_hall:
			// The label set by the text watcher decides the action: the cancel text closes the
			// overlay and hides the keyboard, and any other text runs the search.
			if (cancelButton.getText().equals("取消")) {
				searchInput.setText("");
				searchLayout.setVisibility(View.GONE);
				searchRecyclerView.setVisibility(View.GONE);
				switchButton.setVisibility(View.GONE);
				noResultText.setVisibility(View.GONE);
				inputMethodManager.hideSoftInputFromWindow(
						searchInput.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				searchRefreshLayout.setRefreshing(false);
			} else {
				searchRooms();
			}
			break;
		case R.id.fl_mask:
			searchInput.setText("");
			searchLayout.setVisibility(View.GONE);
			searchRecyclerView.setVisibility(View.GONE);
			switchButton.setVisibility(View.GONE);
			noResultText.setVisibility(View.GONE);
			inputMethodManager.hideSoftInputFromWindow(
					searchInput.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			searchRefreshLayout.setRefreshing(false);
			break;
		default:
			break;
		}

	}

	private void updateTabSelection(int tab) {
		// Clears all three highlights first, so exactly one tab is highlighted for the three known
		// tabs and none for any other value.
		roomKindsOneText.setSelected(false);
		roomKindsTwoText.setSelected(false);
		roomKindsThreeText.setSelected(false);
		if (tab == tabRecommend) {
			roomKindsOneText.setSelected(true);
		}
		if (tab == tabFavorite) {
			roomKindsTwoText.setSelected(true);
		}
		if (tab == tabHistory) {
			roomKindsThreeText.setSelected(true);
		}
	}

	private void hideRoomKinds() {
		// Closes both dropdown layouts and resets the flag, so the next category click opens the
		// dropdown again.
		roomKindsList.setVisibility(View.GONE);
		subItemLayout.setVisibility(View.GONE);
		kindsListShown = false;
	}

	@Override
	public void onBackPressed() {
		// Finishes through ViewManager with a slide-out animation instead of the default back
		// behaviour.
		ViewManager.getInstance().finishActivity(this);
		overridePendingTransition(R.anim.no_anim, R.anim.out_to_right);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The requestCode parameter hides the field, hence this.requestCode. Only the details
		// screen returning RESULT_OK passes RESULT_OK on to this screen's caller and closes it.
		if (this.requestCode == requestCode && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			ViewManager.getInstance().finishActivity(this);
		}
	}

	@Override
	public String getPageName() {
		return "TLPublicTheHallActivity";
	}
}
