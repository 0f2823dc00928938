/*
 * Drives a nearby-people list. It reads the saved coordinates and the sex/time filters, requests
 * one page of 20 results with radius 10000.0, and hands a successful response to NearDataTask on a
 * new thread. Parsed lists come back to handler as MSG_DATA, and updateList applies them by mode:
 * replace on refresh, append on load-more, show the disk cache at start. page, listNum, hasMore
 * and refreshing are shared with the scroll and refresh listeners, which set loadType before
 * calling refreshData. Filter choices and the first-page cache file are both keyed by the server
 * host key.
 */
package com.weldabex.module.near;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TimingLogger;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aosp.SwipeRefreshLayout;
import com.weldabex.dialog.NetworkHelper;
import com.weldabex.common.CommonPreferences;
import com.weldabex.module.BaseFragment;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.mysetting.ContactInfoActivity;
import com.weldabex.module.mysetting.ContactSyncCache;
import com.weldabex.module.near.NearLogic.SexFilter;
import com.weldabex.module.near.NearLogic.TimeFilter;
import com.weldabex.module.richlist.RichListActivity;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.module.user.NearInfo;
import com.weldabex.module.user.UserHelper;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.LocationHelper;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.http.NetworkTask;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.widget.ToolbarTitleController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nearby-people list screen. The nearby response is parsed in onResponse when its code is 0,
 * then handed to NearDataTask. Parsed lists come back to the handler as MSG_DATA messages whose
 * arg1 is one of the MODE_ values.
 */
public class NearFragment extends BaseFragment implements LoginCallback{
    /**
     * Static, so these lists outlive any one fragment instance; onDestroy sets all three back to
     * null.
     */
    public static List<NearInfo> sharedNearList = null;
    public static List<NearInfo> sharedFilterList = null;
    public static List<NearInfo> sharedResultList = null;
    private final String TAG52 = "NearFragment";
    /**
     * The values 1 and 2 are repeated as literals in RefreshListener and NearScrollListener when
     * they set loadType, so they must stay in step with these constants.
     */
    private final int MODE_REFRESH = 1;
    private final int MODE_LOAD_MORE = 2;
    private final int MODE_THIRD = 3;//加载缓存数据时使用此标识
    final int MSG_UPDATE = 4;
    /**
     * NearDataTask sends the literal 5 as msg.what, so this value must match it.
     */
    final int MSG_DATA = 5;
    Context context = null;
    SwipeRefreshLayout swipeRefreshLayout = null;
    ListView listView = null;
    NearAdapter adapter = null;
    public View filterPanel = null;
    LinearLayout manLayout = null;
    LinearLayout womanLayout = null;
    LinearLayout sexAllLayout = null;
    TextView twentyMinutesView = null;
    TextView oneHourView = null;
    TextView oneDayView = null;
    TextView timeAllView = null;
    private TextView coverView = null;
    private View rootView = null;
    private boolean needsRefresh = false;
    private boolean refreshing = false;
    /**
     * Set by NearScrollListener when the last data row becomes visible, and cleared once a
     * load-more has been started.
     */
    boolean reachedEnd = false;
    /**
     * Recomputed after each refresh or load-more: true only when the last response reported at
     * least 20 items.
     */
    boolean hasMore = true;
    int sexFilter = NearLogic.SexFilter.SEX_ALL.getValue();//男、女、男女通用 [取值为0,1,2]
    int timeFilter = NearLogic.TimeFilter.TIME_ALL.getValue();//20分钟内上过线,1小时内上过线,1天内上过线,不限上线时间
    int page = 1;//请求第几页的数据
    private int listNum = 0;//当前页个数，=20代表当前页满，可以发起下一页请求了
    int loadType = MODE_REFRESH;//加载类型：自动刷新 1、自动加载更多 2
    /**
     * Starts at 0, so the first onResume always finds more than five minutes elapsed and schedules
     * MSG_UPDATE.
     */
    private long lastUpdateTime = 0;
    private long lastClickTime = 0;
    /**
     * Fallback coordinates used by fetchNearby when the stored coordinate string has fewer than
     * two comma-separated parts.
     */
    double latitude = 0.0;
    double longitude = 0.0;
    /**
     * Relative to the app cache dir. initViews sets it to /Near/<hostKey>/nearInfos.dat, and both
     * loadCachedData and NearDataTask resolve it against getCacheDir().
     */
    String cacheFilePath = "";
    /**
     * Holds the first page: it is filled from disk at start, replaced by NearDataTask whenever
     * page 1 arrives, and used by load-more to drop users already shown.
     */
    ArrayList<NearInfo> cachedList = new ArrayList<NearInfo>();
    private ArrayList<NearInfo> listData = new ArrayList<NearInfo>();
    private Animation showAnim = null;
    private Animation arrowBackAnim = null;
    private LocationHelper locationHelper = null;
    private NetworkTask locationTask = null;
    private AdapterView.OnItemClickListener itemClickListener = new NearItemClickListener(this);
    private View.OnClickListener clickListener = new NearFilterClickListener(this);
    private LocationHelper.LocationCallback locationListener = new NearLocationCallback(this);
    /**
     * Mode of the latest request. NearDataTask copies it into arg1, and onRequestCancelled uses it
     * to decide how to update the list.
     */
    int requestType = MODE_REFRESH;
    /** 调试计时器 */
    TimingLogger timingLogger;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.near_layout, container, false);
        return rootView;
    }


    @Override
    protected void initViews() {
        // Each addSplit marks a stage of setup; onResume dumps the splits to the log.
        timingLogger = new TimingLogger(TAG52, TAG52);
        timingLogger.addSplit("start");
        context = getActivity();
        String hostKey = ServerKeyUtil.getHostKey();// 用于查询键值
        // Keys the cache by host, so switching servers never shows another host's cached list. The
        // directory is created below so that NearDataTask can later create the file inside it.
        cacheFilePath = "/Near/" + hostKey + "/nearInfos.dat";
        File file = new File(context.getCacheDir() + "/Near/" + hostKey);
        if (!file.exists()) {
        	file.mkdirs();
		}
        sexFilter = NearLogic.getInstance().getSexFilter();
        timeFilter = NearLogic.getInstance().getTimeFilter();
        locationHelper = new LocationHelper();
        locationHelper.init(context);
        locationHelper.setLocationCallback(locationListener);// 设置获取经纬度监听
        timingLogger.addSplit("initData");
    }

    @Override
    protected void initData() {
        // Uses context and cacheFilePath, which initViews assigns, so initViews has to have run
        // before this.
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.llListView);
        listView = (ListView) rootView.findViewById(R.id.lvListView);
        coverView = (TextView) rootView.findViewById(com.weldabex.module.R.id.cover);
        filterPanel = rootView.findViewById(R.id.select_dialog);
        Button sureClick = (Button) filterPanel.findViewById(com.weldabex.module.R.id.sure_select);
        coverView.setOnClickListener(clickListener);
        filterPanel.setOnClickListener(clickListener);
        sureClick.setOnClickListener(clickListener);
        listView.setOnItemClickListener(itemClickListener);
        adapter = new NearAdapter(context, listData);
        listView.setAdapter(adapter);
        // 配置下拉刷新、上拉加载
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(new RefreshListener(this));
        listView.setOnScrollListener(new NearScrollListener(this));
        // Posts whatever is cached on disk as a MODE_THIRD message, so earlier results can appear
        // before the network answers.
        loadCachedData();
        showAnim = AnimationUtils.loadAnimation(context, com.weldabex.module.R.anim.near_select_anim);
        LinearInterpolator li = new LinearInterpolator();
        showAnim.setInterpolator(li);
        // setFillAfter keeps the arrow at its end rotation instead of snapping back when the
        // animation finishes.
        showAnim.setFillAfter(true);
        arrowBackAnim = AnimationUtils.loadAnimation(context, com.weldabex.module.R.anim.room_gift_arrow_back);
        arrowBackAnim.setInterpolator(li);
        arrowBackAnim.setFillAfter(true);
        setHasOptionsMenu(true);
        timingLogger.addSplit("initComp");
    }

    @Override
	public void onResume() {
            // Clears a refresh lock that may still be set from before the pause, so the next
            // pull-to-refresh is not ignored.
            refreshing = false;
            applySyncUpdate();
            long currentTime = System.currentTimeMillis();
            // Throttles automatic updates to one per 300000 ms (five minutes). For example,
            // resuming at 400000 ms with lastUpdateTime 0 schedules MSG_UPDATE one second later
            // and records 400000; resuming again at 600000 does nothing.
            if (currentTime - lastUpdateTime > 300000L) {
                lastUpdateTime = currentTime;
                handler.sendEmptyMessageDelayed(MSG_UPDATE, 1000L);
            }
            timingLogger.dumpToLog();
            super.onResume();
	}

    @Override
    public void onPause() {
            // Stops the spinner and the location request while the page is hidden; refreshing is
            // cleared here as well.
            stopRefreshing();
            if(locationHelper != null){
            	locationHelper.stopLocation();
    		}
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.log(TAG52, "onDestroy");
        if(locationHelper != null) {
            locationHelper.stopLocation();
        }
        sharedResultList = null;
        sharedFilterList = null;
        sharedNearList = null;
        // Drops queued messages such as the delayed MSG_UPDATE, so none of them reach a destroyed
        // fragment.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    public String getPageName() {
        return TAG52;
    }


    @Override
    public boolean isToolbarReady() { 
        return true;
    }


    @Override
    public void setUpToolbarTitles(ToolbarTitleController controller) {
        controller.resetTitleBar();
        controller.setToolbarVisibility(View.VISIBLE);
        controller.setLeftText(View.VISIBLE, com.weldabex.module.R.drawable.btn_back_selector, 0);
        controller.setRightImage(com.weldabex.module.R.drawable.find_icon_screening);
        updateTitleIcon(controller);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_toolbar, menu);
        MenuItem rightItem = menu.findItem(R.id.action_menu);
        // The rich-list icon is a custom action view. Its clicks go to clickListener, not to
        // onOptionsItemSelected.
        View rightView = LayoutInflater.from(context).inflate(R.layout.toolbar_right_menu, null);
        ImageView imageView = (ImageView)rightView.findViewById(R.id.iv_right);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.btn_nearby_richlist_selected);
        rightView.setOnClickListener(clickListener);
        rightItem.setActionView(rightView);
        menu.getItem(0).setTitle(R.string.rich_list);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onToolbarItemSelected(int viewId) {
        switch (viewId) {
            case R.id.tv_left:
                handleBack();
                break;
            case R.id.ll_center_title:
                // The 800 ms debounce ignores double taps. A GONE cover means the panel is closed,
                // so setupFilterPanel binds the views and opens it; otherwise the tap toggles it
                // closed.
                if (!isRapidClick()) {
                    if(coverView.getVisibility() == View.GONE){
                        setupFilterPanel();
                    }else{
                        toggleFilterPanel();
                    }
                }
                break;
            case R.id.action_menu:
                openRichList();
                break;
            default:
                break;
        }
        // The base class's return value is always passed back, whichever case matched.
        return super.onToolbarItemSelected(viewId);
    }


    @Override
    protected IntentFilter getPauseFilter() {
        return null;
    }


    @Override
    protected void onPauseBroadcast(Context context, Intent intent) {
    }

    @Override
	public void onResponse(String url, String content, ErrorInfo errorInfo) {
		// The spinner stops for every response, including errors and other URLs. On failure the
		// list and page stay as they were.
		stopRefreshing();
                // Only a success code for the nearby endpoint is processed; any other URL or error
                // code is ignored after the spinner stops.
                if (errorInfo.code == 0 && "mapi/position/nearCoordinate.html".equals(url)) {
                    try {
                        JSONObject json = new JSONObject(content);
                        listNum = json.getInt("list_num");
                        JSONArray dataList = json.getJSONArray("dataList");
			AppLog.log(TAG52, content);
                        // A page is parsed only when list_num is not negative and dataList is not
                        // empty. An empty page therefore posts no message, and hasMore is left as
                        // it was.
                        if (listNum >= 0 && StringUtils.isNotEmpty(dataList)) {
                            // Parsing and the cache write happen off the main thread. Results
                            // return through handler, not through a direct call.
                            new Thread(new NearDataTask(this, dataList)).start();
                        }
                    } catch (JSONException e) {
                        AppLog.log(TAG52, "解析Json失败-->" + e);
                    }
                }
	}

	@Override
	public void onRequestCancelled(String url, String content) {
		stopRefreshing();
		// A null list keeps the current rows, but hasMore is still recomputed. Because refreshData
		// reset listNum to 0, a cancelled request ends with hasMore false.
		updateList(requestType, null);
	}


    @Override
    protected IntentFilter getResumeFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.weldabex.module.synchronous");
        return filter;
    }


    @Override
    protected void onResumeBroadcast(Context context, Intent intent) {
        if (intent.getAction().equals("com.weldabex.module.synchronous")) {
            // Only sets a flag. The contact-sync merge itself runs in applySyncUpdate on the next
            // onResume.
            needsRefresh = true;
        }
        super.onResumeBroadcast(context,intent);
    }

    private void loadCachedData() {
        ArrayList<NearInfo> list = NearLogic.getInstance().loadCachedList(context, cacheFilePath);
        // Fills cached entries from the contact sync cache before they are shown.
        if (list != null && list.size() > 0) {
            ContactSyncCache.getInstance().fillFromCache(list, 1);
        }
        cachedList.clear();
        cachedList.addAll(list);
        // Sent through handler with MODE_THIRD, so the cached list replaces the rows without
        // touching hasMore.
        Message msg = new Message();
        msg.what = MSG_DATA;
        msg.arg1 = MODE_THIRD;
        msg.obj = list;
        handler.sendMessage(msg);
    }

    void openContactInfo(NearInfo info){
        Intent intent = new Intent(context, ContactInfoActivity.class);
        intent.putExtra("contactModel",UserHelper.nearInfoToContact(info));
        intent.putExtra("isEditMode",false);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.no_anim);
    }

    final void openRichList() {
        if (!isRapidClick()) {
            // An open filter panel takes priority: the first tap only closes it, and a second tap
            // opens the rich list.
            if(filterPanel.getVisibility() == View.VISIBLE){
                toggleFilterPanel();
            }else {
                EventReporter.getInstance().reportUmengEvent(context, "Count_WealthRank_Click");
                Intent intent = new Intent(context, RichListActivity.class);
                // The default "0,0," splits into two parts because Java drops trailing empty
                // strings, so it takes the else branch with 0.0 and 0.0. Only a stored value with
                // at most one part takes the zero branch.
                String llStr = CommonPreferences.getInstance().getString(ServerKeyUtil.prependHostKey("LatitudeAndLongitude"), "0,0,");
                String[] latAndlon = llStr.split(",");
                if (latAndlon.length <= 1) {
                    intent.putExtra("latitude", 0);
                    intent.putExtra("longitude", 0);
                } else {
                    double latitude = Double.valueOf(latAndlon[0]);
                    double longitude = Double.valueOf(latAndlon[1]);
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("longitude", longitude);
                }

                context.startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
            }
        }
    }

    /**
     * Declared here but assigned when the instance is created, so loadCachedData and onResume can
     * post to it.
     */
    Handler handler = new NearHandler(this);

    final void refreshNearby() {
        fetchNearby(MODE_REFRESH);
    }

    private void setupFilterPanel() {
        manLayout = (LinearLayout)filterPanel.findViewById(R.id.linMan);
        womanLayout = (LinearLayout)filterPanel.findViewById(R.id.linWoman);
        sexAllLayout = (LinearLayout)filterPanel.findViewById(R.id.linSexAll);
        twentyMinutesView = (TextView)filterPanel.findViewById(R.id.tvTwentyMinutes);
        oneHourView = (TextView)filterPanel.findViewById(R.id.tvOneHour);
        oneDayView = (TextView)filterPanel.findViewById(R.id.tvOneDay);
        timeAllView = (TextView)filterPanel.findViewById(R.id.tvTimeAll);
        manLayout.setOnClickListener(clickListener);
        womanLayout.setOnClickListener(clickListener);
        sexAllLayout.setOnClickListener(clickListener);
        twentyMinutesView.setOnClickListener(clickListener);
        oneHourView.setOnClickListener(clickListener);
        oneDayView.setOnClickListener(clickListener);
        timeAllView.setOnClickListener(clickListener);
        // Restores the saved filter choices from preferences keyed by the host key, not from the
        // sexFilter and timeFilter fields.
        int nSexItem = CommonPreferences.getInstance().getInt(ServerKeyUtil.prependHostKey("ChonseSexItem"), SexFilter.SEX_ALL.getValue());
        int nTimeItem = CommonPreferences.getInstance().getInt(ServerKeyUtil.prependHostKey("ChonseTimeItem"), TimeFilter.TIME_ALL.getValue());
        AppLog.log(TAG52, "性别默认选中的是:"+nSexItem);
        AppLog.log(TAG52, "时间默认选中的是:"+nTimeItem);
        // Opens the panel first, then highlights one sex option and one time option; every other
        // option gets the unselected drawable. Any unknown sex value is treated as all, and any
        // unknown time value as no time limit.
        toggleFilterPanel();
        if(nSexItem == SexFilter.MAN.getValue()){
            manLayout.setBackgroundResource(R.drawable.nearby_clicked_bg_selector);
            womanLayout.setBackgroundResource(R.drawable.nearby_chonse_bg_selector);
            sexAllLayout.setBackgroundResource(R.drawable.nearby_chonse_bg_selector);
        }else if(nSexItem == SexFilter.WOMAN.getValue()){
            womanLayout.setBackgroundResource(R.drawable.nearby_clicked_bg_selector);
            manLayout.setBackgroundResource(R.drawable.nearby_chonse_bg_selector);
            sexAllLayout.setBackgroundResource(R.drawable.nearby_chonse_bg_selector);
        }else {
            sexAllLayout.setBackgroundResource(R.drawable.nearby_clicked_bg_selector);
            manLayout.setBackgroundResource(R.drawable.nearby_chonse_bg_selector);
            womanLayout.setBackgroundResource(R.drawable.nearby_chonse_bg_selector);
        }
        if(nTimeItem == TimeFilter.TWENTY_MINUTES.getValue()){
            twentyMinutesView.setBackgroundResource(R.drawable.nearby_time_clicked_selector);
            oneHourView.setBackgroundResource(R.drawable.nearby_time_select_selector);
            oneDayView.setBackgroundResource(R.drawable.nearby_time_select_selector);
            timeAllView.setBackgroundResource(R.drawable.nearby_time_select_selector);
        }else if(nTimeItem == TimeFilter.ONE_HOUR.getValue()){
            oneHourView.setBackgroundResource(R.drawable.nearby_time_clicked_selector);
            twentyMinutesView.setBackgroundResource(R.drawable.nearby_time_select_selector);
            oneDayView.setBackgroundResource(R.drawable.nearby_time_select_selector);
            timeAllView.setBackgroundResource(R.drawable.nearby_time_select_selector);
        }else if(nTimeItem == TimeFilter.ONE_DAY.getValue()) {
            oneDayView.setBackgroundResource(R.drawable.nearby_time_clicked_selector);
            twentyMinutesView.setBackgroundResource(R.drawable.nearby_time_select_selector);
            oneHourView.setBackgroundResource(R.drawable.nearby_time_select_selector);
            timeAllView.setBackgroundResource(R.drawable.nearby_time_select_selector);
        }else {
            timeAllView.setBackgroundResource(R.drawable.nearby_time_clicked_selector);
            twentyMinutesView.setBackgroundResource(R.drawable.nearby_time_select_selector);
            oneHourView.setBackgroundResource(R.drawable.nearby_time_select_selector);
            oneDayView.setBackgroundResource(R.drawable.nearby_time_select_selector);
        }
    }

    /**
     * Sends one nearby request for the current page, or starts locating when no coordinates are
     * saved yet.
     */
    private void fetchNearby(int type) {
        AppLog.log(TAG52, "startUpdateDataThread create");
        requestType = type;
        int nSexItem = sexFilter;
        long currentTime = System.currentTimeMillis();
        long startTime = 0L;
        // startTime is a Unix time in seconds and stays 0 when there is no time limit. For
        // example, currentTime 5000000 ms with the twenty-minute filter gives (5000000 - 1200000)
        // / 1000 = 3800.
        if (timeFilter != TimeFilter.TIME_ALL.getValue()) {//选择的是20分钟以内还是1小时
            if (timeFilter == TimeFilter.TWENTY_MINUTES.getValue()) {//20分钟
                startTime = (currentTime - 1200000) / 1000;
            } else if (timeFilter == TimeFilter.ONE_HOUR.getValue()) {//1小时
                startTime = (currentTime - 3600000) / 1000;
            } else if (timeFilter == TimeFilter.ONE_DAY.getValue()) {//1天
                startTime = (currentTime - 86400000) / 1000;
            }
        }
        String llStr = CommonPreferences.getInstance().getString(ServerKeyUtil.prependHostKey("LatitudeAndLongitude"), "");
        double latitude = this.latitude;
        double longitude = this.longitude;
        if(StringUtils.isNotBlank(llStr)){
            String[] latAndlon = llStr.split(",");
            // A string with fewer than two parts keeps the fallback latitude and longitude fields.
            if (latAndlon.length >= 2) {
                latitude = Double.valueOf(latAndlon[0]);
                longitude = Double.valueOf(latAndlon[1]);
            }
            // Cancels the previous request task before starting a new one, so only the latest
            // request is outstanding.
            if (locationTask != null) {
                locationTask.cancel(true);
            }
            // Arguments in order: longitude before latitude, radius 10000.0, sex filter, page,
            // page size 20, startTime. This fragment receives the callbacks.
            locationTask = (NetworkTask)ApiRequests.requestNearby(context, longitude, latitude, 10000.0  , nSexItem, page, 20, startTime, this);
        }else {
            // No request is sent on this path; the spinner keeps running until a later call stops
            // it.
            locationHelper.startLocation();//启动定位
        }
    }

    void updateList(int type, ArrayList<NearInfo> listData) {
        // A null list on refresh keeps the current rows but still recomputes hasMore. A full page
        // of 20 means there may be another page.
        if (type == MODE_REFRESH) {
            if (listData != null) {
                this.listData.clear();
                this.listData.addAll(listData);
                listView.setAdapter(adapter);//使页面一直处于第一条目
            }
            adapter.notifyDataSetChanged();
            hasMore = (listNum >= 20);
        } else if (type == MODE_LOAD_MORE) {
            // Removes from the incoming list every user whose uin matches one in cachedList, which
            // holds only the first page. Example: incoming [A, B, C] with B cached removes index
            // 1, and i-- makes the loop check C at index 1 next. The caller's list is changed in
            // place.
            if (listData != null && listData.size() > 0) {
                for (int i = 0; i < listData.size(); i++) {
                    for (int j = 0; j < cachedList.size(); j++) {
                        if (listData.get(i).getUin().equals(cachedList.get(j).getUin())) {
                            listData.remove(i);
                            i--;
                            break;
                        }
                    }
                }
                this.listData.addAll(listData);
            }
            adapter.notifyDataSetChanged();
            hasMore = !(listNum < 20);
        } else if (type == MODE_THIRD) {
            if (listData != null) {
                this.listData.clear();
                this.listData.addAll(listData);
            }
            adapter.notifyDataSetChanged();
        }
    }
    final void stopRefreshing() {
        refreshing = false;
        swipeRefreshLayout.setRefreshing(false);
    }
    /**
     * Starts a refresh or a load-more, chosen by loadType, which the listeners set just before
     * calling. refreshing blocks a second request until stopRefreshing runs.
     */
    final void refreshData() {
        if (!NetworkHelper.getInstance().isNetworkAvailable()) {
            stopRefreshing();
            ToastUtils.showToast(context, ResourcesUtil.getString2(context, R.string.server_content_err), Toast.LENGTH_SHORT);
            return;
        }
        switch (loadType) {
            case MODE_REFRESH: {
                if (refreshing) {
                    return;
                }
                AppLog.log(TAG52, "onRefresh");
                refreshing = true;
                // A refresh restarts at page 1, and listNum is reset so hasMore comes only from
                // the new response.
                page = 1;
                listNum = 0;
                fetchNearby(MODE_REFRESH);
                break;
            }
            case MODE_LOAD_MORE: {
                if (refreshing) {
                    return;
                }
                refreshing = true;
                listNum=0;
                AppLog.log(TAG52, "onLoadMore");
                // page is incremented before the request and is not rolled back if that request
                // fails.
                page++;
                fetchNearby(MODE_LOAD_MORE);
                break;
            }
        }
    }

    private void applySyncUpdate(){
        if (needsRefresh) {
            needsRefresh = false;
            // Runs only when a sync broadcast arrived while paused and there are rows to merge. A
            // null result from the cache leaves the list unchanged.
            if (listData != null && listData.size() > 0 && adapter != null) {
                ArrayList<NearInfo> tempList = ContactSyncCache.getInstance().fillFromCache(listData, 1);
                if(tempList != null){
                    listData = tempList;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void handleBack() {
        // Back closes the filter panel first; only when it is hidden does the activity finish.
        if(filterPanel.getVisibility() == View.VISIBLE){
            toggleFilterPanel();
        }else {
            ViewManager.getInstance().finishActivity(getActivity());
        }
    }

    /**
     * 筛选器显示控制
     */
    public void toggleFilterPanel(){
        // The panel and the cover are always shown or hidden together. The toolbar arrow turns
        // with showAnim when opening and with arrowBackAnim when closing.
        if(filterPanel.getVisibility() == View.GONE){
            Animation filterAnim = AnimationUtils.loadAnimation(context, R.anim.near_select_show);
            Animation coverAnim = AnimationUtils.loadAnimation(context, R.anim.near_cover_show);
            filterPanel.setAnimation(filterAnim);
            coverView.setAnimation(coverAnim);
            filterAnim.startNow();
            coverAnim.startNow();
            ((ParentActivity)getActivity()).getToolbarManager().findLeftView(R.id.iv_title_right_img).startAnimation(showAnim);
            filterPanel.setVisibility(View.VISIBLE);
            coverView.setVisibility(View.VISIBLE);
        }else{
            Animation filterAnim = AnimationUtils.loadAnimation(context, com.weldabex.module.R.anim.near_select_hide);
            Animation coverAnim = AnimationUtils.loadAnimation(context, com.weldabex.module.R.anim.near_cover_hide);
            filterPanel.setAnimation(filterAnim);
            coverView.setAnimation(coverAnim);
            filterAnim.startNow();
            coverAnim.startNow();
            ((ParentActivity)getActivity()).getToolbarManager().findLeftView(R.id.iv_title_right_img).startAnimation(arrowBackAnim);
            filterPanel.setVisibility(View.GONE);
            coverView.setVisibility(View.GONE);
        }
    }

    void updateTitleIcon(ToolbarTitleController controller){
        // Chooses the title icon from the saved preferences. A sex value that is neither man nor
        // woman is handled like all: with a time filter it shows the all-time icon, otherwise the
        // default icon.
        int nSexItem = CommonPreferences.getInstance().getInt(ServerKeyUtil.prependHostKey("ChonseSexItem"), SexFilter.SEX_ALL.getValue());
        int nTimeItem = CommonPreferences.getInstance().getInt(ServerKeyUtil.prependHostKey("ChonseTimeItem"), TimeFilter.TIME_ALL.getValue());
        if(nSexItem == SexFilter.MAN.getValue() && nTimeItem == TimeFilter.TIME_ALL.getValue()){//只选了男
            controller.setTitle(R.string.near_person, R.drawable.find_screening_men ,0);
        }else if(nSexItem == SexFilter.MAN.getValue() && nTimeItem != TimeFilter.TIME_ALL.getValue()){//选了男+时间
            controller.setTitle(R.string.near_person, R.drawable.find_screening_mentime ,0);
        }else if(nSexItem == SexFilter.WOMAN.getValue() && nTimeItem == TimeFilter.TIME_ALL.getValue()){//只选了女
            controller.setTitle(R.string.near_person, R.drawable.find_screening_women ,0);
        }else if(nSexItem == SexFilter.WOMAN.getValue() && nTimeItem != TimeFilter.TIME_ALL.getValue()){//选了女+时间
            controller.setTitle(R.string.near_person, R.drawable.find_screening_womentime ,0);
        }else if(nSexItem == SexFilter.SEX_ALL.getValue() && nTimeItem != TimeFilter.TIME_ALL.getValue()){//只选了时间
            controller.setTitle(R.string.near_person, R.drawable.find_screening_alltime ,0);
        }else {//什么都没选
            controller.setTitle(R.string.near_person, R.drawable.find_screening_all ,0);
        }
    }

    final void reportFilterStats() {
        String sexType = null;
        String timeType = null;

        // Maps the numeric filters to readable labels; 0 means all for both sex and time.
        switch (sexFilter) {
            case 0:
                sexType = getResources().getString(R.string.near_all_user);
                break;
            case 1:
                sexType = getResources().getString(R.string.man);
                break;
            case 2:
                sexType = getResources().getString(R.string.woman);
                break;
        }
        switch (timeFilter) {
            case 0:
                timeType = getResources().getString(R.string.near_all_user);
                break;
            case 1:
                timeType = getResources().getString(R.string.TwentyMinutes);
                break;
            case 2:
                timeType = getResources().getString(R.string.OneHour);
                break;
            case 3:
                timeType = getResources().getString(R.string.OneDay);
                break;
            default:
                break;
        }

        // Reports only when both values matched a case; an unknown code means nothing is sent.
        if(sexType != null && timeType != null) {
            EventReporter.getInstance().reportNearSelect(context, sexType, timeType);
        }
    }

    private boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        long time = currentTime - lastClickTime;
        // Returns true for a click within 800 ms of the last accepted click, and leaves
        // lastClickTime unchanged so the window does not extend. A zero or negative gap counts as
        // a new click.
        if (0 < time && time < 800) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

}
