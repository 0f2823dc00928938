/*
 * Shows two fan-ranking tabs, day and week, in a ViewPager, each made of a SwipeRefreshLayout
 * around a ListView. initData builds the views and reads the Contact from the intent extras.
 * Selecting a tab starts its first load. loadMore picks the page number and calls requestData,
 * which asks ApiRequests.getHall for a page and records the returned task's hash with its rank
 * type. onResponse maps each reply back to that rank type through requestKeys and hands the parsed
 * dataList to a FansDataLoader on a new thread, while per-tab loading flags keep a tab from
 * sending a second request.
 */
package com.weldabex.module.fanslist;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.widget.SwipeRefreshLayout;
import com.weldabex.dialog.NetworkHelper;
import com.weldabex.module.MainActivity;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.model.Contact;
import com.weldabex.module.mysetting.ViewPagerAdapter;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.http.NetworkTask;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.widget.ToolbarTitleController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FansListActivity extends ParentActivity implements View.OnClickListener,LoginCallback {
	private final static String TAG24 = "FansListActivity";
	Context activityContext = null;

	// entries are "<request hash>*<rank type>"
	private List<String> requestKeys = new ArrayList<String>();
	/**
	 * Taken from the "public_contactModel" extra. Its site key goes into every hall request, and
	 * while it is null requestData sends nothing.
	 */
	Contact xingbiContact;
	ViewPager pager = null;
	/**
	 * These rank types are passed to getHall and are also the cases stopRefresh
	 * switches on. requestData maps tab indexes 0 and 1 to them.
	 */
	static int dayType = 1;
	static int weekType = 2;
	private TextView dayTitle = null;
	private TextView weekTitle = null;
	private ImageView titleCursor = null;
	FansListAdapter dayAdapter = null;
	FansListAdapter weekAdapter = null;
	List<Contact> dayFans = new ArrayList<Contact>();
	List<Contact> weekFans = new ArrayList<Contact>();
	/**
	 * Rank type of the reply last matched in onResponse. It keeps its old value when no entry in
	 * requestKeys matches, and it decides which tab is stopped and which toast is shown when the
	 * JSON cannot be parsed.
	 */
	int requestType;
	SwipeRefreshLayout dayRefresh;
	SwipeRefreshLayout weekRefresh;
	ListView dayList;
	ListView weekList;
	private int dayPage = 1;
	private int weekPage = 1;
	/**
	 * Read by loadMore: 1 restarts the tab at page 1, 2 moves on to the next page, and any other
	 * value resends the current page number.
	 */
	int dayPageMode = 1;
	int weekPageMode = 1;
	/**
	 * Cleared by selectTab just before the tab's first load. loadMore sets it back when there is
	 * no network and the list is still empty, so the next selection of the tab tries again.
	 */
	private boolean dayFirstLoad = true;
	private boolean weekFirstLoad = true;
	/**
	 * Set by loadMore before a request and cleared only by stopRefresh or stopAllRefresh. While it
	 * is true, loadMore ignores further calls for that tab.
	 */
	private boolean dayLoading = false;
	private boolean weekLoading = false;
	boolean dayHasMore = true;
	boolean weekHasMore = true;

	private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

	Handler handler = new FansListHandler(this);
	private SwipeRefreshLayout.OnRefreshListener refreshListener = new RefreshListener(this);
	private AbsListView.OnScrollListener dayScrollListener = new FirstListScrollListener(this);
	private AbsListView.OnScrollListener weekScrollListener = new SecondListScrollListener(this);

	@Override
	protected void initViews() {
		activityContext = this;
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_fans);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
			xingbiContact = (Contact) bundle.get("public_contactModel");

		dayTitle = (TextView) findViewById(R.id.fans_day_title);
		weekTitle = (TextView) findViewById(R.id.fans_week_title);
		titleCursor = (ImageView) this.findViewById(R.id.fans_title_hor_view);

		android.widget.FrameLayout.LayoutParams para;
		// The cursor view spans half the screen width, which is one tab's share.
		para = new FrameLayout.LayoutParams(MainActivity.screenWidth / 2, FrameLayout.LayoutParams.MATCH_PARENT);
		titleCursor.setLayoutParams(para);

		initCursor();
		initPagers();
		initTitles();
	}

	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {

	}

	@Override
	protected IntentFilter getPauseFilter() {
		return null;
	}

	@Override
	public void onResponse(String requestKey, String result, ErrorInfo error) {
		// Every reply, failed or not, ends the spinner and clears the loading flag of both tabs,
		// not only of the tab that sent the request.
		stopAllRefresh();
		if (error.code != 0)
			return;
		// requestKey is read as "<path>#<hash>", and the text after the first "#" is compared with
		// the hash part of each stored entry. For example, a reply key ending "#4711" matches the
		// entry "4711*2", so requestType becomes 2, the week type.
		int index = requestKey.indexOf("#");
		String key = requestKey.substring(index + 1, requestKey.length());

		for (int i = 0; i < requestKeys.size(); i++) {
			int indexString = requestKeys.get(i).indexOf("*");
			if (requestKeys.get(i).substring(0, indexString).equals(key)) {
				requestType = Integer.parseInt(requestKeys.get(i).substring(indexString + 1, requestKeys.get(i).length()));
				AppLog.log(TAG24, "****************************" + requestKeys.get(i).substring(indexString + 1, requestKeys.get(i).length()));
				break;
			}
		}

		String requestString = requestKey.substring(0, index);
		if ("mapi/rank/hall.html".equals(requestString)) {
			JSONObject json;
			try {
				json = new JSONObject(result);
				if (error.code == 0) {
					JSONArray jsonArray = json.getJSONArray("dataList");
					AppLog.log(TAG24, (result));
					// Turning the array into list entries is left to FansDataLoader, which runs
					// off the UI thread and is given this activity.
					new Thread(new FansDataLoader(this, jsonArray)).start();
				} else {
					stopAllRefresh();
				}
			} catch (JSONException e) {
				AppLog.log(TAG24, "解析Json失败-->" + e);
				// On a parse failure only the tab matching requestType is stopped, and a toast is
				// shown for that tab.
				stopRefresh(requestType);
				if (requestType == dayType)
					ToastUtils.showToast(activityContext, ResourcesUtil.getString2(activityContext, R.string.get_week_fail), ToastUtils.DURATION_SHORT);
				else if (requestType == weekType)
					ToastUtils.showToast(activityContext, ResourcesUtil.getString2(activityContext, R.string.get_month_fail), ToastUtils.DURATION_SHORT);
				return;
			}
		} else {
			return;
		}
	}

	@Override
	public void onRequestCancelled(String requestKey, String result) {
		stopAllRefresh();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.fans_day_title:
			dayTitle.setTextColor(Color.WHITE);
			weekTitle.setTextColor(Color.parseColor("#8f8f8f"));
			pager.setCurrentItem(0);
			break;
		case R.id.fans_week_title:
			weekTitle.setTextColor(Color.WHITE);
			dayTitle.setTextColor(Color.parseColor("#8f8f8f"));
			pager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		if (handler != null) {
			// Passing null removes every pending message and callback, so none of them reaches
			// this activity after it is destroyed.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	public void setUpToolbarTitles(ToolbarTitleController titleController) {
		titleController.resetTitleBar();
		titleController.setToolbarVisibility(View.VISIBLE);
		titleController.setLeftText(0, R.drawable.btn_back_selector, 0); // 左边返回键；
		titleController.setTitle(R.string.fans_list, 0, 0);	
	}

	@Override
	public boolean onToolbarItemSelected(int id) {
		switch (id) {
		// tv_left is the back button set up in setUpToolbarTitles.
		case R.id.tv_left:
			onBackPressed(); // 返回
			break;
		}


		// Even after the back press is handled, the id is still passed on to the parent class.
		return super.onToolbarItemSelected(id);
	}

	@Override
	public String getPageName(){
		return "FansListActivity";
	}
	private void initCursor() {
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.top_bottom_redline);
		int cursorWidth = bmp.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		// 获取屏幕分辨率
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Left inset that centres the red-line bitmap within one tab's half of the screen. With a
		// 1080-pixel-wide display and a 200-pixel bitmap, the inset is (540 - 200) / 2 = 170
		// pixels.
		int offset = (dm.widthPixels / 2 - cursorWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		titleCursor.setImageMatrix(matrix);
	}

	private void initPagers() {		
		getLayoutInflater();
		LayoutInflater inflater = LayoutInflater.from(this);
		View dayView = inflater.inflate(R.layout.day_fans_item, null);
		View weekView = inflater.inflate(R.layout.week_fans_item, null);
		ArrayList<View> views = new ArrayList<View>();
		views.add(dayView);
		views.add(weekView);

		dayRefresh = (SwipeRefreshLayout) dayView.findViewById(R.id.day_swipe);
		weekRefresh = (SwipeRefreshLayout) weekView.findViewById(R.id.week_swipe);
		dayList = (ListView) dayView.findViewById(R.id.fans_day_list);
		weekList = (ListView) weekView.findViewById(R.id.fans_week_list);
		dayList.setOnItemClickListener(itemClickListener);
		weekList.setOnItemClickListener(itemClickListener);
		dayList.setAdapter(dayAdapter);
		weekList.setAdapter(weekAdapter);
		dayRefresh.setOnRefreshListener(refreshListener);
		weekRefresh.setOnRefreshListener(refreshListener);
		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(views);
		pager = (ViewPager) findViewById(R.id.fans_listpager);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(0);
		// With only two pages, a limit of 1 keeps both lists attached, so switching tabs does not
		// rebuild either one.
		pager.setOffscreenPageLimit(1);
		pager.addOnPageChangeListener(new PageChangeListener(titleCursor));
		PageChangeListener.setPageListener(new PageSelectListener(this));
		// The page listener is added after setCurrentItem(0), so the first tab is selected here
		// directly to start its first load.
		selectTab(pager.getCurrentItem());
	}

	final void selectTab(int tabNo) {
		switch (tabNo) {
		case 0:
			dayTitle.setTextColor(Color.parseColor("#ffffff"));
			weekTitle.setTextColor(Color.parseColor("#8f8f8f"));
			// The first load runs only while the list is empty and the flag is still set. The flag
			// is cleared before loadMore runs. The scroll listener is attached only from this
			// point, so scrolling cannot page the list before the first request has been sent.
			if (dayFans.size() == 0 && dayFirstLoad) {
				dayFirstLoad = false;
				dayRefresh.setRefreshing(true);
				loadMore();					
				dayList.setOnScrollListener(dayScrollListener);
			}
			break;
		case 1:
			dayTitle.setTextColor(Color.parseColor("#8f8f8f"));
			weekTitle.setTextColor(Color.parseColor("#ffffff"));
			if (weekFans.size() == 0 && weekFirstLoad) {
				weekFirstLoad = false;
				weekRefresh.setRefreshing(true);
				loadMore();
				weekList.setOnScrollListener(weekScrollListener);
			}
			break;
		default:
			break;
		}
	}

	private void initTitles() {
		dayTitle = (TextView) findViewById(R.id.fans_day_title);
		weekTitle = (TextView) findViewById(R.id.fans_week_title);
		dayTitle.setText(ResourcesUtil.getString2(activityContext, R.string.day_fans_list));
		weekTitle.setText(ResourcesUtil.getString2(activityContext, R.string.week_fans_list));
		dayTitle.setOnClickListener(this);
		weekTitle.setOnClickListener(this);
	}

	/**
	 * Requests 20 entries per page for the given tab index, and sends nothing while xingbiContact
	 * is null. The task hash is stored with the rank type so onResponse can match the reply.
	 */
	private void requestData(int type) {
		switch (type) {
		case 0:
			if (xingbiContact != null) {
				NetworkTask networkTaskObj = (NetworkTask) ApiRequests.getHall(activityContext, "" + xingbiContact.getSiteKey(), "" + dayType, 20, dayPage, this);
				requestKeys.add(networkTaskObj.hashCode() + "*" + dayType);
			}
			break;
		case 1:
			if (xingbiContact != null) {
				NetworkTask networkTaskObj = (NetworkTask) ApiRequests.getHall(activityContext, "" + xingbiContact.getSiteKey(), "" + weekType, 20, weekPage, this);
				requestKeys.add(networkTaskObj.hashCode() + "*" + weekType);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * msg is a rank type: 1 is dayType and 2 is weekType while those fields keep their initial
	 * values. Any other value does nothing.
	 */
	final void stopRefresh(int msg) {
		switch (msg) {
		case 1:
			dayRefresh.setRefreshing(false);
			dayLoading = false;
			break;
		case 2:
			weekRefresh.setRefreshing(false);
			weekLoading = false;
			break;

		default:
			break;
		}
	}

	private void stopAllRefresh() {
		dayRefresh.setRefreshing(false);
		dayLoading = false;
		weekRefresh.setRefreshing(false);
		weekLoading = false;
	}

	@Override
	public void onBackPressed() {
		// The activity is closed through ViewManager instead of the default back handling, then
		// out_to_right is applied as the exit animation with no_anim as the enter animation.
		ViewManager.getInstance().finishActivity(this);
		this.overridePendingTransition(R.anim.no_anim,R.anim.out_to_right);
	}

	final void loadMore() {		
		// Works on whichever page is currently showing, not on a tab passed in.
		if (NetworkHelper.getInstance().isNetworkAvailable()) {
			switch (pager.getCurrentItem()) {
			case 0:
				if (!dayLoading) {
					dayLoading = true;
					// Page number for the request: mode 1 resets it to page 1, and mode 2 adds
					// one, so page 3 becomes page 4.
					if (dayPageMode == 1)
						dayPage = 1;
					else if (dayPageMode == 2)
						dayPage++;
					requestData(pager.getCurrentItem());
				}
				break;
			case 1:
				if (!weekLoading) {
					weekLoading = true;
					if (weekPageMode == 1)
						weekPage = 1;
					else if (weekPageMode == 2)
						weekPage++;
					requestData(pager.getCurrentItem());
				}
				break;
			default:
				break;
			}
		} else {
			// 网络无连接
			if (pager.getCurrentItem() == 0) {
				// Without a network the current tab's spinner and loading flag are cleared. If its
				// list is still empty, the tab also gets its first-load flag back, so selecting
				// the tab again retries.
				stopRefresh(dayType);
				if (dayFans.size() == 0)
					dayFirstLoad = true;
			} else if (pager.getCurrentItem() == 1) {
				stopRefresh(weekType);
				if (weekFans.size() == 0)
					weekFirstLoad = true;
			}
			ToastUtils.showToast(activityContext, ResourcesUtil.getString2(activityContext, R.string.server_content_err), 0);
		}
	}
}
