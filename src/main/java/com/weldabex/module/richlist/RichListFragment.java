/*
 * Shows three paged rich lists (week, month and friend), each a ListView with pull-to-refresh in a
 * ViewPager, and keeps them filled from memory, disk and the server. initViews sets per-user cache
 * paths and the location helper. initData then builds the pages and either copies NearFragment's
 * shared lists, saving each to disk, or reads the disk cache through CacheLoadRunnable. Selecting
 * a page calls refreshIfStale, and the scroll listeners call loadMore; both end in requestPage,
 * which sends a 20-item getRichRank request and records it in pendingRequests. Contact broadcasts
 * either mark the lists for re-sync on the next resume or remove one friend entry.
 */
package com.weldabex.module.richlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aosp.SwipeRefreshLayout;
import com.weldabex.WeldabexApp;
import com.weldabex.common.CommonPreferences;
import com.weldabex.dialog.NetworkHelper;
import com.weldabex.module.BaseFragment;
import com.weldabex.module.MainActivity;
import com.weldabex.module.R;
import com.weldabex.module.mysetting.ViewPagerAdapter;
import com.weldabex.module.ViewManager;
import com.weldabex.module.model.Contact;
import com.weldabex.module.mysetting.ContactSyncCache;
import com.weldabex.module.near.NearFragment;
import com.weldabex.module.user.NearInfo;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.LocationHelper;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.http.NetworkTask;
import com.weldabex.widget.ToolbarTitleController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RichListFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * getPageName returns this name.
     */
    private static final String TAG55 = "RichListFragment";
    /**
     * These three flags are static, so every instance of this fragment shares them. loadMore sets
     * one before moving that tab's page number, and stopRefresh or stopAllRefresh clears it. While
     * a flag is set, loadMore leaves the page number alone but still calls requestPage.
     */
    private static boolean weekRefreshing = false;
    private static boolean monthRefreshing = false;
    private static boolean friendRefreshing = false;
    private final int typeNone = 0;
    // 刷新类型
    private final int refreshWeekType = 3;
    /**
     * Together with refreshWeekType and refreshFriendType, these are the codes stopRefresh
     * accepts. They equal the type argument requestPage passes to getRichRank and the suffix it
     * appends in pendingRequests.
     */
    private final int refreshMonthType = 4;
    private final int refreshFriendType = 5;
    /**
     * These are the message codes CacheLoadRunnable sends with a loaded week, month or friend
     * list.
     */
    private final int loadWeekType = 6;
    private final int loadMonthType = 7;
    private final int loadFriendType = 8;
    /**
     * CacheLoadRunnable sends this code without a list when the week cache is missing or already
     * loaded.
     */
    private final int msgNoCache = 9;
    /**
     * initViews sets this from getActivity(). It is used as the Context for adapters, requests and
     * cache paths, and is cast to Activity to finish the screen.
     */
    Context activity = null;
    /**
     * CacheLoadRunnable fills these on its worker thread with the lists read from disk. They stay
     * null until then, and also stay null if reading fails.
     */
    ArrayList<NearInfo> weekCache;
    ArrayList<NearInfo> monthCache;
    ArrayList<NearInfo> friendCache;
    SwipeRefreshLayout weekRefresh = null;
    SwipeRefreshLayout monthRefresh = null;
    SwipeRefreshLayout friendRefresh = null;
    private View rootView = null;
    ViewPager pager = null;
    private ImageView cursorImage = null;
    ListView weekList = null;
    ListView monthList = null;
    ListView friendList = null;
    private ArrayList<View> pageViews = null;
    /**
     * These are the server page numbers, starting at 1. loadMore resets a page number to 1 or
     * steps it up, depending on the tab's load mode.
     */
    private int weekPage = 1;
    private int monthPage = 1;
    private int friendPage = 1;
    /**
     * Starts true so CacheLoadRunnable reads each file. The runnable clears the flag before
     * reading.
     */
    boolean weekCacheLoaded = true;
    boolean monthCacheLoaded = true;
    boolean friendCacheLoaded = true;
    boolean weekLoadAllowed = true;
    boolean monthLoadAllowed = true;
    boolean friendLoadAllowed = true;
    /**
     * These are the lists the adapters were built with in initPagers. loadRichLists fills them in
     * place, and RemoveContactTask removes from the friend list.
     */
    List<NearInfo> weekItems = new ArrayList<NearInfo>();
    List<NearInfo> monthItems = new ArrayList<NearInfo>();
    List<NearInfo> friendItems = new ArrayList<NearInfo>();
    long weekLoadTime = 0;
    long monthLoadTime = 0;
    long friendLoadTime = 0;
    /**
     * The per-user cache file paths, relative to getCacheDir(). They are empty until initViews
     * runs.
     */
    String weekFilePath = "";
    String monthFilePath = "";
    String friendFilePath = "";
    /**
     * Checked by the scroll listeners before they load another page. loadRichLists sets each flag
     * to true only when the item count is a multiple of the page size 20. For example, 40 items
     * gives true and 35 gives false. An empty list also gives true, since 0 % 20 is 0.
     */
    boolean weekHasMore = true;
    boolean monthHasMore = true;
    boolean friendHasMore = true;
    /**
     * In loadMore, 1 restarts at page 1 and 2 moves to the next page. The month and friend scroll
     * listeners set 2 before calling loadMore.
     */
    int weekLoadMode = 1;
    int monthLoadMode = 1;
    int friendLoadMode = 1;
    RichListAdapter weekAdapter = null;
    RichListAdapter monthAdapter = null;
    RichListAdapter friendAdapter = null;
    /**
     * initViews creates this helper. requestPage asks it for a position when no stored location is
     * found, and it reports back to loadListener.
     */
    private LocationHelper richLoader = null;
    /**
     * Set by the synchronous broadcast, and consumed and cleared by applyContactUpdates on the
     * next onResume.
     */
    private boolean contactsChanged = false;
    int unusedCounterA = 0;
    int unusedCounterB = 0;
    /**
     * Each entry is the request object's hashCode, a '*', and its type code. For example, a week
     * request whose hash is 12345 is stored as "12345*3".
     */
    List<String> pendingRequests = new ArrayList<String>();
    /** The message type of the answer being handled, and the size of the page it brought. */
    int requestWhat = 0;
    int listNum = 0;
    private String userId = null;
    private Contact contactModel = null;
    /**
     * One listener serves all three lists, because ItemClickListener chooses the adapter from the
     * pager's current page.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
    /**
     * Receives CacheLoadRunnable's messages. onDestroy clears its queue.
     */
    Handler handler = new RichListMessageHandler(this);
    private LocationHelper.LocationCallback loadListener = new LocationCallback(this);
    private LoginCallback requestCallback = new ResponseCallback(this);
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new RefreshCallback(this);
    private AbsListView.OnScrollListener weekScrollListener = new ScrollCallback(this);
    private AbsListView.OnScrollListener monthScrollListener = new MonthScrollListener(this);
    private AbsListView.OnScrollListener friendScrollListener = new FriendScrollListener(this);

    /**
     * Only actionType 3 does anything here. It removes the first friend item whose uin
     * matches contactModel, and the first such entry in NearFragment.sharedResultList. The adapter
     * is told about the change in onPostExecute, on the UI thread.
     */
    private class RemoveContactTask extends AsyncTask<Integer, Void, Integer>
    {
        @Override
        protected Integer doInBackground(Integer... params) {
            return params[0];
        }
        @Override
        protected void onPostExecute(Integer actionType)
        {
            switch (actionType)
            {
                case 3:
                    // This reads the field when onPostExecute runs, so it uses the contactModel
                    // held at that moment.
                    String uin = contactModel.getUin();
                    for(int i=0; i<friendItems.size(); i++)
                    {
                        // Every item must have a non-null uin, or equals throws.
                        if(friendItems.get(i).getUin().equals(uin))
                        {
                            // The break stops after the first match, so further entries with the
                            // same uin stay in the list.
                            friendItems.remove(i);
                            AppLog.log("RichListFragmentaa", "接收到刷新通讯录请求remove   "+ friendItems.size());
                            break;
                        }
                    }
                    // 更新附近页面的缓存
                    if (NearFragment.sharedResultList != null) {
                        for (int i = 0; i < NearFragment.sharedResultList.size(); i++) {
                            // The shared list is edited too, so a later copy in loadRichLists
                            // leaves the removed contact out.
                            if (NearFragment.sharedResultList.get(i).getUin().equals(uin)) {
                                NearFragment.sharedResultList.remove(i);
                                break;
                            }
                        }
                    }
                    break;
            }
            // 本地更新
            friendAdapter.notifyDataSetChanged();
            super.onPostExecute(actionType);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container adds this view itself. initPagers and initTitles
        // look up their views under rootView.
        rootView = inflater.inflate(R.layout.activity_richlist, container, false);

        return rootView;
    }

    @Override
    protected void initViews() {
        activity = getActivity();
        // The host key makes each user's cache files separate. For a key k, the week file is
        // /Wealth/k/weekInfo.dat under the cache directory.
        userId = ServerKeyUtil.getHostKey();
        weekFilePath = "/Wealth/" + userId + "/weekInfo.dat";
        monthFilePath = "/Wealth/" + userId + "/monthInfo.dat";
        friendFilePath = "/Wealth/" + userId + "/friendInfo.dat";
        richLoader = new LocationHelper();
        richLoader.init(activity);
        richLoader.setLocationCallback(loadListener);
    }

    @Override
    protected void initData() {
        // 创建缓存文件夹
        String path = activity.getCacheDir().getPath() + "/Wealth/" + userId;
        File file = new File(path);
        if (!file.exists()) {
            // The directory is created before any list is saved, because the cache files live
            // inside it.
            file.mkdirs();
        }
        // The order matters here. The titles need the pager, the cursor needs pageViews and
        // cursorImage, and loading needs the lists and adapters that initPagers creates.
        initPagers();
        initTitles();
        initCursor();
        loadRichLists();
    }

    @Override
    public void onResume()
    {
        // Contact changes are applied before super.onResume.
        applyContactUpdates();
        super.onResume();
    }

    @Override
    public void onPause()
    {
        // Stops all three spinners and clears the shared refreshing flags, so a later loadMore can
        // advance page numbers again.
        stopAllRefresh();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // 移除Handler所有回调和消息
        if (handler != null) {
            // The null argument removes every pending message, so no queued cache list reaches the
            // views after destroy.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        return TAG55;
    }

    @Override
    protected void onPauseBroadcast(Context context, Intent intent)
    {

    }

    @Override
    protected IntentFilter getPauseFilter()
    {
        return null;
    }

    @Override
    protected IntentFilter getResumeFilter()
    {
        // These are the two actions onResumeBroadcast handles.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.weldabex.module.synchronous");
        filter.addAction("com.weldabex.module.update_contactevent");
        return filter;

    }

    @Override
    protected void onResumeBroadcast(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (action.equals("com.weldabex.module.synchronous"))
        {
            // Only marks the lists here. They are synced with contacts in applyContactUpdates on
            // the next onResume.
            contactsChanged = true;
        }
        else if(action.equals("com.weldabex.module.update_contactevent"))
        {
            Bundle bundle = intent.getExtras();
            int actionType = 0;
            if (bundle != null)
            {
                // If the broadcast has no extras, contactModel keeps its last value and actionType
                // stays 0. In that case the task only redraws the friend list.
                contactModel = (Contact) bundle.get("contactModel");
                // When extras are present, they must hold an Integer actionType, because the cast
                // and unboxing throw on anything else.
                actionType = (Integer) bundle.get("actionType");
            }

            if (contactModel != null) {
                // Removal only runs when pager.getCurrentItem() is 2, the value that selects the friend page in
                // loadMore and ItemClickListener.
                if (pager.getCurrentItem()==2) {
                    new RemoveContactTask().execute(actionType);
                }
            }
        }
        super.onResumeBroadcast(context, intent);
    }

    @Override
    public boolean isToolbarReady() {
        return true;
    }

    @Override
    public void setUpToolbarTitles(ToolbarTitleController controller) {
        controller.resetTitleBar();
        controller.setToolbarVisibility(View.VISIBLE);
        controller.setLeftText(0, R.drawable.btn_back_selector, 0);
        controller.setTitle(R.string.rich_list, 0, 0);
    }

    @Override
    public boolean onToolbarItemSelected(int id) {
        switch (id) {
            case R.id.tv_left:
                // After closing, the id still goes to the superclass handler.
                closeActivity();
                break;
            default:
                break;
        }
        return super.onToolbarItemSelected(id);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    // 各控件点击时的动作
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                ViewManager.getInstance().finishActivity((Activity) activity);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化三个分页
     */
    private void initPagers() {
        cursorImage = (ImageView) rootView.findViewById(R.id.title_hor_view);
        weekAdapter = new RichListAdapter(activity, weekItems);
        monthAdapter = new RichListAdapter(activity, monthItems);
        friendAdapter = new RichListAdapter(activity, friendItems);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // All three pages use the same layout. Each page's refresh layout and list are found
        // inside its own view, so the shared ids do not clash.
        View weekView = inflater.inflate(R.layout.richlist_item, null);
        View monthView = inflater.inflate(R.layout.richlist_item, null);
        View friendView = inflater.inflate(R.layout.richlist_item, null);
        weekView.setOnTouchListener(null);
        pageViews = new ArrayList<View>();
        // The order these views are added sets the page indexes every switch relies on: 0 week, 1
        // month, 2 friend.
        pageViews.add(weekView);
        pageViews.add(monthView);
        pageViews.add(friendView);
        weekRefresh = (SwipeRefreshLayout) weekView.findViewById(R.id.rich_swipe);
        monthRefresh = (SwipeRefreshLayout) monthView.findViewById(R.id.rich_swipe);
        friendRefresh = (SwipeRefreshLayout) friendView.findViewById(R.id.rich_swipe);
        weekList = (ListView) weekView.findViewById(R.id.richlist);
        monthList = (ListView) monthView.findViewById(R.id.richlist);
        friendList = (ListView) friendView.findViewById(R.id.richlist);
        weekList.setOnItemClickListener(itemClickListener);
        monthList.setOnItemClickListener(itemClickListener);
        friendList.setOnItemClickListener(itemClickListener);
        weekList.setAdapter(weekAdapter);
        monthList.setAdapter(monthAdapter);
        friendList.setAdapter(friendAdapter);
        // One refresh listener serves all three pages.
        weekRefresh.setOnRefreshListener(refreshListener);
        monthRefresh.setOnRefreshListener(refreshListener);
        friendRefresh.setOnRefreshListener(refreshListener);
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(pageViews);
        pager = (ViewPager) rootView.findViewById(R.id.listpager);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);
        // With three pages, a limit of 2 keeps every page alive from any position, so no list is
        // rebuilt when switching tabs.
        pager.setOffscreenPageLimit(2);
        pager.setOnPageChangeListener(new PageChangeListener(cursorImage, pageViews.size()));
        // This registers through a static setter on PageChangeListener rather than on this pager
        // instance.
        PageChangeListener.setPageSelectListener(new PagerPageListener(this));
        weekList.setOnScrollListener(weekScrollListener);
        monthList.setOnScrollListener(monthScrollListener);
        friendList.setOnScrollListener(friendScrollListener);
    }

    /**
     * When page index is shown, it is reloaded if it is empty or its load time is more than 300 *
     * 1000 ms (5 minutes) old. The load times start at 0, so the first check always reloads. If
     * the matching WeldabexApp flag is set, the flag is cleared and loading goes through loadMore;
     * otherwise the current page number is requested directly.
     */
    void refreshIfStale(int index) {
        switch (index) {
            case 0:
                long currentTime2 = System.currentTimeMillis();
                // For example, a week list loaded at time T with 20 items is reloaded only after T
                // + 300000 ms.
                if (weekItems.size() == 0 || currentTime2 - weekLoadTime > 300 * 1000) {
                    if (WeldabexApp.needRefreshWeek) {
                        WeldabexApp.needRefreshWeek = false;
                        // 手动刷新
                        weekRefresh.setRefreshing(true);
                        // loadMore picks its page from pager.getCurrentItem(), not from index.
                        loadMore();
                    }
                    else
                        requestPage(index);
                }
                break;
            case 1:
                long currentTime3 = System.currentTimeMillis();
                if (monthItems.size() == 0 || currentTime3 - monthLoadTime > 300 * 1000) {
                    if (WeldabexApp.needRefreshMonth) {
                        WeldabexApp.needRefreshMonth = false;
                        // 手动刷新
                        monthRefresh.setRefreshing(true);
                        loadMore();
                    }
                    else
                        requestPage(index);
                }
                break;
            case 2:
                long currentTime4 = System.currentTimeMillis();
                if (friendItems.size() == 0 || currentTime4 - friendLoadTime > 300 * 1000) {
                    if (WeldabexApp.needRefreshFriend) {
                        WeldabexApp.needRefreshFriend = false;
                        // 手动刷新
                        friendRefresh.setRefreshing(true);
                        loadMore();
                    }
                    else
                        requestPage(index);
                }
                break;
            default:
                break;
        }
    }

    private void loadCacheAsync() {
        // Each call starts a new thread, and the loaded lists come back through the handler.
        new Thread(new CacheLoadRunnable(this)).start();
    }

    /**
     * 初始化分页标题
     */
    private void initTitles() {
        TextView weekTitle = (TextView) rootView.findViewById(R.id.week_title);
        TextView monthTitle = (TextView) rootView.findViewById(R.id.month_title);
        TextView friendTitle = (TextView) rootView.findViewById(R.id.friend_title);
        weekTitle.setText(ResourcesUtil.getString2(activity, R.string.week_rich_list));
        monthTitle.setText(ResourcesUtil.getString2(activity, R.string.month_rich_list));
        friendTitle.setText(ResourcesUtil.getString2(activity, R.string.friend_rich_list));
        // Tapping a title selects the matching page index on the pager.
        weekTitle.setOnClickListener(new TabClickListener(pager, 0));
        monthTitle.setOnClickListener(new TabClickListener(pager, 1));
        friendTitle.setOnClickListener(new TabClickListener(pager, 2));
    }

    /**
     * 初始化标题下方的横线长度及位移值
     */
    private void initCursor() {
        Bitmap cursor_ZeroPointImage = BitmapFactory.decodeResource(getResources(), R.drawable.top_bottom_redline);
        int bmpW = cursor_ZeroPointImage.getWidth();
        int screenW = MainActivity.screenWidth;
        // This centres the line under the first tab. For example, with screenW 1080, three pages
        // and bmpW 120, it gives (360 - 120) / 2 = 120. Integer division drops any remainder.
        // MainActivity.screenWidth must already be set.
        int initialOffset = (screenW / pageViews.size() - bmpW) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(initialOffset, 0);
        cursorImage.setImageMatrix(matrix);
    }

    /**
     * 加载数据
     */
    private void loadRichLists() {
        // The disk cache is read only when none of NearFragment's three shared lists is in memory.
        // Otherwise each non-null shared list replaces its tab's items.
        if (NearFragment.sharedNearList == null && NearFragment.sharedFilterList == null && NearFragment.sharedResultList == null) {
            loadCacheAsync();
        } else {
            // week
            if (NearFragment.sharedNearList != null) {
                weekItems.clear();
                // 附近页面内存中最新的数据同步通讯录
                ContactSyncCache.getInstance().fillFromCache(NearFragment.sharedNearList, 2);
                weekItems.addAll(NearFragment.sharedNearList);
                // Setting the adapter again, then notifying, redraws the list with the copied
                // items.
                weekList.setAdapter(weekAdapter);
                weekAdapter.notifyDataSetChanged();
                // 写入文件
                File f = new File(activity.getCacheDir() + weekFilePath);
                // Saves the copy on a new thread through CacheSaveTask, so the UI thread does not
                // wait.
                saveCache(weekItems, f);
            }
            // This runs even when the shared list is null. In that case the items keep their prior
            // contents.
            weekHasMore = weekItems.size() % 20 == 0 ? true : false;
            // month
            if (NearFragment.sharedFilterList != null) {
                monthItems.clear();
                // 附近页面内存中最新的数据同步通讯录
                ContactSyncCache.getInstance().fillFromCache(NearFragment.sharedFilterList, 4);
                monthItems.addAll(NearFragment.sharedFilterList);
                monthList.setAdapter(monthAdapter);
                monthAdapter.notifyDataSetChanged();
                // 写入文件
                File f = new File(activity.getCacheDir() + monthFilePath);
                saveCache(monthItems, f);
            }
            monthHasMore = monthItems.size() % 20 == 0 ? true : false;
            // friend
            if (NearFragment.sharedResultList != null) {
                friendItems.clear();
                // 附近页面内存中最新的数据同步通讯录
                ContactSyncCache.getInstance().fillFromCache(NearFragment.sharedResultList, 8);
                friendItems.addAll(NearFragment.sharedResultList);
                friendList.setAdapter(friendAdapter);
                friendAdapter.notifyDataSetChanged();
                // 写入文件
                File f = new File(activity.getCacheDir() + friendFilePath);
                saveCache(friendItems, f);
            }
            friendHasMore = friendItems.size() % 20 == 0 ? true : false;
        }
    }

    final void requestPage(int index) {
        // The stored value is read as "latitude,longitude". For example, "31.2,121.5" gives
        // latitude 31.2 and longitude 121.5. With fewer than two parts, both stay 0.
        String locationStr = CommonPreferences.getInstance().getString(ServerKeyUtil.prependHostKey("LatitudeAndLongitude"), "");
        if (StringUtils.isNotBlank(locationStr)) {
            double longitude = 0;
            double latitude = 0;
            String[] array = locationStr.split(",");
            if (array.length >= 2) {
                // Double.valueOf throws NumberFormatException on text that is not a number.
                latitude = Double.valueOf(array[0]);
                longitude = Double.valueOf(array[1]);
            }
            switch (index) {
                case 0:
                    // getRichRank takes longitude before latitude. The 20 is the page size, which
                    // loadRichLists also uses for its hasMore checks.
                    final NetworkTask request = (NetworkTask) ApiRequests.getRichRank(activity, 3, longitude, latitude, weekPage, 20, 0, requestCallback);
                    pendingRequests.add(request.hashCode() + "*3");
                    break;
                case 1:
                    final NetworkTask request2 = (NetworkTask) ApiRequests.getRichRank(activity, 4, longitude, latitude, monthPage, 20, 0, requestCallback);
                    pendingRequests.add(request2.hashCode() + "*4");
                    break;
                case 2:
                    final NetworkTask request3 = (NetworkTask) ApiRequests.getRichRank(activity, 5, longitude, latitude, friendPage, 20, 0, requestCallback);
                    pendingRequests.add(request3.hashCode() + "*5");
                    break;
                default:
                    break;
            }
        } else {
            // 定位
            richLoader.startLocation();
       }
    }

    final void stopRefresh(int typeRefresh) {
        // Values other than 3, 4 and 5 are ignored.
        switch (typeRefresh) {
            case refreshWeekType:
                weekRefresh.setRefreshing(false);
                weekRefreshing = false;
                break;
            case refreshMonthType:
                monthRefresh.setRefreshing(false);
                monthRefreshing = false;
                break;
            case refreshFriendType:
                friendRefresh.setRefreshing(false);
                friendRefreshing = false;
                break;
            default:
                break;
        }
    }

    final void stopAllRefresh() {
        // initPagers must have run first, or these views are still null.
        weekRefresh.setRefreshing(false);
        monthRefresh.setRefreshing(false);
        friendRefresh.setRefreshing(false);
        weekRefreshing = false;
        monthRefreshing = false;
        friendRefreshing = false;
    }

    private void applyContactUpdates() {
        // Nothing runs unless a synchronous broadcast arrived since the last resume. Only
        // non-empty lists are synced.
        if (contactsChanged) {
            contactsChanged = false;
            // 附近页同步通讯录
            if (weekItems != null && weekItems.size() > 0 && weekAdapter != null) {
                List<NearInfo> synItems = ContactSyncCache.getInstance().fillFromCache(weekItems, 2);
                // A null result keeps the old list, and nothing is saved.
                if (synItems != null) {
                    // After this, weekItems refers to the synced list rather than the list the
                    // adapter was built with.
                    weekItems = synItems;
                    weekAdapter.notifyDataSetChanged();
                    // 写入文件
                    File f = new File(activity.getCacheDir() + weekFilePath);
                    saveCache(weekItems, f);
                }
            }
            if (monthItems != null && monthItems.size() > 0 && monthAdapter != null) {
                List<NearInfo> synItems = ContactSyncCache.getInstance().fillFromCache(monthItems, 4);
                if (synItems != null) {
                    monthItems = synItems;
                    monthAdapter.notifyDataSetChanged();
                    // 写入文件
                    File f = new File(activity.getCacheDir() + monthFilePath);
                    saveCache(monthItems, f);
                }
            }
            if (friendItems != null && friendItems.size() > 0 && friendAdapter != null) {
                List<NearInfo> synItems = ContactSyncCache.getInstance().fillFromCache(friendItems, 8);
                if (synItems != null) {
                    friendItems = synItems;
                    friendAdapter.notifyDataSetChanged();
                    // 写入文件
                    File f = new File(activity.getCacheDir() + friendFilePath);
                    saveCache(friendItems, f);
                }
            }
        }
    }

    /**
     * Finishes the hosting activity; onToolbarItemSelected calls it for tv_left.
     */
    public void closeActivity() {
        ViewManager.getInstance().finishActivity((Activity) activity);
    }

    void saveCache(List<NearInfo> list, File f) {
        // Each call starts its own thread, and the list is passed as is.
        new Thread(new CacheSaveTask(this, list, f)).start();
    }

    final void loadMore() {
        if (NetworkHelper.getInstance().isNetworkAvailable()) {
            // The page comes from the pager's current item, whichever list triggered the call. For
            // example, with monthLoadMode 2 and monthPage 1, page 2 is requested. With mode 1,
            // page 1 is requested.
            switch (pager.getCurrentItem()) {
                case 0:
                    if (weekRefreshing == false) {
                        weekRefreshing = true;
                        if (weekLoadMode == 1) {
                            weekPage = 1;
                        } else if (weekLoadMode == 2) {
                            weekPage++;
                        }
                    }
                    break;
                case 1:
                    if (monthRefreshing == false) {
                        monthRefreshing = true;
                        if (monthLoadMode == 1) {
                            monthPage = 1;
                        } else if (monthLoadMode == 2) {
                            monthPage++;
                        }
                    }
                    break;
                case 2:
                    if (friendRefreshing == false) {
                        friendRefreshing = true;
                        if (friendLoadMode == 1) {
                            friendPage = 1;
                        } else if (friendLoadMode == 2) {
                            friendPage++;
                        }
                    }
                    break;
                default:
                    break;
            }
            // This is reached even when the refreshing flag was already set. The request then
            // repeats the current page number.
            requestPage(pager.getCurrentItem());
        } else {
            // Offline, all three spinners stop, whichever tab asked, and a toast is shown.
            stopAllRefresh();
            ToastUtils.showToast(activity, ResourcesUtil.getString2(activity, R.string.server_content_err), 0);
        }
    }

    /**
     * Removes from source, in place, every item whose uin appears in others, and returns the
     * same list. The i-- keeps the index right after a removal. For example, with source [A,B,C]
     * and others [B], B is removed at i=1, i drops to 0, and the next check at i=1 is C.
     */
    List<NearInfo> removeDuplicates(List<NearInfo> source, List<NearInfo> others) {
        for (int i = 0; i < source.size(); i++) {
            for (int j = 0; j < others.size(); j++) {
                // Every item in both lists must have a non-null uin, or equals throws. The break
                // moves on after the first match.
                if (source.get(i).getUin().equals(others.get(j).getUin())) {
                    source.remove(i);
                    i--;
                    break;
                }
            }
        }
        return source;
    }

    public ViewPager getPager() {
        // This is null until initPagers runs.
        return pager;
    }
}
