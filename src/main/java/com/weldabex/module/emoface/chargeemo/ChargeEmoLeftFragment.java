/*
 * Shows a paged list of hot emoji packages, first from a serialized first-page cache file and then
 * from the network. initData wires the list, the listeners and LeftHandler, then calls
 * loadCachedEmos and loadEmoList; later the refresh and scroll listeners set loadType and call
 * loadEmoList again. Network results arrive in onResponse, which posts them to LeftHandler as
 * message 0. The handler and the listeners read and write this fragment's package-private fields
 * (isLoading, loadMode, hasMore, loadType), so all of them run on the main looper. A successful
 * page-1 response is written back to the cache file.
 */
package com.weldabex.module.emoface.chargeemo;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aosp.SwipeRefreshLayout;
import com.weldabex.WeldabexApp;
import com.weldabex.data.PagedResult;
import com.weldabex.module.BaseFragment;
import com.weldabex.module.R;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.utils.http.NetworkTask;
import com.weldabex.widget.ToolbarTitleController;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 收费表情-热门
 *
 */
public class ChargeEmoLeftFragment extends BaseFragment implements
		LoginCallback {
	private static final String TAG = "TLChargeEmoLeftFragment";
	/**
	 * Static, so the list outlives this fragment and is shared by every instance. The adapter is
	 * built on this same object, so LeftHandler changes it in place and then notifies the adapter
	 * instead of replacing it.
	 */
	public static List<ChargeEmoModel> emoList = new ArrayList<ChargeEmoModel>();
	private View rootView = null;
	Context context = null;
	SwipeRefreshLayout refreshLayout = null;
	ListView listView = null;
	public ChargeEmoAdapter adapter = null;
	/**
	 * Set by requestEmoList from the hash of the last sent task. onResponse only logs when a
	 * reply's key carries the same hash.
	 */
	private String requestKey = null;
	/**
	 * Replaced by whatever loadObject returns, which may be null when the file can't be read.
	 */
	private PagedResult<List<ChargeEmoModel>> cache = new PagedResult<List<ChargeEmoModel>>();
	String emojiUrl = null;
	/**
	 * Starts false, so the scroll listener can't ask for page 2 until a network page of at least
	 * EmoLogic.PAGE_SIZE items arrives through LeftHandler.
	 */
	boolean hasMore = false;// 标识还存在赞助表情
	boolean isLoading = false;// 标识是否正在onRefresh或者从客户端拉取更多
	/**
	 * Handler code for "refresh in progress"; LeftHandler handles it as case 5.
	 */
	private final int MSG_REFRESH = 5;
	private final int MODE_DEFAULT = 0;
	private final int MODE_LOAD = 1;
	/**
	 * One-based page of the last request. loadEmoList resets or advances it, and onResponse steps
	 * it back after a failed next-page request.
	 */
	private int page = 1;
	/**
	 * MODE_DEFAULT makes LeftHandler replace the list and MODE_LOAD makes it append. It also
	 * decides whether a failed response rolls page back.
	 */
	int loadMode = MODE_DEFAULT;
	/**
	 * Read by loadEmoList. The refresh listener, the scroll listener and handler message 5
	 * set it before a load.
	 */
	int loadType = 1;// 1: refresh, 2: next page; first run is refresh.

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.charge_emo_left, container, false);
		return rootView;
	}

	@Override
	protected void initViews() {
		context = getActivity();
	}

	@Override
	protected void initData() {
		refreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.slRefreashView);
		listView = (ListView) rootView.findViewById(R.id.lvEmo);
		refreshLayout.setOnRefreshListener(refreshListener);
		// The spinner shows before any data arrives; onResponse turns it off.
		refreshLayout.setRefreshing(true);

		adapter = new ChargeEmoAdapter(context, emoList, 10001, actionListener);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnScrollListener(scrollListener);
		// The cache is read before the request is sent, so cached rows fill the list while page 1
		// is fetched. The network page, posted later as message 0 in MODE_DEFAULT, replaces them.
		loadCachedEmos();
		loadEmoList();
	}

	/**
	 * Turns loadType into a page and a mode before sending. 1 restarts at page 1 and replaces the
	 * list; 2 advances one page and appends. Example: with page 3 shown, a scroll load asks for
	 * page 4. Any other loadType sends nothing.
	 */
	final void loadEmoList() {
		switch (loadType) {
		case 1:
			page = 1;
			loadMode = MODE_DEFAULT;
			requestEmoList();
			break;
		case 2:
			page += 1;
			loadMode = MODE_LOAD;
			requestEmoList();
			break;
		}
	}

	/*-----------------------------------Load File Start---------------------------------------*/

	private void loadCachedEmos() {

		// Must match the path written in onResponse. It holds only the first page.
		File file = new File(context.getCacheDir() + "/ChargeEmoModel/hot.dat");
		// The existence check and the load build the path the same way, so both refer to one file.
		if (file.exists()) {
			cache = (PagedResult<List<ChargeEmoModel>>) WeldabexApp.getInstance()
					.loadObject(
							new File(context.getCacheDir()
									+ "/ChargeEmoModel/hot.dat"));
			// A null result from loadObject is handled like a missing cache.
			if (cache != null) {
				List<ChargeEmoModel> list = cache.getList();
				// An empty, missing or unreadable cache posts MSG_REFRESH. That message only marks
				// a refresh in progress; the request itself comes from loadEmoList.
				if (list.size() == 0) {
					showRefreshing();
				} else {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = list;
					handler.sendMessage(msg);
				}
			} else {
				showRefreshing();
			}
		} else {
			showRefreshing();
		}

	}

	/*-----------------------------------Load File End ---------------------------------------*/

	/* -----------------------------------Send Request Start ---------------------------------------*/

	private void requestEmoList() {
		// Sends the hot-type request for the current page with an empty keyword. The result comes
		// back to this fragment through onResponse or onRequestCancelled.
		NetworkTask task = ApiRequests.getEmojiPackageList(context,
				EmoLogic.HOT_TYPE, EmoLogic.HOT_PAGE_SIZE,
				page, "", this);
		// Format is "<task hash>*<type>". onResponse compares the hash part with the text after
		// '#' in the callback key.
		requestKey = task.hashCode() + "*" + EmoLogic.HOT_TYPE;
	}

	/*-----------------------------------Send Request End -----------------------------------------*/

	/* -----------------------------------System Callback Start ---------------------------------------*/

	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {

	}

	@Override
	protected IntentFilter getPauseFilter() {
		return null;
	}

	/* -----------------------------------System Callback end ---------------------------------------*/

	/*------------------------------------Network Callback Start--------------------------------------------- */
	@Override
	public void onRequestCancelled(String key, String response) {

	}

	@Override
	public void onResponse(String key, String response, ErrorInfo error) {
		// Cleared first, so a failed or unparsable response still lets the refresh and scroll
		// listeners start a new load.
		isLoading = false;
		refreshLayout.setRefreshing(false);
		// Undoes the page step of a failed next-page request, so the next scroll asks for the same
		// page again. Example: page 2 fails, page goes back to 1, and the next scroll load makes
		// it 2 again.
		if (error.code != 0 && loadMode == MODE_LOAD) {
			page -= 1;
		}
		if (error.code == 0) {

			// The key has the form "<request path>#<suffix>". content is the suffix; rKey below is
			// the path.
			String content = key.substring(key.indexOf("#") + 1, key.length());
			if (requestKey.substring(0, requestKey.indexOf("*")).equals(
					content)) {
				AppLog.log(
						TAG,
						"****************************"
								+ requestKey.substring(
										requestKey.indexOf("*") + 1,
										requestKey.length()));

			}
			String rKey = key.substring(0, key.indexOf("#"));
			if ("mapi/emoji/packageList".equals(rKey)) {
				if (error.code == 0) {
					try {
						// parseEmoList catches its own JSON errors, so this list can be partial or
						// empty. It is null only for an empty response.
						List<ChargeEmoModel> list = ChargeEmoModel
								.parseEmoList(response);
						Message msg = new Message();
						msg.what = 0;
						msg.obj = list;
						handler.sendMessage(msg);
						// Only page 1 is cached, matching what loadCachedEmos reads back. Later
						// pages live only in memory.
						if (page == 1 && list != null) {
							PagedResult<List<ChargeEmoModel>> result = new PagedResult<List<ChargeEmoModel>>();
							result.setTimestamp(System.currentTimeMillis());
							result.setList(list);

							// The parent directory is created before the file because
							// createNewFile needs it. saveObject then writes the new timestamped
							// result over the file.
							File file = new File(context.getCacheDir()
									+ "/ChargeEmoModel");
							if (!file.exists()) {
								file.mkdir();
							}
							File file2 = new File(context.getCacheDir()
									+ "/ChargeEmoModel/hot.dat");
							if (!file2.exists()) {
								try {
									file2.createNewFile();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}

							WeldabexApp.getInstance().saveObject(result, file2);
						}
					} catch (Exception e) {
						AppLog.log(TAG, "解析Json失败-->" + response);
						// A failure here, after the page step, rolls page back the same way a
						// network error does.
						if (loadMode == MODE_LOAD) {
							page -= 1;
						}
						e.printStackTrace();
					}

				}
			}
		}
	}

	/*---------------------------------Network Callback End ------------------------------------------*/

	/* -----------------------------------Handler Start ---------------------------------------*/

	public Handler handler = new LeftHandler(this, WeldabexApp.getInstance().getMainLooper());

	/*-----------------------------------Handler End -----------------------------------------*/

	private TLDownEmoLinearLayout.DownStatusListener actionListener = new LeftActionListener(this);

	private AdapterView.OnItemClickListener itemClickListener = new LeftItemClickListener(this);

	private AbsListView.OnScrollListener scrollListener = new LeftScrollListener(this);

	@Override
	public void onDestroy() {
		// Drops queued messages so none of them touches the list or the refresh layout after
		// destruction.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	};

	@Override
	public String getPageName() {
		return "TLChargeEmoLeftFragment";
	}

	/**
	 * Posts instead of acting directly, so isLoading, the spinner and loadType change on the
	 * handler's looper.
	 */
	private void showRefreshing() {
		Message msg = new Message();
		msg.what = MSG_REFRESH;
		handler.sendMessage(msg);
	}

	private SwipeRefreshLayout.OnRefreshListener refreshListener = new LeftRefreshListener(this);

	@Override
	public boolean isToolbarReady() {
		return super.isToolbarReady();
	}

	@Override
	public void setUpToolbarTitles(ToolbarTitleController listener) {

	}

}
