/*
 * Location picker screen whose list starts with a "hide position" entry and, if the intent carries
 * a non-empty "city" extra, a city entry. initData starts device location under a cancelable
 * progress dialog and wires the search box and the list to listener objects that each receive this
 * activity. searchKeyword and searchNearby build queries from the shared fields keyword, cityCode,
 * searchPage, nearbyPage and location, then deliver results asynchronously to those listeners.
 * Tapping the search field enters keyboard-search mode and empties the list; cancel or back calls
 * resetSearch, which rebuilds the default list.
 */
package com.weldabex.module.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;
import com.aosp.SwipeRefreshLayout;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.adapter.PoiAdapter;
import com.weldabex.module.tuibo.release.TLPoiItem;
import com.weldabex.utils.LocationHelper;
import com.weldabex.utils.StringUtils;
import com.weldabex.widget.ProgressDialogHelper;
import com.weldabex.widget.ToolbarTitleController;

import java.util.ArrayList;

/**
 * Poi位置选择页面
 */
public class TBLocationActivity extends ParentActivity implements View.OnClickListener {

    
	/**
	 * Returned by getPageName as this screen's page name.
	 */
	private static final String TAG10 = "TBLocation";
	@Override
	public String getPageName() {
		return TAG10;
	}
	Context context = null;
	ArrayList<PoiItem> items = null;
	//关键字搜索后的结果
	ArrayList<PoiItem> searchItems = null;
	//周边搜索后的结果
	ArrayList<PoiItem> nearbyItems = null;
	//false，为供键盘搜索；true，为默认状态
	boolean defaultMode = true;
	//不公开位置
	private TLPoiItem hidePositionItem = null;
	//上一次已选位置
	TLPoiItem selectedItem = null;
	//当前城市，可能为空
	TLPoiItem cityItem = null;
	//自动定位后的当前位置
	LatLonPoint location;

	PoiAdapter adapter;
	LinearLayoutManager layoutManager;
	SwipeRefreshLayout refreshLayout;
	/**顶部、顶部输入框的取消按钮；点击此按钮时，为默认模式**/
	private View cancelView = null;
	EditText searchEdit = null;
	ImageButton switchButton = null;
	/**软件盘控制**/
	InputMethodManager inputMethodManager = null;
	@Override
	protected void initViews() {
		setContentView(R.layout.tuibo_location);
		context = this;
		items = new ArrayList<PoiItem>();
		nearbyItems = new ArrayList<PoiItem>();
		searchItems = new ArrayList<PoiItem>();
		// The hide-position entry has empty and null fields and only a title from resources; it is
		// always added first, here and again in resetSearch.
		hidePositionItem = new TLPoiItem(
				"", 
				null, 
				getResources().getString(R.string.hide_position), 
				"");
		items.add(hidePositionItem);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// If there are no extras, city keeps its empty initial value and no city entry is
			// added, so the adapter's selected title at setSelectedTitle is that empty string.
			city = bundle.getString("city");
			if(!StringUtils.isNullOrEmpty(city)){
				cityItem = new TLPoiItem(
						"", 
						null, 
						city,
						"");
				items.add(cityItem);
			}
		}
		inputMethodManager = 
				(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	@Override
	protected void initData() {
		View searchView = findViewById(R.id.poi_search);
		View searchLayout = searchView.findViewById(R.id.public_search_layout_the_hall);
		searchLayout.setOnClickListener(this);
		cancelView = searchView.findViewById(R.id.tv_cancel_the_hall);
		cancelView.setOnClickListener(this);
		searchEdit = (EditText) searchLayout.findViewById(R.id.tvSearch);
		searchEdit.setOnClickListener(this);
		// 3 is EditorInfo.IME_ACTION_SEARCH, so the keyboard shows a search action that
		// editorActionListener handles.
		searchEdit.setImeOptions(3);
		searchEdit.setOnEditorActionListener(editorActionListener);
		searchEdit.addTextChangedListener(searchWatcher);
		searchEdit.requestFocus();
		searchEdit.requestFocusFromTouch();
		searchEdit.setHint(getResources().getString(R.string.search_position_arounnd));
		switchButton = (ImageButton) searchView.findViewById(R.id.btnswitch);
		switchButton.setOnClickListener(this);
		
		// Location starts before the list is built; the position arrives later through
		// locationResultListener, and searchNearby needs that position in the location field.
		locationHelper = new LocationHelper();
		locationHelper.init(context);
		locationHelper.setLocationCallback(locationResultListener);
		locationHelper.startLocation();
		ProgressDialogHelper.show(context, getResources().getString(R.string.searching_around),true , true);
		layoutManager = new LinearLayoutManager(context);
		refreshLayout =  (SwipeRefreshLayout) findViewById(R.id.refresh_poi);
		// Pull-to-refresh is turned off; more results are loaded through scrollListener instead.
		refreshLayout.setEnabled(false);
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.ptr_poi);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new PoiAdapter(context, items);
		adapter.setSelectedTitle(city);
		adapter.setOnPoiClickListener(itemClickListener);
		recyclerView.setAdapter(adapter);
		recyclerView.addOnScrollListener(scrollListener);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		locationResultListener = null;
		nearbySearchListener = null;
		keywordSearchListener = null;
		// locationHelper is only created in initData, so this check covers destruction before
		// initData has run.
		if(locationHelper != null){
			locationHelper.stopLocation();
		}
	}
	
	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {
		
	}

	@Override
	protected IntentFilter getPauseFilter() {
		// With a null filter and an empty onPauseBroadcast, this screen handles no pause
		// broadcasts.
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_search_layout_the_hall://搜索
		case R.id.tvSearch:
			// Only the first tap that leaves default mode clears the list; later taps find
			// defaultMode already false and keep the search results.
			if(defaultMode){
				items.clear();
				adapter.notifyDataSetChanged();
			}
			defaultMode = false;
			cancelView.setVisibility(View.VISIBLE);
			searchEdit.requestFocus();
			searchEdit.requestFocusFromTouch();
			getToolbarManager().setToolbarVisibility(View.GONE);
			break;
		case R.id.tv_cancel_the_hall:
			resetSearch();
			break;
		case R.id.btnswitch://重置搜索
			// Only clears the text; searchWatcher is notified of the change, and resetSearch hides
			// this button again.
			searchEdit.setText("");
			break;
		}
	}
	
	/**
	 * 网络搜索条件改变
	 */
	PoiSearch.Query query = null;
	String city = "";
	String keyword = "";
	String cityCode = "";
	int searchPage;
	/**
	 * The caller must set keyword, cityCode and searchPage first. Each request asks for one page
	 * of 20 and replaces the shared query field that searchNearby also writes.
	 */
	final void searchKeyword() {
		inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		query = new PoiSearch.Query(keyword, "", cityCode);
		query.setPageNum(searchPage);
		query.setPageSize(20);
		query.setLimitDiscount(false);
		query.setLimitGroupbuy(false);
		PoiSearch poiSearch = new PoiSearch(context, query);
		poiSearch.setOnPoiSearchListener(keywordSearchListener);
		poiSearch.searchPOIAsyn();// 异步搜索
	}
	
	int nearbyPage = 0;
	/**
	 * Searches within 3000 metres of location, using a fixed "|"-separated list of category names.
	 * It uses nearbyPage and cityCode, and its results go to nearbySearchListener.
	 */
	final void searchNearby() {
		inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		query = new PoiSearch.Query("餐饮服务|购物服务|风景名胜|汽车服务|汽车销售|汽车维修|摩托车服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施", "", cityCode);
		query.setPageSize(20);
		query.setPageNum(nearbyPage);
		PoiSearch poiSearch = new PoiSearch(context, query);
		PoiSearch.SearchBound bound =new PoiSearch.SearchBound(location, 3000);
		poiSearch.setBound(bound);
		poiSearch.setOnPoiSearchListener(nearbySearchListener);
		poiSearch.searchPOIAsyn();
	}

	@Override
	public boolean onToolbarItemSelected(int viewId) {
		switch (viewId) {
        case R.id.tv_left:
            // Same finish and slide-out animation as the default branch of onBackPressed.
            ViewManager.getInstance().finishActivity((Activity) context);
            overridePendingTransition(R.anim.no_anim, R.anim.out_to_right);
            break;
        }
        return true;
	}
	
	@Override
	public void setUpToolbarTitles(ToolbarTitleController toolbarController) {
		toolbarController.setTitle(getResources().getString(R.string.poi_location),0,0);
		toolbarController.setLeftText(0,R.drawable.btn_back_selector,0);
	}
	
	@Override
    public void onBackPressed() {
		// In search mode, back returns to the default list instead of closing the screen.
		if(!defaultMode){
			resetSearch();
		}else{
			ViewManager.getInstance().finishActivity(this);
			overridePendingTransition(R.anim.no_anim, R.anim.out_to_right);
		}
    }

	private void resetSearch() {
		inputMethodManager.hideSoftInputFromWindow(
				searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		defaultMode = true;
		searchEdit.setText("");
		switchButton.setVisibility(View.GONE);
		cancelView.setVisibility(View.GONE);
		getToolbarManager().setToolbarVisibility(View.VISIBLE);
		// The list is rebuilt in a fixed order: hide entry, last selected item, city, then cached
		// nearby results. For example, with a selection, a city and 20 nearby items the list has
		// 23 entries, more than 20, so hasMore becomes true. It is never set back to false here.
		items.clear();
		items.add(hidePositionItem);
		if(selectedItem != null)
			items.add(selectedItem);
		if(cityItem != null)
			items.add(cityItem);
		if(nearbyItems != null && nearbyItems.size() > 0){
			items.addAll(nearbyItems);
		}
		adapter.notifyDataSetChanged();
		if(items.size() > 20){
			hasMore = true;
		}
	}
	
	/**
	 * Matches the page size of 20 that both searches request.
	 */
	private final int pageSize = 20;  
	/**
	 * Flags shared with the scroll and search listeners: loading and loadingMore track requests in
	 * progress, and hasMore tells whether another page may exist.
	 */
	boolean loading = false;
	private LocationHelper locationHelper = null;
	boolean hasMore = false;
	boolean refreshing = false;
	boolean loadingMore = false;
	
	/**
	 * PoiAdapter的监听器
	 */
	private PoiAdapter.PoiClickListener itemClickListener = new PoiChooseListener(this);
	
	
	/**
	 * View的自动滚动监听器
	 */
	private RecyclerView.OnScrollListener scrollListener =new LoadMoreScrollListener(this);
	
	
	/**
	 * 本地搜索条件
	 */
	private TextWatcher searchWatcher = new SearchTextWatcher2(this);
	
	/**
	 * 键盘搜索监听器
	 */
	private TextView.OnEditorActionListener editorActionListener = new SearchActionListener(this);
	
	
	/**
	 * 新网络监听
	 */
	private PoiSearch.OnPoiSearchListener keywordSearchListener =new PoiSearchResultListener(this);
	
	
	/**
	 * 周边搜索监听器
	 */
	private PoiSearch.OnPoiSearchListener nearbySearchListener = new TBLocationPoiListener(this);
	/**
	 * 定位监听器
	 */
	private LocationHelper.LocationCallback locationResultListener = new TBLocationLocateListener(this);
}
