/*
 * Shows every emoji package in a paged list, with a search mode laid over it. initData posts a
 * cached first page from the SD cache directory, then loadNextPage requests page 1. The refresh
 * and scroll listeners set loadType before calling loadNextPage, and the static loading flag keeps
 * to one request in flight. onResponse reads the response's "keyword" flag: browse results go to
 * handler as message 0 and search results go to searchHandler as message 2. A tap on the fake
 * search row leads to the search layout built in showSearchView. RightTextWatcher and the search
 * listeners then drive that layout, and hideSearchView restores the title bar and the list.
 */
package com.weldabex.module.emoface.chargeemo;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aosp.SwipeRefreshLayout;
import com.weldabex.WeldabexApp;
import com.weldabex.data.PagedResult;
import com.weldabex.module.BaseFragment;
import com.weldabex.module.R;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.FileUtils;
import com.weldabex.utils.SdFileUtil;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.widget.RoundProgressBar;
import com.weldabex.widget.ToolbarTitleController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收费表情-所有
 * 
 */
public class ChargeEmoRightFragment extends BaseFragment implements
		LoginCallback {
	private static final String TAG = "TLChargeEmoRightFragment";
	private View rootView = null;
	TextView frameView = null;
	Context context = null;
	SwipeRefreshLayout refreshLayout = null;
	ListView emoListView = null;
	ListView searchListView = null;
	ChargeEmoAdapter searchAdapter = null;
	public ChargeEmoAdapter emoAdapter = null;
	/**
	 * Static and shared by every instance. emoAdapter wraps this same object, so handler updates
	 * it in place.
	 */
	public static List<ChargeEmoModel> emoList = new ArrayList<ChargeEmoModel>();
	/**
	 * Backs searchAdapter; handler message 2 replaces its contents in place.
	 */
	List<ChargeEmoModel> searchResults = new ArrayList<ChargeEmoModel>();
	/**
	 * Page of the browse list. loadNextPage sets it, and failed or cancelled next-page requests
	 * step it back.
	 */
	private int page = 1;
	/**
	 * Page sent by requestPackages when the key is not empty.
	 */
	int searchPage = 1;
	EditText searchInput = null;
	ImageView switchButton = null;
	/**
	 * Last non-empty search text, written by RightTextWatcher.
	 */
	String keyword = "";
	InputMethodManager inputManager = null;
	private final int MODE_DEFAULT = 0;
	private final int MODE_LOAD = 1;
	private final int MODE_SEARCH = 2;
	/**
	 * The deserialized cache, or null when the file is missing or unreadable.
	 */
	private PagedResult<List<ChargeEmoModel>> cache = null;
	RelativeLayout titleLayout = null;
	public RelativeLayout searchLayout = null;
	ListView searchHistoryList = null;
	SearchKeyAdapter historyAdapter = null;
	/**
	 * Backs historyAdapter; RightTextWatcher keeps only the current keyword in it.
	 */
	List<String> history = new ArrayList<String>();
	RoundProgressBar loadingBar = null;
	String emojiUrl = null;
	/**
	 * Starts true, so scroll loads are allowed before the first page arrives. Handler message 0
	 * then sets it from the page size.
	 */
	boolean hasMore = true;// 标识还存在赞助表情
	/**
	 * Static, so it is shared by all instances. It is set in loadNextPage and cleared by the two
	 * network callbacks and by onDestroy, so a recreated fragment can load again.
	 */
	static boolean loading = false;// 标识是否正在onRefresh或者从客户端拉取更多
	/**
	 * 1 asks for page 1 and replaces the list; 2 asks for the next page and appends. onResponse
	 * and onRequestCancelled also check for 2 to decide whether to step page back.
	 */
	int loadType = 1;// 1: refresh, 2: next page; first run is refresh.

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.charge_emo_right, container, false);

		return rootView;
	}

	@Override
	protected void initViews() {
		context = getActivity();
	}

	@Override
	protected void initData() {
		// The cast requires a TLChargeEmoActivity host. The title layout is looked up in the
		// activity, not in this fragment's view.
		final TLChargeEmoActivity activity = (TLChargeEmoActivity) getActivity();
		inputManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		titleLayout = (RelativeLayout) activity
				.findViewById(R.id.rlTitleLayout);

		// This fake search bar becomes the first list row. A tap on rlSearch reaches
		// searchClickListener, which opens the search view.
		View vFake = LayoutInflater.from(context).inflate(R.layout.fake_search,
				null);

		RelativeLayout fakeSearch = (RelativeLayout) vFake
				.findViewById(R.id.rlSearch);
		fakeSearch.setOnClickListener(searchClickListener);
		refreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.slRefreashView);
		emoListView = (ListView) rootView.findViewById(R.id.lvList);
		emoListView.setOnItemClickListener(itemClickListener);
		emoAdapter = new ChargeEmoAdapter(context, emoList, 10002,
				actionListener);
		searchLayout = (RelativeLayout) rootView.findViewById(R.id.rlSearchReal);
		searchListView = (ListView) rootView.findViewById(R.id.lvSearchList);
		searchAdapter = new ChargeEmoAdapter(context, searchResults, 10003,
				actionListener);
		searchListView.setAdapter(searchAdapter);
		searchListView.setOnItemClickListener(searchItemClickListener);

		// Added before setAdapter. With the header in place, list positions run one ahead of
		// adapter positions; the click and scroll listeners correct this with getHeaderViewsCount.
		emoListView.addHeaderView(vFake);
		emoListView.setAdapter(emoAdapter);
		refreshLayout.setOnRefreshListener(refreshListener);
		refreshLayout.setRefreshing(true);
		emoListView.setOnScrollListener(scrollListener);

		// Cached rows (message 1) are queued before the request is sent; the page-1 response later
		// replaces them.
		loadCachedEmos();
		loadNextPage();

	}

	/**
	 * Does nothing while loading is true. Otherwise it marks loading and sends the browse request
	 * for page 1 (loadType 1) or page+1 (loadType 2). Example: with page 2 shown, a scroll load
	 * asks for 3; if that fails, the callbacks bring page back to 2.
	 */
	final void loadNextPage() {
		if (loading) {
			return;
		} else {
			loading = true;
		}
		switch (loadType) {
		case 1:
			page = 1;
			break;
		case 2:
			page += 1;
			break;
		}
		// The empty key selects the browse request, which uses page.
		requestPackages("");
	}

	/* -----------------------------------Load File Start ---------------------------------------*/
	private void loadCachedEmos() {
		// Lives in the SD cache directory and must match the path written in onResponse.
		String indexPath = SdFileUtil.getInstance().getCacheDirectory()
				+ "/ChargeEmoModel/all.dat";
		// Nothing is posted when the file is absent, unreadable or holds an empty list. In those
		// cases the first network page alone fills the list.
		if (FileUtils.isFile(indexPath)) {
			cache = (PagedResult<List<ChargeEmoModel>>) WeldabexApp.getInstance()
					.loadObject(new File(indexPath));
			if (cache != null) {
				List<ChargeEmoModel> list = cache.getList();
				if (list.size() != 0) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = list;
					handler.sendMessage(msg);
				}
			}
		}

	}

	/*-----------------------------------Load File End -----------------------------------------*/

	void requestPackages(String key) {
		// The key picks the page counter: empty uses page, anything else uses searchPage. So
		// browsing and searching keep separate paging.
		if (key.equals("")) {

			ApiRequests.getEmojiPackageList(context,
					EmoLogic.ALL_TYPE, EmoLogic.PAGE_SIZE,
					page, key, this);
		} else {

			ApiRequests.getEmojiPackageList(context,
					EmoLogic.ALL_TYPE, EmoLogic.PAGE_SIZE,
					searchPage, key, this);
		}

	}

	/*------------------------------------Network Callback Start--------------------------------------------- */
	@Override
	public void onResponse(String key, String response, ErrorInfo error) {
		refreshLayout.setRefreshing(false);
		// Captured before loading is cleared. Only a next-page request that was marked as loading
		// has its page step undone on failure.
		boolean pageRequest = loading && loadType == 2;
		loading = false;
		if (error.code == 0) {
			if ("mapi/emoji/packageList".equals(key.substring(0, key.indexOf("#")))) {

				try {
					JSONObject jObj = new JSONObject(response);
					// The response's own "keyword" flag decides where the list goes, not the
					// request. A missing flag throws and lands in the catch.
					boolean isKeyword = jObj.getBoolean("keyword");
					List<ChargeEmoModel> list = ChargeEmoModel
							.parseEmoList(response);
					if (!isKeyword) {
						Message msg = new Message();
						msg.what = 0;
						msg.obj = list;
						handler.sendMessage(msg);
						// Only page 1 of the browse list is cached, at the all.dat path that
						// loadCachedEmos reads.
						if (page == 1 && list != null) {
							PagedResult<List<ChargeEmoModel>> result = new PagedResult<List<ChargeEmoModel>>();
							result.setTimestamp(System.currentTimeMillis());
							result.setList(list);
							String path = SdFileUtil.getInstance()
									.getCacheDirectory()
									+ "/ChargeEmoModel/";
							// Creates the parent directory, then the file, then writes the result
							// stamped with the current time.
							FileUtils.createParentDirs(path);
							String indexPath = path + "all.dat";
							FileUtils.createFile(indexPath);
							WeldabexApp.getInstance().saveObject(result,
									new File(indexPath));
						}
					} else {
						// Search results go to searchHandler and leave emoList and page untouched.
						Message msg = new Message();
						msg.what = 2;
						msg.obj = list;
						searchHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					// A parse failure undoes the page step the same way a network error does, so
					// the next scroll retries the same page.
					if (pageRequest) {
						page -= 1;
					}
					AppLog.log(TAG, "解析Json失败-->" + response);
					e.printStackTrace();
				}

			}
		} else if (pageRequest) {
			page -= 1;
		}
	}

	@Override
	public void onRequestCancelled(String key, String response) {
		// Cancellation clears the spinner and the loading flag and undoes a next-page step, the
		// same as a failure in onResponse.
		refreshLayout.setRefreshing(false);
		if (loading && loadType == 2) {
			page -= 1;
		}
		loading = false;
	}

	/*---------------------------------Network Callback End ------------------------------------------*/

	/* -----------------------------------Handler Start ---------------------------------------*/

	public Handler handler = new Handler(WeldabexApp.getInstance().getMainLooper()) {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main looper. 0 is a network browse page, 1 a cached page and 2 search
			// results.
			switch (msg.what) {
			case 0:
				if (emoList != null) {
					List<ChargeEmoModel> list = (List<ChargeEmoModel>) msg.obj;

					// loadType 1 replaces the rows and any other value appends; both paths clear
					// loading again.
					if (loadType == 1) {
						emoList.clear();
						emoList.addAll(list);
						emoAdapter.notifyDataSetChanged();
						loading = false;
					} else {
						emoList.addAll(list);
						emoAdapter.notifyDataSetChanged();
						loading = false;
					}
					// A short page ends scroll loading. With fewer than EmoLogic.PAGE_SIZE rows,
					// hasMore becomes false.
					hasMore = list.size() >= EmoLogic.PAGE_SIZE;
				}
				break;
			case 1:// 刷新缓存
				if (emoList != null) {
					List<ChargeEmoModel> list = (List<ChargeEmoModel>) msg.obj;
					// Cached rows always replace the current list.
					emoList.clear();
					emoList.addAll(list);
					emoAdapter.notifyDataSetChanged();
				}
				break;
			case 2:
				if (searchResults != null) {
					List<ChargeEmoModel> list = (List<ChargeEmoModel>) msg.obj;
					searchResults.clear();
					searchResults.addAll(list);
					searchAdapter.notifyDataSetChanged();
				}
				break;
			}
		};
	};

	/** Search results (message 2): shows the result list, or the no-result row, and stops the row's spinner. */
	final Handler searchHandler = new MessageHandler(this, WeldabexApp.getInstance().getMainLooper());

	/*-----------------------------------Handler End -----------------------------------------*/
	final void showSearchView() {
		titleLayout.setVisibility(View.GONE);
		searchLayout.setVisibility(View.VISIBLE);
		Button cancel = (Button) rootView.findViewById(R.id.btnCancelSearch);
		switchButton = (ImageView) rootView.findViewById(R.id.ibtnSwitch);
		searchInput = (EditText) rootView.findViewById(R.id.etSearch);
		searchHistoryList = (ListView) rootView.findViewById(R.id.lvSearchBefore);
		frameView = (TextView) rootView.findViewById(R.id.tvFrame);
		
		// The touch handler returns true for every event, so the frame swallows all touches. On
		// release it hides itself and forces the keyboard up for searchInput.
		frameView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					frameView.setVisibility(View.GONE);
					searchInput.requestFocus();
					inputManager.showSoftInput(searchInput,
							InputMethodManager.SHOW_FORCED);
					break;
				}
				return true;
			}
		});
		historyAdapter = new SearchKeyAdapter(context, history);
		searchHistoryList.setAdapter(historyAdapter);
		// showSearchView runs on each open, so removing the watcher before adding it keeps a
		// single watcher attached.
		searchInput.removeTextChangedListener(searchWatcher);
		searchInput.addTextChangedListener(searchWatcher);
		// A new editor action listener is set on each call and replaces the previous one.
		searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
		cancel.setOnClickListener(searchClickListener);
		switchButton.setOnClickListener(searchClickListener);
		// Focus plus the implicit keyboard request leave the field ready for typing as soon as the
		// layout shows.
		searchInput.setFocusable(true);
		searchInput.setFocusableInTouchMode(true);
		searchInput.requestFocus();
		inputManager.showSoftInput(searchInput,
				InputMethodManager.SHOW_IMPLICIT);
	}

	/* -----------------------------------System Callback Start ---------------------------------------*/

	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {

	}

	@Override
	protected IntentFilter getPauseFilter() {
		return null;
	}

	/* -----------------------------------System Callback end ---------------------------------------*/

	private TLDownEmoLinearLayout.DownStatusListener actionListener = new RightActionListener(this);

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int rowPosition,
				long id) {

			// Subtracts the fake search header, so a tap on the header gives -1 and is ignored.
			// Example: with one header, row 3 maps to adapter item 2.
			int position = rowPosition - emoListView.getHeaderViewsCount();
			if (position >= 0) {
				ChargeEmoModel info = emoAdapter.getItem(position);
				Intent intent = new Intent(context,
						TLChargeEmoInfoActivity.class);
				// The entry goes as a Serializable extra. emojiUrl holds the last value set
				// through RightActionListener.onTextChanged and may be null.
				intent.putExtra("ChargeEmoModel", info);
				intent.putExtra("url", emojiUrl);
				startActivity(intent);
				((TLChargeEmoActivity) context).overridePendingTransition(
						R.anim.in_from_right, R.anim.no_anim);
			}

		}
	};

	private AdapterView.OnItemClickListener searchItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The search list has no header, so the row position is already the adapter position.
			ChargeEmoModel info = searchAdapter.getItem(position);
			Intent intent = new Intent(context, TLChargeEmoInfoActivity.class);
			intent.putExtra("ChargeEmoModel", info);
			intent.putExtra("url", emojiUrl);
			startActivity(intent);
			((TLChargeEmoActivity) context).overridePendingTransition(
					R.anim.in_from_right, R.anim.no_anim);
		}
	};

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			boolean loadNextPage = false;
			// Checks whether the last data row is visible. Example: with one header and 20 items,
			// last visible position 20 minus 1 gives 19, the final index. The check is skipped
			// while the spinner shows.
			if (!refreshLayout.isRefreshing()) {
				if (emoListView.getLastVisiblePosition()
						- emoListView.getHeaderViewsCount() == emoAdapter
						.getCount() - 1) {
					loadNextPage = true;
				}
			}

			// Fires only when scrolling stops, more pages are expected and no request is in
			// flight. The spinner goes on before the request, and the callbacks turn it off.
			if (loadNextPage && scrollState == SCROLL_STATE_IDLE
					&& hasMore) {
				if (loading) {
					return;
				}
				loadType = 2;
				refreshLayout.setRefreshing(true);
				loadNextPage();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};

	@Override
	public void onDestroy() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		// loading is static, so it must be reset here. Otherwise a new instance would find it
		// still true and never load.
		loading = false;
		super.onDestroy();
	};

	@Override
	public String getPageName() {
		return "TLChargeEmoRightFragment";
	}

	public void hideSearchView() {
		// Clearing the text runs RightTextWatcher's empty branch, which hides the switch button,
		// suggestions and results and shows the frame.
		searchInput.getText().clear();
		refreshLayout.setEnabled(true);
		titleLayout.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);
		if (inputManager.isActive()) {
			inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// A pull during a request is ignored; the callbacks turn the spinner off when the
			// request ends.
			if (loading) {
				return;
			}
			loadType = 1;
			loadNextPage();
		}
	};

	private View.OnClickListener searchClickListener = new SearchClickListener(this);

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final TLChargeEmoActivity activity = (TLChargeEmoActivity) getActivity();
			switch (v.getId()) {
			case R.id.rlSearch:
				activity.mHandler.sendEmptyMessage(500);
				break;
			case R.id.ibtnSwitch:
				// The switch and cancel buttons both leave search the same way: clear the text,
				// re-enable pull-to-refresh, hide the keyboard and bring the title bar back. They
				// differ only in the order of these steps.
				searchInput.getText().clear();
				refreshLayout.setEnabled(true);
				if (inputManager.isActive()) {
					inputManager.hideSoftInputFromWindow(
							searchInput.getWindowToken(), 0);
				}
				titleLayout.setVisibility(View.VISIBLE);
				searchLayout.setVisibility(View.GONE);
				break;
			case R.id.btnCancelSearch:
				searchInput.getText().clear();
				refreshLayout.setEnabled(true);
				titleLayout.setVisibility(View.VISIBLE);
				searchLayout.setVisibility(View.GONE);
				if (inputManager.isActive()) {
					inputManager.hideSoftInputFromWindow(
							searchInput.getWindowToken(), 0);
				}
				break;
			case R.id.btnDetailBack:
				activity.finishSelf();
				break;
			}
		}
	};

	private TextWatcher searchWatcher = new RightTextWatcher(this);

	@Override
	public boolean isToolbarReady() {
		return super.isToolbarReady();
	}

	@Override
	public void setUpToolbarTitles(ToolbarTitleController listener) {
		
	}
}
