/*
 * Shows a contact's fan rankings on two swipeable list pages (tab 0 and tab 1), each loaded in
 * pages of 20 from the "mapi/rank/hall.html" endpoint. initView reads the target contact, sizes
 * the cursor line and builds the pager and titles; initPager ends by calling onPageSelected, which
 * starts each tab's first load only while its list is empty. loadMore picks the page number and
 * calls loadRankList, which records a request key so onResponse can tell which tab a reply belongs
 * to. Replies are parsed on a background thread, and stopRefresh or stopAllRefresh clear the
 * spinners and the per-tab loading flags that block duplicate requests.
 */
package com.weldabex.module.near;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.aosp.SwipeRefreshLayout;
import com.weldabex.common.BirthdayTextWatcher;
import com.weldabex.module.ActivityStack;
import com.weldabex.module.MainActivity;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.model.ContactModel;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.callback.BindCallback;
import com.weldabex.utils.http.HttpRequester;
import com.weldabex.utils.http.HttpResult;
import com.weldabex.utils.http.response.RankResponse;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.AppLog;
import com.weldabex.widget.NavigationBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 粉丝榜
 */
public class FansListActivity extends ParentActivity implements View.OnClickListener, BindCallback {

	private final static String TAG = "FansListActivity";
	
	/** 请求类型：周排行 */ 
	static int WEEK_TYPE = 1 ;
	/** 请求类型：月排行 */ 
	static int MONTH_TYPE = 2 ;

	Context context = null;
	/** 当前选中的联系人信息 */
	ContactModel contactModel;

	public static Map<String, String> dataMapK = new HashMap<String, String>();
	public static Map<String, String> dataMapL = new HashMap<String, String>();
	public static Map<String, String> dataMapM = new HashMap<String, String>();
	public static Map<String, String> dataMapN = new HashMap<String, String>();

	private ImageView cursorView;
	private TextView dayTitle = null;
	private TextView weekTitle = null;
	
	private NavigationBarLayout navBar = null;
	
	private int cursorWidth = 0;// 图片宽度
	private int cursorOffset = 0;// 偏移量

	/**
	 * Each entry is the hash of the RankResponse returned by requestRankHall, then "*", then the
	 * type code sent (1 or 2). Entries are only ever appended, so onResponse matches replies
	 * against every request made so far.
	 */
	private List<String> requestKeys= new ArrayList<String>();
	/**
	 * Set by onResponse to the type code of the matched request; if no key matches, the previous
	 * value is kept.
	 */
	int requestType;

	@Override
	protected void initContext() {
		context = this;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_fans);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Both fields come from the same extra. Without extras targetContact stays null, and
			// loadRankList then sends no request.
			contactModel = (ContactModel) extras.get("public_contactModel");
			targetContact= (ContactModel) extras.get("public_contactModel");
		}

		dayTitle = (TextView) findViewById(R.id.fans_day_title);
		weekTitle = (TextView) findViewById(R.id.fans_week_title);

		cursorView = (ImageView) findViewById(R.id.fans_title_hor_view);
		// The cursor line spans half the screen, one half per tab.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(MainActivity.screenWidth/2,
				FrameLayout.LayoutParams.MATCH_PARENT);
		cursorView.setLayoutParams(lp);
		initCursor();
		
		initPager();
		initTitles();
	}

	/**
	 * 初始化图片的位移像素
	 */
	public void initCursor() {
		cursorWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.top_bottom_redline).getWidth();// 获取图片宽度

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度

		cursorOffset = screenW / 2;// 计算偏移量
		// Centres the line image inside its half. For example, a 1080 px screen and a 60 px image
		// give (540 - 60) / 2 = 240 px.
		cursorOffset = (cursorOffset - cursorWidth) / 2;

		// 设置初始偏移
		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset, 0);
		// 通过ImageView设置偏移
		cursorView.setImageMatrix(matrix);
	}
	private ArrayList<View> pageViews;
	private View dayView;
	private View weekView;
	
	ViewPager viewPager;
	int dayPage = 1;// 日排行的页数
	int weekPage = 1;// 周排行的页数
	
	/**
	 * Cleared when a tab's first load starts. loadMore sets it back to true when offline, so the
	 * next onPageSelected for that tab tries again.
	 */
	boolean dayNeedLoad= true;
	boolean weekNeedLoad= true;
	
	SwipeRefreshLayout dayRefresh; 
	SwipeRefreshLayout weekRefresh;
	
	ListView dayList;
	ListView weekList;
	
	/**
	 * cursorView must already be set, because the PageChangeListener is built with it. The title
	 * views must exist before the final onPageSelected call colours them.
	 */
	private  void initPager() {
		// 建立要切换的view页
		LayoutInflater inflater = getLayoutInflater();
		inflater = LayoutInflater.from(FansListActivity.this);
		dayView = inflater.inflate(R.layout.day_fans_item, null);
		weekView = inflater.inflate(R.layout.week_fans_item, null);
		pageViews = new ArrayList<View>();
		pageViews.add(dayView);
		pageViews.add(weekView);
		dayRefresh = (SwipeRefreshLayout) dayView.findViewById(R.id.day_swipe);
		weekRefresh = (SwipeRefreshLayout) weekView.findViewById(R.id.week_swipe);
		
		
		dayList = (ListView)dayView.findViewById(R.id.fans_day_list);
		weekList = (ListView)weekView.findViewById(R.id.fans_week_list);
		
		dayList.setOnItemClickListener(itemClickListener);
		weekList.setOnItemClickListener(itemClickListener);
		
		dayList.setAdapter(dayAdapter);
		weekList.setAdapter(weekAdapter);
		
		dayRefresh.setOnRefreshListener(refreshListener);
		weekRefresh.setOnRefreshListener(refreshListener);

		// 设置适配器
		FansPagerAdapter mpagerAdapter = new FansPagerAdapter(pageViews);
		viewPager = (ViewPager) findViewById(R.id.fans_listpager);
		viewPager.a(mpagerAdapter);
		viewPager.a(0);
		viewPager.b(1);
		viewPager.a(new PageChangeListener(cursorView));
		initNavBar();
		PageChangeListener.setNavCallback(new NavCallback(this));
		// Runs the selection logic once for the starting page, so the first tab loads without any
		// swipe.
		onPageSelected(viewPager.c());
	}
	
	final void onPageSelected(int position) {
		switch (position) {
		case 0:
			dayTitle.setTextColor(Color.parseColor("#ffffff"));
			weekTitle.setTextColor(Color.parseColor("#8f8f8f"));
			// The first load runs only while the list is empty and the flag is still set, so
			// returning to a filled tab does not reload it.
			if(dayData.size()==0&&dayNeedLoad){
				dayNeedLoad= false;
				dayRefresh.setRefreshing(true);
				loadMore();
				// The scroll listener is attached only here, so scroll-driven paging begins after
				// the first load has been requested.
				dayList.setOnScrollListener(dayScrollListener);
			}
			break;
		case 1:
			dayTitle.setTextColor(Color.parseColor("#8f8f8f"));
			weekTitle.setTextColor(Color.parseColor("#ffffff"));
			if(weekData.size()==0&&weekNeedLoad){
				weekNeedLoad= false;
				weekRefresh.setRefreshing(true);
				loadMore();
				weekList.setOnScrollListener(weekScrollListener);
			}
			break;
		}
	}
	public void initTitles() {

		dayTitle = (TextView) findViewById(R.id.fans_day_title);
		weekTitle = (TextView) findViewById(R.id.fans_week_title);

		dayTitle.setText(ResourcesUtil.getString(context,R.string.day_fans_list));
		weekTitle.setText(ResourcesUtil.getString(context,R.string.week_fans_list));

		dayTitle.setOnClickListener(this);
		weekTitle.setOnClickListener(this);
	}

	@Override
	protected void onReceive(Context context, Intent intent) {

	}

	@Override
	protected IntentFilter getReceiverFilter() {
		// Supplies no intent filter, and onReceive is left empty.
		return null;
	}

	/**
	 * 标题栏初始化.
	 */
	private void initNavBar() {
		navBar = (NavigationBarLayout) findViewById(R.id.navBar);
		// 0 and 4 match View.VISIBLE and View.INVISIBLE, so the back button and title show and the
		// right button keeps its space hidden.
		navBar.setLeftButtonVisibility(0);
		navBar.setTitleVisibility(0);
		navBar.setRightButtonVisibility(4);
		navBar.setTitle((CharSequence) ResourcesUtil.getString(context,R.string.fans_list));
		navBar.setLeftButtonImage(R.drawable.btn_back_selector);
		navBar.setLeftButtonClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.fans_day_title:
			dayTitle.setTextColor(Color.WHITE);
			weekTitle.setTextColor(Color.parseColor("#8f8f8f"));
			viewPager.a(0);

			break;
		case R.id.fans_week_title:
			weekTitle.setTextColor(Color.WHITE);
			dayTitle.setTextColor(Color.parseColor("#8f8f8f"));
			viewPager.a(1);
			break;
		// Finishes the activity the same way as onBackPressed, through ActivityStack with the
		// slide-out animation.
		case R.id.ivNavLeft: // 返回
			ActivityStack.getInstance().finishActivity(this);
			overridePendingTransition(R.anim.no_anim, R.anim.out_to_right);
			break;
		}
	}
	/**  日、周排行数据集合 */
	List<ContactModel> dayData = new ArrayList<ContactModel>();
	List<ContactModel> weekData = new ArrayList<ContactModel>();
	
	/** 日、周排行适配器 */
	FansAdapter dayAdapter = null;
	FansAdapter weekAdapter = null;
	
	/**
	 * Tab 0 sends type code 1 with dayPage, and tab 1 sends type code 2 with weekPage, always
	 * asking for 20 rows. The code is stored with the request key so replies can be routed back to
	 * the right tab.
	 */
	public void loadRankList( int type){
//		0为当前是加载日排行的情况
//		1为当前是加载周排行的情况
		switch (type) {
			case 0:
				if (null != targetContact) {
					RankResponse responseK = (RankResponse) HttpRequester.requestRankHall(
							context, String.valueOf(targetContact.getId()),
							String.valueOf(WEEK_TYPE), 20, dayPage, this);
					requestKeys.add(responseK.hashCode()+"*"+WEEK_TYPE);
				}
				break;
			case 1:
				if (null != targetContact) {
					RankResponse responseL = (RankResponse) HttpRequester.requestRankHall(
							context, String.valueOf(targetContact.getId()),
							String.valueOf(MONTH_TYPE), 20, weekPage, this);
					requestKeys.add(responseL.hashCode()+"*"+MONTH_TYPE);
				}
				break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// super is not called; closing goes only through ActivityStack.
		ActivityStack.getInstance().finishActivity(this);
		overridePendingTransition(R.anim.no_anim, R.anim.out_to_right);
	}
	
	ContactModel targetContact;
	AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
	@Override
	public void onResponse(String str, String data, HttpResult httpResult) {
//		请求结束，停止刷新
		this.stopAllRefresh();
		// Both spinners were already stopped above, so a failed result code just ends here.
		if(httpResult.resultCode!=0)
			return;
		
		// str 形如 "url#key"，key 对应 requestKeys 中 "*" 之前的部分
		String url = str.substring(0, str.indexOf("#"));
		// For a reply "mapi/rank/hall.html#12345", url is the part before the first "#" and
		// requestKey is "12345".
		String requestKey = str.substring( str.indexOf("#")+1 , str.length());
		// Continuing that example, an entry "12345*2" matches and sets requestType to 2. The loop
		// stops at the first match.
		for ( int i=0; i<requestKeys.size(); i++) {
			String substring = requestKeys.get(i).substring( 0 ,  requestKeys.get(i).indexOf("*"));
			if(substring.equals(requestKey)){
				requestType =Integer.parseInt( requestKeys.get(i).substring(requestKeys.get(i).indexOf("*")+1, requestKeys.get(i).length()) );
				AppLog.log("FansListActivity", "****************************"+requestKeys.get(i).substring(requestKeys.get(i).indexOf("*")+1, requestKeys.get(i).length()));
				break;
			}
		}			
		JSONObject json = null;
		
			if ("mapi/rank/hall.html".equals(url)) {
				try {
					json = new JSONObject(data);
					if(httpResult.resultCode==0){
						JSONArray dataList = json.getJSONArray("dataList");
						AppLog.log("FansListActivity", data);
						// The dataList array is handed to RankListParser on a new thread, so
						// parsing stays off the UI thread.
						new Thread(new RankListParser(this,dataList)).start();
						
					}else{
						stopAllRefresh();
					}
				} catch (JSONException e) {
					AppLog.log("FansListActivity", "解析Json失败-->" + e);
					// Only the tab matching the request type is reset, and the toast names the
					// week or month list by that same code.
					stopRefresh(requestType);
					if(requestType==WEEK_TYPE){
						ToastUtils.show(context, (CharSequence) ResourcesUtil.getString(context,R.string.get_week_fail), ToastUtils.DEFAULT_DURATION);
					}else if(requestType==MONTH_TYPE){
						ToastUtils.show(context, (CharSequence) ResourcesUtil.getString(context,R.string.get_month_fail), ToastUtils.DEFAULT_DURATION);
					}
				}
			}
	}
	
	@Override
	public void onFailure(String arg0, String arg1) {
//		请求结束，停止刷新
		stopAllRefresh();
	}
	
	/**
	 * The type codes are the ones loadRankList records: 1 for the day tab and 2 for the week tab.
	 * Any other value changes nothing.
	 */
	final void stopRefresh(int type){
		switch (type) {
		case 1:
			dayRefresh.setRefreshing(false);
			dayLoading= false;
			break;
		case 2:
			weekRefresh.setRefreshing(false);
			weekLoading= false;
			break;
		}
	}
	
	/**
	 * Used for every reply and failure, because a reply's tab is not known until its key has been
	 * matched.
	 */
	private void stopAllRefresh(){
		dayRefresh.setRefreshing(false);
		dayLoading= false;
		weekRefresh.setRefreshing(false);
		weekLoading= false;
	}
	
	/** 上一次加载日排行菜单的状态 */
	int dayLoadMode =1;
	/** 上一次加载周排行菜单的状态 */
	int weekLoadMode =1;
	
	boolean reservedFlagS =false;
	boolean reservedFlagT =true;
	boolean reservedFlagU =false;
	boolean reservedFlagV =true;
	
	Handler handler = new RefreshHandler(this);
	
	private SwipeRefreshLayout.OnRefreshListener refreshListener = new RefreshListener(this);
	private AbsListView.OnScrollListener dayScrollListener = new  DayScrollListener(this);
	private AbsListView.OnScrollListener weekScrollListener = new  WeekScrollListener(this);
	
	/**
	 * Set while a tab's request is in flight, so repeated refresh or scroll triggers send no extra
	 * request. Being static, they are shared by every instance of this activity.
	 */
	private static boolean dayLoading = false;
	private static boolean weekLoading = false;
	final void loadMore(){
		// When offline, a toast is shown, the current tab's spinner is stopped and its first
		// automatic load is allowed again; no loading flag or page number is changed.
		if(!BirthdayTextWatcher.getInstance().isConnected()){
			ToastUtils.show(context,
					(CharSequence) ResourcesUtil.getString(context,R.string.server_content_err),0);
			if(viewPager.c()==0){
				dayRefresh.setRefreshing(false);
				dayNeedLoad= true;
			}else if(viewPager.c()==1){
				weekRefresh.setRefreshing(false);
				weekNeedLoad= true;
			}
			return;
		}	
		// The tab is chosen from viewPager.c(), not from any argument, so callers such as
		// onPageSelected rely on that value matching the page.
		switch (viewPager.c()) {
		case 0:// 日排行
			if(!dayLoading){
				dayLoading = true;
				// Load mode 1 restarts at page 1 and mode 2 moves to the next page. Any other mode
				// keeps the current page, so that page is requested again.
				if(dayLoadMode==1){
					dayPage = 1;
				}else if(dayLoadMode==2){
					dayPage ++;
				}
				loadRankList( viewPager.c());
			}
			break;
		case 1:// 周排行
			if(!weekLoading){
				weekLoading = true;
				if(weekLoadMode==1){
					weekPage = 1;
				}else if(weekLoadMode==2){
					weekPage ++;
				}
				loadRankList( viewPager.c());
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		// Passing null removes every pending callback and message, so none runs after the activity
		// is destroyed.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
}
