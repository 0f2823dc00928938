/*
 * Shows articles in a two-column staggered grid with two tabs. The local tab (MODE_LOCAL) pages
 * through up to ten timestamped snapshot files. The remote tab (MODE_REMOTE) uses one cached list
 * file, puts recommended articles in front of it and shows comment notices. initViews fills
 * tuiboList from disk or starts a refresh; onRefresh and remote loadMore send index requests for
 * 24 items, and onResponse replaces or appends according to loadMode and writes new snapshots.
 * tuiboList, notices and cacheList are shared by every path, and each edit is followed by a notify
 * on the adapter that holds them. Broadcasts received while resumed edit the list in place, and a
 * photo picked from the action sheet goes through onActivityResult into startRelease.
 */
package com.weldabex.module.tuibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aosp.SwipeRefreshLayout;
import com.weldabex.WeldabexApp;
import com.weldabex.common.CommonEnums;
import com.weldabex.common.CommonPreferences;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.weldabex.data.Article;
import com.weldabex.data.ImageInfo;
import com.weldabex.data.NewCommentNotice;
import com.weldabex.data.PagedResult;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.dialog.NetworkHelper;
import com.weldabex.gallery3d.app.Gallery;
import com.weldabex.gseul.model.GPhotoPickEntry;
import com.weldabex.module.BaseFragment;
import com.weldabex.module.MainActivity;
import com.weldabex.module.R;
import com.weldabex.module.model.Contact;
import com.weldabex.module.mysetting.ContactSyncCache;
import com.weldabex.module.setting.CacheManager;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.module.tuibo.release.ReleaseTuiboActivity;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.CameraIntentBuilder;
import com.weldabex.utils.DensityUtil;
import com.weldabex.utils.FileUtils;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.SdFileUtil;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiPaths;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.utils.http.NetworkTask;
import com.weldabex.widget.ActionSheet;
import com.weldabex.widget.BadgeTextView;
import com.weldabex.widget.ToolbarTitleController;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TuiboFragment extends BaseFragment implements
        View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, LoginCallback, ActionSheet.ActionSheetListener {
    private static final String TAG = "TuiboFragment";
    /**
     * The two values currentTab takes; onRefresh maps local to requestType 12 and remote to 11.
     */
    private static final int MODE_LOCAL = 1;
    private static final int MODE_REMOTE = 2;
    /**
     * Static so that the static dispatchBackKey can read it; true while the photo action sheet is
     * up, and reset by onDismiss and dispatchBackKey.
     */
    private static boolean sheetShowing = false;
    /**
     * Message id that onResume removes from notices after reloading them from noticeFile; this
     * class only reads it.
     */
    public static String selectedId = "";
    /**
     * Its existence gates every loadList call, and onResume, showRemoteTab and onResponse read or
     * save notices through it.
     */
    File noticeFile;
    /**
     * Articles from TuiBoManager that are inserted, in order, at the head of the remote list.
     */
    private List<Article> recommendList;
    private RecyclerView recyclerView;
    StaggeredGridLayoutManager layoutManager;
    SwipeRefreshLayout refreshLayout;

    private FrameLayout frameLayout;
    private View mTitleView;
    private TextView mRightButton;
    private TextView mLeftButton;

    /**
     * Starts as MODE_LOCAL, so the first initViews always takes the snapshot-directory branch.
     */
    int currentTab = MODE_LOCAL;
    /**
     * The adapter holds this same list, so every change here must be followed by a notify call or
     * the grid goes stale.
     */
    private ArrayList<Article> tuiboList = new ArrayList<>();
    TuiboAdapter2 adapter;
    private LinearLayout emptyLayout;
    /**
     * Set by the synchronous broadcast and cleared by refreshIfNeeded once ContactSyncCache
     * returns a result.
     */
    private boolean needSync;

    /**
     * Filled in initListViews from the saved position pair; both stay empty when no pair is
     * stored.
     */
    private String latitude = "";
    private String longitude = "";

    /**
     * The initial 3 is never sent: onRefresh sets 11 or 12 before each request, because currentTab
     * only takes MODE_LOCAL or MODE_REMOTE.
     */
    private int requestType = 3;
    /**
     * 1-based page number. On the local tab it also counts how many snapshot files have been
     * shown, which is why loadMore compares it with cacheList.size().
     */
    private int page = 1;
    /**
     * Set when a page comes back full (24 items).
     */
    boolean hasMore;
    /**
     * Keeps a second request from starting. It is reset by onResponse, onRequestCancelled, the
     * cancel in onRefresh and a local loadMore.
     */
    boolean loading = false;

    /**
     * Directory for local-tab snapshots. Adding ".dat" gives listFilePath, the remote tab's single
     * cache file in the same cache folder.
     */
    private String cacheDir;
    private String listFilePath;
    String userId;
    /**
     * Its hashCode is matched against the '#' suffix of response paths in onResponse.
     */
    private NetworkTask loadTask;
    /**
     * Tells onResponse whether a result replaces tuiboList (0) or is appended to it (1).
     */
    private int loadMode = 0;// 0=刷新，1=加载更多

    List<NewCommentNotice> notices = new ArrayList<NewCommentNotice>();
    NoticeAdapter noticeAdapter;

    /**
     * Photos chosen for a new post; refilled on each successful activity result and handed to
     * ReleaseTuiboActivity by startRelease.
     */
    private List<ImageInfo> uriList = new ArrayList<ImageInfo>();
    /**
     * Badge on the right tab button, tagged 1011 like the badge broadcasts.
     */
    private BadgeTextView badgeView = null;

    private String noticeFilePath;
    /**
     * Static like sheetShowing so that dispatchBackKey can dismiss it.
     */
    private static ActionSheet actionSheet;

    /**
     * File path the camera writes to; it is set before the capture intent starts and read back for
     * request code 111.
     */
    private String photoPath = "";
    /**
     * Sent as the extra argument of remote load-more requests. It starts at creation time and is
     * replaced by the timestamp of each local-tab refresh.
     */
    private long lastTime = System.currentTimeMillis();
    /**
     * Snapshot file names, newest first, at most 10. onResponse inserts at 0 and deletes index 9
     * once the list is full.
     */
    private ArrayList<String> cacheList = new ArrayList<>();
    Context mAppContext;
    /**
     * Passed to NoticeAdapter when the adapters are built.
     */
    private Handler handler = new RemoveItemHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tuibo_fragment, container, false);
    }

    @Override
    protected void initViews() {
        // initListViews must run before cacheDir is built, because it sets userId and creates the
        // adapter used further down.
        mAppContext = getActivity();
        // Without this call onCreateOptionsMenu would not run and the edit icon would not appear.
        setHasOptionsMenu(true);
        initListViews();
        cacheDir = mAppContext.getCacheDir() + File.separator
                + "tuibo_list" + userId;
        listFilePath = cacheDir + ".dat";
        File cache;
        // The local tab reads the newest snapshot and records every file name in cacheList; the
        // remote tab reads a per-tab file instead.
        if (currentTab == MODE_LOCAL) {
            cache = new File(cacheDir);
            if (!cache.exists()) {
                cache.mkdir();
            }
            // The order of this listing decides which file cacheList.get(0) and cache refer to.
            File[] files = FileUtils.listFilesSortedByTime(cacheDir);
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    cacheList.add(files[i].getName());
                }
                // With no snapshot files, cache stays the directory itself and is handed to
                // loadList as is.
                cache = files[0];
            }
        } else {
            cache = new File(mAppContext.getCacheDir(), "tuibo_list" + currentTab
                    + userId);
        }
        // Keyed by the host key, so each host keeps its own notice file.
        noticeFilePath = mAppContext.getCacheDir() + "/"
                + ServerKeyUtil.getHostKey() + "commentNotice.dat";
        noticeFile = new File(noticeFilePath);
        // Created empty because loadList reads nothing unless this file exists.
        if (!noticeFile.exists()) {
            try {
                noticeFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A null list means there is no readable snapshot, so a network refresh fills the grid
        // instead.
        List<Article> list = loadList(cache);
        if (list != null) {
            tuiboList.addAll(list);
            // 24 is the page size of index requests, so a full first page suggests more pages
            // exist.
            if (tuiboList.size() >= 24) {
                hasMore = true;
            }
            adapter.notifyDataSetChanged();
        } else {
            refresh();
        }
    }

    @Override
    protected void initData() {
        // Inflated here but only attached by setUpToolbarTitles, which does nothing while
        // mTitleView is null.
        mTitleView = LayoutInflater.from(mAppContext).inflate(
                R.layout.tuibo_title_layout, null);
        mLeftButton = (TextView) mTitleView.findViewById(R.id.btn_left);
        mRightButton = (TextView) mTitleView.findViewById(R.id.btn_right);
        mLeftButton.setCompoundDrawablePadding(10);
        mRightButton.setCompoundDrawablePadding(10);
    }

    private void initListViews() {
        recyclerView = (RecyclerView) getActivity()
                .findViewById(R.id.mRecycleView);
        // Two columns, scrolling vertically.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout = (SwipeRefreshLayout) getActivity().findViewById(
                R.id.swip_to_refresh);
        refreshLayout.setOnRefreshListener(this);

        frameLayout = (FrameLayout) getActivity().findViewById(
                R.id.frame_layout);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        noticeAdapter = new NoticeAdapter(mAppContext, notices, handler);
        // The adapter gets the shared tuiboList, the frame layout and the notice adapter, so
        // notices and articles are shown from one place.
        adapter = new TuiboAdapter2(mAppContext, tuiboList, this, frameLayout,
                noticeAdapter);
        // The scroll listener is handed the fragment itself.
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this));
        // listType 1 is the local layout and 2 the remote one; each tab switch sets it again.
        adapter.listType = 1;
        recyclerView.setAdapter(adapter);
        emptyLayout = (LinearLayout) getActivity()
                .findViewById(R.id.empty_layout);
        ((Button) getActivity().findViewById(R.id.empty_btn))
                .setOnClickListener(this);
        userId = HostUserQueue.getInstance().getUserId();
        // comment_flag is set when a comment broadcast arrives while the local tab is shown, so
        // notices are fetched on the next chance.
        if (CommonPreferences.getInstance().getBoolean("comment_flag", false)) {
            ApiRequests.getTuiboNotice(mAppContext, this);
        }

        // The stored value is "lat,lng", e.g. "31.2,121.5" gives latitude "31.2" and longitude
        // "121.5". The default "," splits to an empty array, so the length check leaves both
        // empty.
        String localPosition = CommonPreferences.getInstance().getString(
                ServerKeyUtil.prependHostKey("LatitudeAndLongitude"),
                latitude + "," + longitude);
        String[] str = localPosition.split(",");
        if (str.length >= 2) {
            latitude = str[0];
            longitude = str[1];
        }
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    /**
     * Rebuilds the ads view only when the stored switch differs from the adapter's current one, so
     * repeated broadcasts cost nothing.
     */
    private void refreshAdsSwitch() {
        int adsSwitch = CommonPreferences.getInstance().getInt(ServerKeyUtil.prependHostKey("setAdsSwitch"), 0);
        if (adsSwitch != adapter.adsSwitch) {
            adapter.adsSwitch = adsSwitch;
            adapter.initAdsView();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        // On the remote tab the notice list is reloaded from disk each time, so notices saved by
        // other screens show up.
        if (currentTab == MODE_REMOTE) {
            if (noticeAdapter != null && adapter != null) {
                if (noticeFile != null && noticeFile.exists()) {
                    @SuppressWarnings("unchecked")
                    ArrayList<NewCommentNotice> list = (ArrayList<NewCommentNotice>) WeldabexApp
                            .getInstance().loadObject(noticeFile);
                    if (list != null && list.size() > 0) {
                        notices.clear();
                        notices.addAll(list);
                    } else {
                        notices.clear();
                    }
                    // Drops the notice whose message id matches selectedId.
                    for (int j = 0; j < notices.size(); j++) {
                        if (notices.get(j).getMsgId().equals(selectedId)) {
                            notices.remove(j);
                        }
                    }
                }
                noticeAdapter.notifyDataSetChanged();
            }
        }

        // showRidePoint asks for the new-content dot. The local tab shows the badge on the remote
        // tab button, and the remote tab fetches notices at once; onResponse clears the flag after
        // a remote refresh.
        if (CommonPreferences.getInstance().getBoolean(ServerKeyUtil.prependHostKey("showRidePoint"), false)) {
            if (currentTab == MODE_LOCAL) {
                // 1011 is the same tag setUpToolbarTitles gives badgeView.
                BroadcastManager.getInstance(mAppContext).sendBadgeUpdate(1011, 1, false, false);
                // badgeView exists only if setUpToolbarTitles ran while the local tab was current.
                badgeView.show();
            } else {
                ApiRequests.getTuiboNotice(mAppContext, this);
            }
        }
        // Copies praise and comment state that other screens left in changedArticles back onto the
        // visible articles.
        for (int i = 0; i < tuiboList.size(); i++) {
            Article item = tuiboList.get(i);
            if (WeldabexApp.getInstance().changedArticles.get(item.articleId) != null) {
                Article article = WeldabexApp.getInstance().changedArticles.get(item.articleId);
                item.isPraise = article.isPraise;
                item.praiseNum = article.praiseNum;
                item.commentNum = article.commentNum;
                item.praises.clear();
                item.praises.addAll(article.praises);
                tuiboList.set(i, item);
                if (currentTab == MODE_LOCAL) {
                    // Adapter positions are the list index plus 1 on the local tab and plus 2 on
                    // the remote tab, so index 0 is item 1 or item 2.
                    adapter.notifyItemChanged(i+1);
                }
                if (currentTab == MODE_REMOTE) {
                    adapter.notifyItemChanged(i+2);
                }
            }
            // Articles by users now in friendIds are removed from the remote tab; i-- re-checks
            // the article that moved into slot i.
            if (currentTab == MODE_REMOTE) {
                if (WeldabexApp.getInstance().friendIds.contains(item.uin)) {
                    tuiboList.remove(i);
                    adapter.notifyDataSetChanged();
                    i--;
                }
            }
        }
        // Fetches notices that comment broadcasts flagged while the local tab was current.
        if (CommonPreferences.getInstance().getBoolean("comment_flag", false)) {
            ApiRequests.getTuiboNotice(mAppContext, this);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Dismissing here keeps the static sheet from staying up over another screen.
        if (null != actionSheet) {
            actionSheet.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (badgeView != null) {
            badgeView.hide();
        }
        // The ads view is stopped so its receiver and auto scroll end with the fragment.
        if (adapter.adsView != null) {
            adapter.adsView.unregisterReceiver();
            adapter.adsView.setAutoScroll(false);
        }

        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearMemoryCache();

        super.onDestroy();

    }

    /**
     * If a saved draft exists for this host, the release screen opens straight away; otherwise the
     * action sheet offers gallery (index 0) or camera (index 1).
     */
    private void openReleaseOrPicker() {
        sheetShowing = true;
        String cacheFile = (String) CacheManager.getInstance().getCachePath(
                mAppContext, "tuibocache/", false,
                ServerKeyUtil.getHostKey() + ".dat");
        File index = new File(cacheFile);
        if (index.exists()) {
            sheetShowing = false;
            Intent intent = new Intent(mAppContext, ReleaseTuiboActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.in_from_right,
                    R.anim.no_anim);
        } else {
            sheetShowing = true;
            // The theme is set on the activity before the sheet is built, so the sheet uses that
            // style.
            getActivity()
                    .setTheme(R.style.ActionSheetStyleIOS7);
            actionSheet = ActionSheet
                    .createBuilder((getActivity()),
                            getActivity().getSupportFragmentManager())
                    .setCancelButtonTitle("取消")
                    .setTitle("选择照片")
                    .setOtherButtonTitles("从手机中选择", "拍照")
                    .setCancelableOnTouchOutside(true).setListener(this)
                    .show();
        }
    }

    /**
     * Wraps the chosen images in a new Article sent as the "news" extra; an empty selection only
     * shows a toast.
     */
    private void startRelease() {
        if (uriList == null || uriList.size() == 0) {
            ToastUtils.showToast(mAppContext,
                    getString(R.string.no_img_selected));
        } else {
            Article news = new Article();
            news.images = uriList;
            Intent intent = new Intent(mAppContext, ReleaseTuiboActivity.class);
            intent.putExtra("news", news);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.in_from_right,
                    R.anim.no_anim);
        }
    }

    @SuppressWarnings("unchecked")
    private List<Article> loadList(File cacheFile) {
        List<Article> list = null;
        PagedResult<List<Article>> result = null;
        // The check is on noticeFile, not cacheFile, which is why showRemoteTab points noticeFile
        // at the list file before calling this.
        if (noticeFile.exists()) {
            result = (PagedResult<List<Article>>) WeldabexApp.getInstance().loadObject(cacheFile);
        }
        if (result != null && result.getList() != null) {
            // drop articles that were deleted locally
            for (int i = 0; i < result.getList().size(); i++) {
                for (int j = 0; j < WeldabexApp.getInstance().getDeletedArticleIds().size(); j++) {
                    // An id in deletedArticleIds was deleted on this device but may still be in
                    // the cache file. i-- and break move on to the element that shifted into slot
                    // i.
                    if (result.getList().get(i).articleId.equals(WeldabexApp.getInstance().getDeletedArticleIds().get(j))) {
                        result.getList().remove(i);
                        i--;
                        break;
                    }
                }
            }
            list = result.getList();
        }
        return list;
    }

    /**
     * Returns true when the sheet was dismissed here, or when sheetShowing is still set even
     * though no sheet exists.
     */
    public static boolean dispatchBackKey(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (sheetShowing && actionSheet != null) {
                actionSheet.dismiss();
                sheetShowing = false;
                ret = true;
            }
        }
        // After a dismiss sheetShowing is false but ret is true, so the OR still reports the key
        // as handled.
        return ret | sheetShowing;
    }

    @Override
    public void onClick(View view) {
        // empty_btn and the toolbar's iv_right icon both start a post; tab buttons act only when
        // they change the tab.
        switch (view.getId()) {
            case R.id.empty_btn:
            case R.id.iv_right:
                openReleaseOrPicker();
                break;
            case R.id.btn_left:
                if (currentTab != MODE_LOCAL) {
                    showLocalTab();
                }
                break;
            case R.id.btn_right:
                if (currentTab != MODE_REMOTE) {
                    showRemoteTab();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Shows the newest local snapshot at once, then refreshes it from the network.
     */
    private void showLocalTab() {
        currentTab = MODE_LOCAL;
        tuiboList.clear();
        adapter.listType = 1;
        frameLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        // cacheList.get(0) is the newest snapshot name, because onResponse inserts new names at
        // index 0.
        if (cacheList.size() > 0) {
            String path = cacheDir + File.separator + cacheList.get(0);
            File cacheFile = new File(path);
            List<Article> list = loadList(cacheFile);
            if (list != null) {
                tuiboList.addAll(list);
                adapter.notifyDataSetChanged();
            }
        }
        highlightTab(mLeftButton);
        layoutManager.scrollToPosition(0);
        refresh();
    }

    /**
     * Shows the cached remote list, saved notices and recommendations first, then starts a refresh
     * in every case.
     */
    public void showRemoteTab() {
        if(adapter!=null) {
            currentTab = MODE_REMOTE;
            adapter.listType = 2;
            tuiboList.clear();
            adapter.notifyDataSetChanged();
            // loadList gates on noticeFile.exists(), so noticeFile briefly names the list file. It
            // is set back to the notice file below, and onResponse saves notices to whatever
            // noticeFile holds.
            noticeFile = new File(listFilePath);
            List<Article> list = loadList(noticeFile);
            if (list != null) {
                tuiboList.addAll(list);
                adapter.notifyDataSetChanged();
            }
            highlightTab(mRightButton);
            if (CommonPreferences.getInstance().getBoolean("comment_flag", false)) {
                ApiRequests.getTuiboNotice(mAppContext, this);
            }
            notices.clear();
            noticeFile = new File(noticeFilePath);
            if (noticeFile.exists()) {
                @SuppressWarnings("unchecked")
                ArrayList<NewCommentNotice> list2 = (ArrayList<NewCommentNotice>) WeldabexApp
                        .getInstance().loadObject(noticeFile);
                if (list2 != null && list2.size() > 0) {
                    notices.addAll(list2);
                }
                noticeAdapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
            }
            // Recommendations go in front in their own order and skip ones already listed, e.g.
            // recommendations A, B with list [B, C] give [A, B, C].
            recommendList = TuiBoManager.getInstance().getNewsList(false);
            if (recommendList != null) {
                int pos = 0;
                for (Article article : recommendList) {
                    if (!tuiboList.contains(article)) {
                        tuiboList.add(pos++, article);
                    }
                }
                adapter.notifyDataSetChanged();
            }
            if (emptyLayout.getVisibility() == View.VISIBLE) {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            layoutManager.scrollToPosition(0);
            // A cached list of 24 or more means further pages may exist.
            if (tuiboList.size() >= 24) {
                hasMore = true;
            }
            refresh();
        }
    }

    /**
     * Underlines the chosen tab with a bar half the screen wide and 3 dp tall, enlarges its text
     * from 14 to 18 and clears the other tab's state.
     */
    private void highlightTab(TextView view) {
        Drawable drawable = getResources().getDrawable(R.drawable.nav_line);
        drawable.setBounds(0, 0, MainActivity.screenWidth / 2,
                DensityUtil.dipToPx(mAppContext, 3.0F));
        view.setCompoundDrawables(null, null, null, drawable);
        view.setCompoundDrawablePadding(20);
        view.setSelected(true);
        if (view.getId() == R.id.btn_left) {
            mLeftButton.setTextSize(18);
            mRightButton.setTextSize(14);
            mRightButton.setSelected(false);
            mRightButton.setCompoundDrawables(null, null, null, null);
        } else {
            mLeftButton.setTextSize(14);
            mRightButton.setTextSize(18);
            mLeftButton.setSelected(false);
            mLeftButton.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Shows the spinner and calls onRefresh directly, since setting it by code does not invoke the
     * listener. Does nothing before initListViews has set refreshLayout.
     */
    public void refresh() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    /**
     * 刷新List
     */
    public void refreshList() {
        if (adapter != null) {
            adapter.reload();
        }
    }

    /**
     * Scrolls both the view and its layout manager to the top.
     */
    public void scrollToTop() {
        if (null != recyclerView) {
            recyclerView.scrollToPosition(0);
            layoutManager.scrollToPosition(0);
        }
    }
    @Override
    public boolean isToolbarReady() {
        return true;
    }

    @Override
    public void setUpToolbarTitles(ToolbarTitleController controller) {
        // The title view, badge and menu are attached only once initData has inflated mTitleView.
        controller.resetTitleBar();
        if (mTitleView != null) {
            if (currentTab == MODE_LOCAL) {
                // A badge is built only when the local tab is current, so badgeView stays null if
                // this first runs on the remote tab.
                badgeView = new BadgeTextView(mAppContext, mRightButton);
                badgeView.setPosition(3);
                badgeView.setMarginTop(3);
                badgeView.setMarginRight(3);
                badgeView.setTag(1011);
            }
            controller.setCenterView(mTitleView);
            if (currentTab == MODE_LOCAL) {
                highlightTab(mLeftButton);
            } else {
                highlightTab(mRightButton);
            }
            // The menu is inflated only when missing, so calling setUpToolbarTitles again does not add
            // the item twice.
            if (controller.getToolbar().getMenu().findItem(R.id.action_menu) == null) {
                controller.getToolbar().inflateMenu(R.menu.menu_toolbar);
                controller.getToolbar().getMenu().findItem(R.id.action_menu).setTitle(R.string.select_photo);
            }
            mLeftButton.setOnClickListener(this);
            mRightButton.setOnClickListener(this);
            AppLog.log(TAG, "navigationBar GONE");
        }
    }

    /**
     * Starts page 1 of the current tab's index request, with page size 24 and loadMode 0 so
     * onResponse replaces the list.
     */
    @Override
    public void onRefresh() {
        // Without a network the spinner is stopped at once so it does not spin forever.
        if (!NetworkHelper.getInstance().isNetworkAvailable()) {
            ToastUtils.showToast(mAppContext, ResourcesUtil.getString2(mAppContext, R.string.server_content_err));
            refreshLayout.setRefreshing(false);
            return;
        }
        // A running task is cancelled so its late response is not applied. onResponse also drops
        // responses tagged with another task's hash.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
            loading = false;
        }
        if (!loading) {
            loading = true;
            loadMode = 0;
            page = 1;
            if (currentTab == MODE_REMOTE) {
                requestType = 11;
            }
            if (currentTab == MODE_LOCAL) {
                requestType = 12;
            }
            // The request result is kept so onRequestCancelled and later cancels can refer to it.
            loadTask = (NetworkTask) ApiRequests.getTuiboIndex(mAppContext,
                    String.valueOf(requestType), userId, longitude, latitude,
                    "0", String.valueOf(page), String.valueOf(24), "", "", this);
        }
    }

    /**
     * The local tab reads the next older snapshot file from disk; the remote tab requests the next
     * page from the server with loadMode 1.
     */
    final void loadMore() {
        if (!NetworkHelper.getInstance().isNetworkAvailable()) {
            ToastUtils.showToast(mAppContext, ResourcesUtil.getString2(mAppContext, R.string.server_content_err));
            refreshLayout.setRefreshing(false);
            return;
        }
        // With three snapshots, page 1 reads cacheList.get(1), page 2 reads get(2), and page 3
        // stops here because 3 >= 3.
        if (currentTab == MODE_LOCAL && page >= cacheList.size()) {
            refreshLayout.setRefreshing(false);
            return;
        }
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        page++;
        if (!loading) {
            loading = true;
            loadMode = 1;
            if (currentTab == MODE_REMOTE) {
                requestType = 11;
            }
            if (currentTab == MODE_LOCAL) {
                // page was already incremented, so page - 1 is the index of the next unread
                // snapshot.
                String path = cacheDir + File.separator + cacheList.get(page - 1);
                File cacheFile = new File(path);
                @SuppressWarnings("unchecked")
                PagedResult<List<Article>> result = (PagedResult<List<Article>>) WeldabexApp
                        .getInstance().loadObject(cacheFile);
                if (result != null && result.getList() != null) {
                    for (int i = 0; i < result.getList().size(); i++) {
                        Article article = result.getList().get(i);
                        // Articles already listed are skipped, so overlapping snapshots do not
                        // duplicate entries.
                        if (!tuiboList.contains(article)) {
                            tuiboList.add(article);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                }
                // A local load ends in this method, so loading is released here rather than in
                // onResponse.
                loading = false;
                refreshLayout.setRefreshing(false);
            } else {
                // lastTime goes with each remote page request.
                loadTask = (NetworkTask) ApiRequests.getTuiboIndex(mAppContext,
                        String.valueOf(requestType), userId, longitude, latitude,
                        "0", String.valueOf(page), String.valueOf(24), "", String.valueOf(lastTime), this);
            }
        }
    }

    @Override
    public void onRequestCancelled(String key, String response) {
        this.loading = false;
        refreshLayout.setRefreshing(false);
        adapter.notifyDataSetChanged();
    }

    private void deleteArticle(String id) {
        // Runs RemoveCachedItemThread with this fragment and the id on a new thread.
        new RemoveCachedItemThread(this, id).start();
    }

    @Override
    public void onDismiss(ActionSheet sheet, boolean isCancel) {
        // Covers both cancel and outside touch, keeping dispatchBackKey from reporting a sheet
        // that is gone.
        sheetShowing = false;
    }

    @Override
    public void onOtherButtonClick(ActionSheet sheet, int index) {
        // Index 1 is the camera button, opened with request code 111.
        if (index == 1) {
            EventReporter.getInstance().reportPublishTuiboKind(mAppContext, "选择拍照");
            String dir = SdFileUtil.getInstance().getFolderPath(null, CommonEnums.FolderType.FOLDER_PHOTO);
            photoPath = SdFileUtil.getInstance().buildPhotoPath(dir);
            startActivityForResult(CameraIntentBuilder.getInstance().buildCameraIntent(photoPath), 111);
            getActivity().overridePendingTransition(R.anim.in_from_right,
                    R.anim.no_anim);
        }
        if (index == 0) {
            EventReporter.getInstance().reportPublishTuiboKind(mAppContext, "选择本地照片");
            Intent intent = new Intent(mAppContext, Gallery.class);
            intent.putExtra("original-flag", true);
            intent.putExtra("pick-photo", false);
            // The gallery is asked for up to 8 photos and answers with request code 115.
            intent.putExtra("pick-photo-nums", 8);
            startActivityForResult(intent, 115);
            getActivity().overridePendingTransition(R.anim.in_from_right,
                    R.anim.no_anim);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result keeps the previous selection.
        if (resultCode == Activity.RESULT_OK) {
            // A successful result replaces any earlier selection, so images from two picks are
            // never mixed.
            if (uriList.size() != 0) {
                uriList.clear();
            }
            // 111: camera capture, 115: gallery pick
            if (requestCode == 111) {
                // Camera apps may return no intent; the path is put into a new intent and read
                // back from there.
                if (data == null) {
                    data = new Intent();
                }
                data.putExtra("fileName", photoPath);
                ImageInfo info = new ImageInfo();
                info.thumbnailUrl = data.getExtras().getString("fileName");
                // Index values are 1-based; a single camera photo always gets 1.
                info.index = uriList.size() + 1;
                uriList.add(info);
                startRelease();
            }
            if (requestCode == 115 && data != null) {
                // result-data holds GPhotoPickEntry items, and each path becomes one ImageInfo
                // numbered 1 to n in pick order.
                List list = (ArrayList) data.getExtras().get("result-data");
                for (int i = 0; i < list.size(); i++) {
                    ImageInfo info = new ImageInfo();
                    info.thumbnailUrl = ((GPhotoPickEntry) list.get(i)).path;
                    info.index = i + 1;
                    uriList.add(info);
                }
                startRelease();
            }
        }
    }

    @Override
    public void onResponse(String path, String response, ErrorInfo error) {
        // The spinner and loading guard are reset before the task check, so a stale reply that is
        // dropped below still releases them.
        this.refreshLayout.setRefreshing(false);
        this.loading = false;
        // A code of 0 is handled as a successful response, whose body arrives in response.
        if (error.code == 0) {
            String key = path;
            // a '#' suffix carries the hash of the task that issued the request
            int index = key.indexOf('#');
            if (index != -1) {
                // For "mapi/tuibo/index.html#12345", 12345 is compared with loadTask's hash; on a
                // match the key becomes the bare path, otherwise the reply is dropped.
                String taskResult = key.substring(index + 1, key.length());
                if (taskResult.equals(String.valueOf(loadTask.hashCode()))) {
                    key = key.substring(0, index);
                } else {
                    return;
                }
            }
            if ("mapi/tuibo/index.html".equals(key)) {
                PagedResult<List<Article>> result = PagedResult.parseArticlePage(response);
                // An empty page shows the empty layout only on a remote refresh with nothing
                // listed, and resets paging to 1.
                if (result.getCount() == 0) {
                    if (loadMode == 0 && currentTab == MODE_REMOTE && tuiboList.size() == 0) {
                        frameLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    page = 1;
                }
                if (result.getCount() > 0) {
                    frameLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    // A local refresh clears the list and stores the reply as a new snapshot named
                    // by the current time.
                    if (loadMode == 0 && currentTab == MODE_LOCAL) {
                        tuiboList.clear();
                        String cachePath = cacheDir + File.separator + System.currentTimeMillis() + ".dat";
                        File cacheFile = new File(cachePath);
                        // At most 10 names are kept: with 10 present, the file named at index 9 is
                        // deleted and removed before the new name goes in at 0, so the count stays
                        // 10.
                        if (cacheList.size() < 10) {
                            cacheList.add(0, cachePath.substring(cachePath.lastIndexOf("/") + 1, cachePath.length()));
                        } else {
                            new File(cacheDir + File.separator + cacheList.get(9)).delete();
                            cacheList.remove(9);
                            cacheList.add(0, cachePath.substring(cachePath.lastIndexOf("/") + 1, cachePath.length()));
                        }
                        if (!cacheFile.exists()) {
                            try {
                                cacheFile.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // The snapshot is saved before the articles are added, so the next
                        // initViews or showLocalTab can read it.
                        WeldabexApp.getInstance().saveObject(result, cacheFile);
                        lastTime = result.getTimestamp();
                        EventReporter.getInstance().reportReTuiWatch(mAppContext, String.valueOf(page));
                    }
                    // A remote refresh overwrites the single remote cache file; remote pages after
                    // the first only append.
                    if (currentTab == MODE_REMOTE) {
                        if (loadMode == 0) {
                            tuiboList.clear();
                            File cacheFile = new File(listFilePath);
                            WeldabexApp.getInstance().saveObject(result, cacheFile);
                        }
                        EventReporter.getInstance().reportFriendCircleWatch(mAppContext, String.valueOf(page));
                        recommendList = TuiBoManager.getInstance().getNewsList(false);
                        // Recommendations are put in front only on page 1, so loading more does
                        // not insert them again.
                        if (recommendList != null && page == 1) {
                            int pos = 0;
                            for (Article article : recommendList) {
                                if (!tuiboList.contains(article)) {
                                    tuiboList.add(pos++, article);
                                }
                            }
                        }
                        // An exact 24 means a full page, so more may follow; any shorter page ends
                        // paging.
                        hasMore = result.getList().size() == 24;
                    }
                    tuiboList.addAll(result.getList());
                    adapter.notifyDataSetChanged();
                }

                // After any remote refresh reply, empty or not, the tab badge is cleared and
                // showRidePoint reset.
                if (loadMode == 0 && currentTab == MODE_REMOTE) {
                    BroadcastManager.getInstance(mAppContext).sendBadgeUpdate(1011, 0, false, false);
                    CommonPreferences.getInstance().putBoolean(ServerKeyUtil.prependHostKey("showRidePoint"), false);
                }
            }
            if ("mapi/tuibo/notice.html".equals(key)) {
                List<NewCommentNotice> ns = NewCommentNotice.parseNotices(response);
                // A notice that is already held has its new-comment count summed as integers, e.g.
                // "2" held plus "3" received gives "5"; unseen notices are appended.
                for (NewCommentNotice tuiboNotice : ns) {
                    if (!notices.contains(tuiboNotice)) {
                        notices.add(tuiboNotice);
                    } else {
                        for (NewCommentNotice newCommentNotice : notices) {
                            if (newCommentNotice.equals(tuiboNotice)) {
                                String newCommentNum = newCommentNotice.getNewCommentNum();
                                String notice = tuiboNotice.getNewCommentNum();
                                newCommentNotice.setNewCommentNum(""+(Integer.parseInt(newCommentNum) + Integer.parseInt(notice)));
                            }
                        }
                    }
                }
                // Clearing the flag stops onResume and showRemoteTab from fetching the same
                // notices again.
                CommonPreferences.getInstance().putBoolean("comment_flag", false);
                if (currentTab == MODE_REMOTE) {
                    adapter.listType = 2;
                    noticeAdapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                }
                ArrayList<NewCommentNotice> list = new ArrayList<NewCommentNotice>();
                list.addAll(notices);
                // Saves a copy of the merged list to whatever file noticeFile names at this
                // moment.
                WeldabexApp.getInstance().saveObject(list, noticeFile);
            }
            if (ApiPaths.tuiboForwardUrl.equals(key)) {
                if (error.code == 0) {
                    ToastUtils.showToast(mAppContext, "转播成功");
                }
            }
        }
    }

    @Override
    protected void onResumeBroadcast(Context context, Intent intent) {
        if (intent != null) {
            // A deleted article leaves the list now, and its id is added to the deleted ids that
            // loadList filters out of later cache reads.
            if (intent.getAction().equals("com.weldabex.module.deletetuibo")) {
                String articleId = intent.getExtras().getString("article_id");
                Iterator<Article> iterator = tuiboList.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().articleId.equals(articleId)) {
                        iterator.remove();
                    }
                }
                WeldabexApp.getInstance().getDeletedArticleIds().add(articleId);
                deleteArticle(articleId);
                adapter.notifyDataSetChanged();
            }
            // On the local tab the fetch waits: the flag is picked up by onResume, showRemoteTab
            // or initListViews.
            if (intent.getAction().equals("com.weldabex.module.commenttuibo")) {
                if (currentTab == MODE_REMOTE) {
                    ApiRequests.getTuiboNotice(mAppContext, this);
                } else {
                    CommonPreferences.getInstance().putBoolean("comment_flag", true);
                }
            }
            // Removes articles by the contact's uin and deletes the remote cache file (the same
            // path as listFilePath), so the removed posts are not reloaded from disk.
            if (intent.getAction().equals("com.weldabex.module.friend") && currentTab == MODE_REMOTE) {
                Contact contact = (Contact) intent.getExtras().get("contactModel");
                Iterator<Article> iterator = tuiboList.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().uin.equals(contact.getUin())) {
                        iterator.remove();
                    }
                }
                String fileName = "tuibo_list".concat(userId).concat(".dat");
                File file = new File(mAppContext.getCacheDir(), fileName);
                if (file.exists()) {
                    file.delete();
                }
                adapter.notifyDataSetChanged();
            }
            // Only marks the need; refreshIfNeeded does the sync later.
            if (intent.getAction().equals("com.weldabex.module.synchronous")) {
                needSync = true;
            }
            if (intent.getAction().equals("com.weldabex.module.releasetuibo")) {
                Article news = (Article) intent.getExtras().get("news");
                // Releases with level 4 or 5 leave the list unchanged and do not switch tabs.
                if (news.level == 5 || news.level == 4) {
                    return;
                }
                // A released post always lands on the remote tab, switching to it first if needed.
                switchToRemoteTab();
                String tempId = (String) intent.getExtras().get("temp_id");
                // Level 3 replaces the placeholder and starts loading the article's images on a
                // background thread.
                if (news.level == 3) {
                    for (int i = 0; i < tuiboList.size(); i++) {
                        if (tempId.equals(tuiboList.get(i).articleId)) {
                            preloadImages(news);
                            tuiboList.set(i, news);
                            adapter.notifyItemChanged(i + 2);
                            return;
                        }
                    }
                }
                // Other levels replace the placeholder whose id equals temp_id, keeping its place
                // in the grid.
                for (int i = 0; i < tuiboList.size(); i++) {
                    if (tempId.equals(tuiboList.get(i).articleId)) {
                        tuiboList.set(i, news);
                        adapter.notifyItemChanged(i + 2);
                        return;
                    }
                }
                // If no placeholder matched, a new post goes to the top and the grid scrolls to
                // it.
                if (!tuiboList.contains(news)) {
                    tuiboList.add(0, news);
                    adapter.notifyDataSetChanged();
                    layoutManager.scrollToPosition(0);
                } else {
                    // a resent post is the listed article itself, already given its server id
                    adapter.notifyItemChanged(tuiboList.indexOf(news) + 2);
                }
            }
            if (intent.getAction().equals("com.weldabex.module.onswitchresult")) {
                refreshAdsSwitch();
            }
        }
        super.onResumeBroadcast(context, intent);
    }

    private void preloadImages(Article article) {
        // Articles without images start no thread.
        if (article.images != null) {
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_snap)
                    .imageScaleType(ImageScaleType.NONE_SAFE).cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
            new Thread(new PreloadImagesTask(this, article, options)).start();
        }
    }

    /**
     * Unlike showRemoteTab, this does nothing when the remote tab is already current, leaves
     * noticeFile alone and refreshes only when the cached list is empty.
     */
    private void switchToRemoteTab() {
        frameLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        if (currentTab != MODE_REMOTE) {
            currentTab = MODE_REMOTE;
            tuiboList.clear();
            adapter.listType = 2;
            adapter.notifyDataSetChanged();
            layoutManager.scrollToPosition(0);
            highlightTab(mRightButton);
            List<Article> list = loadList(new File(listFilePath));
            if (list != null) {
                tuiboList.addAll(list);
                recommendList = TuiBoManager.getInstance().getNewsList(false);
                // Recommendations are added only while page is 1, as in onResponse.
                if (recommendList != null && page == 1) {
                    int pos = 0;
                    for (Article article : recommendList) {
                        if (!tuiboList.contains(article)) {
                            tuiboList.add(pos++, article);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
            if (tuiboList.size() == 0) {
                refresh();
            }
        }
    }

    @Override
    protected IntentFilter getResumeFilter() {
        // Lists the six actions onResumeBroadcast handles; they are received only while the
        // fragment is resumed.
        IntentFilter filter = new IntentFilter("com.weldabex.module.commenttuibo");
        filter.addAction("com.weldabex.module.deletetuibo");
        filter.addAction("com.weldabex.module.synchronous");
        filter.addAction("com.weldabex.module.friend");
        filter.addAction("com.weldabex.module.releasetuibo");
        filter.addAction("com.weldabex.module.onswitchresult");
        return filter;
    }

    @Override
    protected void onPauseBroadcast(Context context, Intent intent) {}

    /**
     * No filter, so onPauseBroadcast gets no broadcasts.
     */
    @Override
    protected IntentFilter getPauseFilter() {
        return null;
    }

    public void refreshIfNeeded() {
        // Redraws only when ContactSyncCache returns a result for the list; needSync stays set
        // otherwise, so a later call tries again.
        if (needSync && ContactSyncCache.getInstance().syncList(tuiboList, 16) != null && adapter != null) {
            adapter.notifyDataSetChanged();
            needSync = false;
        }
        // noticesCleared is consumed only on the remote tab; on the local tab it waits until the
        // remote tab is shown.
        if (WeldabexApp.getInstance().noticesCleared && currentTab == MODE_REMOTE) {
            notices.clear();
            noticeAdapter.notifyDataSetChanged();
            adapter.notifyDataSetChanged();
            WeldabexApp.getInstance().noticesCleared = false;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first so the toolbar item is not added twice when the menu is rebuilt.
        menu.clear();
        inflater.inflate(R.menu.menu_toolbar, menu);
        MenuItem menuItem = menu.findItem(R.id.action_menu);
        menuItem.setTitle(R.string.select_photo);
        // The custom icon has id iv_right, so a tap reaches onClick's iv_right case and opens the
        // release flow.
        ImageView iv = (ImageView)LayoutInflater.from(mAppContext).inflate(R.layout.toolbar_right_menu, null).findViewById(R.id.iv_right);
        iv.setVisibility(View.VISIBLE);
        iv.setImageResource(R.drawable.btn_tuibo_edit);
        menuItem.setActionView(iv);
        // A long press goes to OpenReleaseLongClickListener, which is given this fragment.
        iv.setOnLongClickListener(new OpenReleaseLongClickListener(this));
        iv.setOnClickListener(this);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
