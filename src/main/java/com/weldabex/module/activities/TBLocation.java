/*
 * Location picker that shows a list of places and a keyword search bar. initData seeds the shared
 * items list with a "不显示位置" entry and, if the "city" extra is non-empty, a city entry. initViews
 * then starts LocationHelper with GPS on, shows a progress dialog and binds the adapter to that
 * same items list. Listener objects for location, keyword search, nearby search, editor actions,
 * text changes, adapter clicks and scrolling are each built with this activity and share its
 * non-private fields (items, pageNum, searchPage, hasMore, loading, defaultMode). Tapping the
 * search bar switches to search mode; cancel or back rebuilds the default list.
 */
package com.weldabex.module.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;
import com.aosp.SwipeRefreshLayout;
import com.weldabex.module.ActivityStack;
import com.weldabex.module.MainActivity;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.adapter.PoiListAdapter;
import com.weldabex.module.tuibo.release.TLPoiItem;
import com.weldabex.utils.LocationHelper;
import com.weldabex.utils.StringUtils;
import com.weldabex.widget.ProgressDialogHelper;
import com.weldabex.widget.NavigationBarLayout;

import java.util.ArrayList;

/**
 * 	位置搜索界面
 * @create_extra_bundle
 *	bundle:
 *		city: String,所在城市
 */
public class TBLocation extends ParentActivity implements View.OnClickListener {

	private static final String TAG = "TBLocation";
	Context context = null;
	
	private NavigationBarLayout navBar = null;
	
	/*adapter相关*/
	SwipeRefreshLayout swipeRefresh ;
	private RecyclerView poiRecycler;
	PoiListAdapter adapter;
	LinearLayoutManager layoutManager;
	/**
	 * Page index for keyword searches only; nearby searches page through searchPage instead.
	 */
	int pageNum; 
	LatLonPoint centerPoint;
	ArrayList<PoiItem> items = null;
	ArrayList<PoiItem> nearbyItems = null;
	ArrayList<PoiItem> recentItems = null;
	/**
	 * Decides whether the first tap on the search bar clears the list and whether back leaves the
	 * screen or just returns to the default list.
	 */
	boolean defaultMode = true;//是否是默认状态（非输入模式）
	private TLPoiItem noLocationItem = null;//不显示位置
	TLPoiItem currentItem = null;//当前位置
	TLPoiItem cityItem = null;//所在城市
	
	private PoiSearch poiSearch = null;//高德poi搜索
	PoiSearch.Query query = null;
	
	private View searchBar = null;//带输入框的搜索条
	private View searchLayout = null;//搜索栏
	private View cancelButton = null;//取消按钮
	EditText searchInput = null;//搜索输入框
	ImageButton switchButton = null;
	InputMethodManager inputMethodManager = null;
	
	String city = "";//所在城市
	String keyword = "";
	String cityCode = "";
	
	private LocationHelper locationHelper = null;
	
	private PoiListAdapter.PoiClickListener adapterListener = new AdapterListener(this);
	
	private RecyclerView.j scrollListener = new ScrollListener(this);

	boolean hasMore = false;//还有更多条目
	boolean loading = false;//加载数据中
	
	@Override
	protected void initData() {
		// The layout is set here, before initViews calls findViewById.
		setContentView(R.layout.tuibo_location);
		context = this;
		items = new ArrayList<PoiItem>();
		recentItems = new ArrayList<PoiItem>();
		nearbyItems = new ArrayList<PoiItem>();
		// The no-location entry always sits at index 0; the city entry, when present, comes right
		// after it.
		noLocationItem = new TLPoiItem("", null, "不显示位置","");
		items.add(noLocationItem);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			// Without extras, city keeps its "" default and no city entry is added.
			city = bundle.getString("city");
			if(!StringUtils.isEmpty(city)) {
				cityItem = new TLPoiItem("", null, city,"");
				items.add(cityItem);
			}
		}
		inputMethodManager =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void initViews() {
		initNavBar();
		searchBar = findViewById(R.id.poi_search);
		searchLayout = searchBar.findViewById(R.id.public_search_layout_the_hall);
		searchLayout.setOnClickListener(this);
		cancelButton = searchBar.findViewById(R.id.tv_cancel_the_hall);
		cancelButton.setOnClickListener(this);
		searchInput = (EditText) searchLayout.findViewById(R.id.tvSearch);
		searchInput.setOnClickListener(this);
		searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// The search IME action set just above is delivered to editorListener.
		searchInput.setOnEditorActionListener(editorListener);
		searchInput.addTextChangedListener(searchWatcher);
		searchInput.requestFocus();
		searchInput.requestFocusFromTouch();
		searchInput.setHint("搜索附近位置");
		switchButton = (ImageButton) searchBar.findViewById(R.id.btnswitch);
		switchButton.setOnClickListener(this);
		locationHelper = new LocationHelper();
		locationHelper.init(context);
		locationHelper.setLocationCallback(locationListener);
		locationHelper.setOpenGps(true);
		locationHelper.start();
		ProgressDialogHelper.show(context, "正在搜索附近的位置", true, true);
		layoutManager = new LinearLayoutManager(context);
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh_poi);
		// Pull-to-refresh is switched off; the layout is used only to hold the list.
		swipeRefresh.setEnabled(false);
		poiRecycler = (RecyclerView)findViewById(R.id.ptr_poi);
		poiRecycler.a(layoutManager);
		// The adapter is given the items list itself, so clear and add calls on items elsewhere
		// change what it shows once it is notified.
		adapter = new PoiListAdapter(context, items);
		adapter.setCity(city);
		adapter.setOnPoiClickListener(adapterListener);
		poiRecycler.a(adapter);
		poiRecycler.a(scrollListener);
	}

	/**
	 * 	高德poi搜索关键字定位
	 */
	final void searchKeyword() {
		// Each call builds a new query from keyword, an empty type and cityCode, and replaces
		// poiSearch; paging uses pageNum with PAGE_SIZE rows.
		query = new PoiSearch.Query(keyword, "", cityCode);
	    query.setPageNum(pageNum);
	    query.setPageSize(PAGE_SIZE);
	    query.setLimitDiscount(false);
	    query.setLimitGroupbuy(false);
		poiSearch = new PoiSearch(context, query);
		poiSearch.setOnPoiSearchListener(keywordListener);
		poiSearch.searchPOIAsyn();
	}
	
	/**
	 * 	高德poi搜索周边场所
	 */
	final void searchNearby() {
		query = new PoiSearch.Query("餐饮服务|购物服务|风景名胜|汽车服务|汽车销售|汽车维修|摩托车服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施",
	    		"", cityCode);
	    query.setPageSize(PAGE_SIZE);
	    // Unlike searchKeyword this pages with searchPage, and the PoiSearch object is not kept in
	    // a field.
	    query.setPageNum(searchPage);
	    PoiSearch search = new PoiSearch(context, query);
	    // Results are limited to a circle of radius 3000 around centerPoint, so centerPoint must
	    // be set before this runs.
	    search.setBound(new PoiSearch.SearchBound(centerPoint, 3000));
		search.setOnPoiSearchListener(nearbyListener);
		search.searchPOIAsyn();
	}
	
	int searchPage = 0;
	
	/**
	 * 20 rows per page, used by both searches and by the hasMore check in resetToDefault.
	 */
	private final int PAGE_SIZE = 20;
	
	boolean nearbyEnabled = false;
	private PoiSearch.OnPoiSearchListener keywordListener = new KeywordListener(this);

	private PoiSearch.OnPoiSearchListener nearbyListener = new NearbyListener(this);
	
	private LocationHelper.LocationCallback locationListener = new LocationListener(this);
	
	private void initNavBar() {
		navBar = (NavigationBarLayout) findViewById(R.id.nv_location);
		navBar.setLeftLayoutVisibility(0);
		navBar.setLeftButtonDrawable(R.drawable.btn_back_selector);
		navBar.setLeftButtonClickListener(this);
		navBar.setLeftButtonVisibility(0);
		navBar.setTitle(getResources().getString(R.string.location));
		navBar.setRightButtonVisibility(View.INVISIBLE);
		// With a 1080 px screen and fifty_dp at 150 px, the title may be at most 1080 - 2*150 =
		// 780 px wide.
		int padding = context.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.fifty_dp);
		// 标题宽度为屏幕宽度减去两侧按钮的宽度
		navBar.setTitleMaxWidth(MainActivity.screenWidth - padding*2);
	}

	@Override
	protected void onReceive(Context context, Intent intent) {
	}

	@Override
	protected IntentFilter createIntentFilter() {
		return null;
	}
	
	/**
	 * 搜索框回车键监听
	 */
	private TextView.OnEditorActionListener editorListener = new EditorListener(this);
	
	/**
	 * 	搜索词监听
	 */
	private TextWatcher searchWatcher = new SearchWatcher(this);

	/*view点击事件*/
	@Override
	public void onClick(View v) {
		// The back button is checked before the switch; its id matches none of the cases, so only
		// this branch runs for it.
		if(v.getId() == navBar.getLeftButtonId()){
			ActivityStack.getInstance().popActivity(this);
			overridePendingTransition(R.anim.no_anim, R.anim.out_to_right);
		}
		switch (v.getId()) {
		case R.id.tvSearch:
		case R.id.public_search_layout_the_hall:
			// Only the first tap out of default mode empties the list; later taps in search mode
			// keep the results shown.
			if(defaultMode) {
				items.clear();
				adapter.d();
			}
			defaultMode = false;
	 		cancelButton.setVisibility(View.VISIBLE);
	 		searchInput.requestFocus();
	 		searchInput.requestFocusFromTouch();
	 		navBar.setVisibility(View.GONE);
			break;
		case R.id.tv_cancel_the_hall:
			resetToDefault();
			break;
		case R.id.btnswitch:
			searchInput.setText("");
			break;
		default:
			break;
		}
	}
	
	private void resetToDefault() {
		// The list is rebuilt in a fixed order: no-location entry, current location, city, then
		// recent places, each added only if present.
		inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		defaultMode = true;
		searchInput.setText("");
		switchButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
		navBar.setVisibility(View.VISIBLE);
		items.clear();
		items.add(noLocationItem);
		if(currentItem != null) {
			items.add(currentItem);
		}
		if(cityItem != null) {
			items.add(cityItem);
		}
		if(recentItems != null && recentItems.size() > 0) {
			items.addAll(recentItems);
		}
		adapter.d();
		// hasMore is only ever set to true here, never cleared. For example 1 + 1 + 1 + 18 recent
		// = 21 items, which is more than 20, so it becomes true.
		if(items.size() > PAGE_SIZE) {
			hasMore = true;
		}
	}

	@Override
	public void onBackPressed() {
		// In search mode back returns to the default list; only in default mode does it leave the
		// screen with a slide-out animation.
		if(!defaultMode) {
			resetToDefault();
		} else {
			ActivityStack.getInstance().popActivity(this);
			overridePendingTransition(R.anim.no_anim, R.anim.out_to_right);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener fields are cleared after super.onDestroy, and the location helper is
		// stopped if initViews created it.
		locationListener = null;
		nearbyListener = null;
		keywordListener = null;
		if(locationHelper != null) {
			locationHelper.stop();
		}
	}
	
}
