/*
 * Shows a two-column staggered list of articles for one uin, fed from three sources: a serialized
 * first page in the cache directory, the server's paged index at 24 per page, and TuiBoManager's
 * local news list for dataType 3. initData restores the cache and then calls onRefresh. onResponse
 * replaces the list on a refresh or appends on paging, while LoadMoreScrollListener2 drives
 * loadNextPage through the shared loading, hasMore and page fields. Broadcasts received while
 * resumed delete, sync or insert articles. Deletions are also written to the cache file by
 * CacheRemoveThread and to the app-wide deleted-id list.
 */
package com.weldabex.module.tuibo;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aosp.SwipeRefreshLayout;
import com.weldabex.WeldabexApp;
import com.weldabex.data.Article;
import com.weldabex.data.ImageInfo;
import com.weldabex.data.PagedResult;
import com.weldabex.database.service.NewsDbService;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.dialog.NetworkHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.weldabex.module.BaseFragment;
import com.weldabex.module.R;
import com.weldabex.module.mysetting.ContactSyncCache;
import com.weldabex.module.tuibo.release.ReleaseTuiboActivity;
import com.weldabex.utils.FastClickFilter;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiPaths;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.utils.http.NetworkTask;
import com.weldabex.widget.ToolbarTitleController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TuiboListFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, LoginCallback {
    /**
     * Whose articles are listed. It is also part of the cache file name, and it is compared with
     * the logged-in user when page 1 is stored in the database.
     */
    String uin;

    TuiboAdapter2 adapter;

    // 是否正在加载数据
    boolean loading;

    /**
     * Becomes true when a full page of 24 arrives or a non-empty cache is restored. loadNextPage
     * and the scroll listener stop paging while it is false.
     */
    boolean hasMore;

    SwipeRefreshLayout refreshLayout;

    Context context;

    private LoginCallback listener;

    /**
     * Read by LoadMoreScrollListener2 to find the last visible position in each span.
     */
    StaggeredGridLayoutManager layoutManager;
    
    private TextView emptyText;

    /**
     * The most recent index request. Its hashCode is matched against the '#' suffix of response
     * flags.
     */
    private NetworkTask currentTask;
    private RecyclerView recyclerView;
    private List<Article> articles = new ArrayList<Article>();
    private String keyword = "";
    private String type = "";
    /**
     * Never changed in this class. With dataType and uin it forms the cache file name, for example
     * tuibo_list0342.dat for dataType 3 and uin 42.
     */
    private int cacheIndex = 0;
    /**
     * 1-based page number sent to the server. onRefresh resets it to 1 and loadNextPage increments
     * it.
     */
    private int page = 1;
    /**
     * 0 means a refresh that replaces the list and rewrites the cache; 1 means an appended page.
     */
    private int loadMode = 0;
    /**
     * Taken from the currentData argument. The value 3 merges TuiBoManager's local news into the
     * list, and 4 is the only value that shows the empty text.
     */
    private int dataType = 3;
    /**
     * Assigned only from TuiBoManager's local news list, and only when dataType is 3.
     */
    private List<Article> cachedList;

    private static final String TAG = "FragmentLeft";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_left, container, false);
    }


    @Override
    protected void initViews() {
        context = getActivity();
        listener = this;
        uin = HostUserQueue.getInstance().getUserId();
        dataType = getArguments().getInt("currentData");
        // The uin argument replaces the logged-in id read above, so whoever builds the arguments
        // picks the listed user.
        uin = getArguments().getString("uin");


    }

    @Override
    protected void initData() {
        FrameLayout frameLayout = (FrameLayout) getActivity().findViewById(
                R.id.frame_layout);
        recyclerView = (RecyclerView) getActivity().findViewById(R.id.mRecycleView);
        emptyText = (TextView) getActivity().findViewById(R.id.empty_text1);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.swip_to_refresh);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());
        recyclerView.addOnScrollListener(new LoadMoreScrollListener2(this));
        adapter = new TuiboAdapter2(context, articles, listener, frameLayout);
        adapter.listType = 3;
        recyclerView.setAdapter(adapter);
        // The cache is restored before onRefresh, so stored items stay visible while page 1 loads;
        // onRefresh only sends the request and does not clear the list.
        loadCache("tuibo_list" + cacheIndex + dataType + uin + ".dat");
        onRefresh();
        if (dataType == 3) {
            // Non-empty local news is placed ahead of the cached server items.
            if (TuiBoManager.getInstance().getNewsList(false).size() != 0) {
                cachedList = TuiBoManager.getInstance()
                        .getNewsList(false);

            }
            if (cachedList != null) {
                articles.addAll(0, cachedList);
            }

        }

        // The whole list is passed with code 1563; the return value is not used here, unlike in
        // onResume.
        ContactSyncCache.getInstance().fillFromCache(articles,
                1563);
        adapter.notifyDataSetChanged();

    }

    private boolean needSync;

    @Override
    public void onResume() {
        super.onResume();

        // Re-read because TuiboPageChangeListener writes currentData into the bundle that
        // TuiboPagerAdapter sets as this fragment's arguments.
        dataType = getArguments().getInt("currentData");

        // Copies praise and comment state from changedArticles, keyed by articleId, so changes made on
        // other screens appear here.
        for (int i = 0; i < articles.size(); i++) {
            Article nResult = articles.get(i);
            if (WeldabexApp.getInstance().changedArticles.get(nResult.articleId) != null) {
                Article temp = WeldabexApp.getInstance().changedArticles.get(nResult.articleId);
                nResult.isPraise = temp.isPraise;
                nResult.praiseNum = temp.praiseNum;
                nResult.commentNum = temp.commentNum;
                // Only rows with an entry in changedArticles are updated and redrawn, one
                // notifyItemChanged each.
                nResult.praises.clear();
                nResult.praises.addAll(temp.praises);
                adapter.notifyItemChanged(i);
            }

        }

        // needSync is set by the synchronous broadcast. It is cleared only when fillFromCache
        // returns non-null, so a null result is retried on the next resume.
        if (needSync
                && ContactSyncCache.getInstance().fillFromCache(articles,
                1563) != null) {
            needSync = false;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Resets the app-wide list type to 1 when this list is destroyed.
        WeldabexApp.tuiboListType = 1;
        ImageLoader.getInstance().stop();
        ImageLoader.getInstance().stop();
        // adsView may be null. When present, its receiver is unregistered and auto-scroll is
        // stopped before the fragment goes away.
        if (adapter.adsView != null) {
            adapter.adsView.unregisterReceiver();
            adapter.adsView.setAutoScroll(false);
        }
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    /**
     * Replaces articles with the cached page, removes locally deleted ids, and for dataType 3
     * mirrors the result into sessionItems. Returns true only for a non-empty cache less than a
     * day old. A missing file or null load leaves articles untouched and returns false; an empty
     * cached list clears articles and returns false.
     */
    private boolean loadCache(String fileName) {
        boolean isValid = false;
        PagedResult<List<Article>> result = null;
        File file = new File(context.getCacheDir(), fileName);
        if (file.exists()) {
            result = (PagedResult<List<Article>>) WeldabexApp.getInstance()
                    .loadObject(file);
        }
        if (result != null) {
            articles.clear();
            articles.addAll(result.getList());
            if (articles.size() == 0) {
                adapter.notifyDataSetChanged();
            } else {
                // Ids in deletedArticleIds were deleted locally, so those articles are kept
                // out of the restored list.
                for (int i = 0; i < articles.size(); i++) {
                    for (int j = 0; j < WeldabexApp.getInstance()
                            .getDeletedArticleIds().size(); j++) {
                        if (articles
                                .get(i).articleId
                                .equals(WeldabexApp.getInstance()
                                        .getDeletedArticleIds().get(j))) {
                            articles.remove(i);
                            i--;
                            // Leaves the inner loop once a match is removed, since index i now
                            // holds a different article that must be checked from the first
                            // deleted id.
                            break;
                        }
                    }
                }
                if (dataType == 3) {


                    WeldabexApp.getInstance().sessionItems.clear();
                    WeldabexApp.getInstance().sessionItems.addAll(articles);

                }


                adapter.notifyDataSetChanged();
                // Set so that scrolling can page on from a restored cache before any response
                // arrives.
                hasMore = true;
                // the cache is still valid when it is less than one day old
                float time = (System.currentTimeMillis() - result.getTimestamp()) / 24 / 60 / 60 / 1000f;
                if ((long) Math.floor(time) < 1) {
                    isValid = true;
                }
            }


        }

        return isValid;
    }


    /**
     * Requests page 1 with 24 items, with the callback on this fragment.
     */
    @Override
    public void onRefresh() {
        if (!NetworkHelper.getInstance().isNetworkAvailable()) {
            ToastUtils.showToast(context, "网络不给力，请稍后重试！");
        } else {
            // The page is reset even when no request is sent below.
            page = 1;
            if (currentTask != null
                    && currentTask.getStatus() == AsyncTask.Status.RUNNING) {
                currentTask.cancel(true);
            }
            // When loading is still true, the running task is cancelled and no replacement is sent
            // in this call.
            if (!loading) {
                loading = true;
                loadMode = 0;
                refreshLayout.setRefreshing(true);
                currentTask = (NetworkTask) ApiRequests.getTuiboIndex(
                        context, "8", uin, type,
                        keyword, "0", String.valueOf(page),
                        String.valueOf(24), null, null, this);
            }
        }
    }


    /**
     * Called by LoadMoreScrollListener2. page is incremented before loading is checked, so a call
     * made while a request is in flight still advances page without requesting that page.
     */
    final void loadNextPage() {
        if (!NetworkHelper.getInstance().isNetworkAvailable()) {
            ToastUtils.showToast(context, "网络不给力，请稍后重试！");
        } else if (!hasMore) {
            // Stops the spinner when no pages remain.
            refreshLayout.setRefreshing(false);
        } else {
            page++;
            if (currentTask != null
                    && currentTask.getStatus() == AsyncTask.Status.RUNNING) {
                currentTask.cancel(true);
            }
            if (!loading) {
                loading = true;
                loadMode = 1;
                refreshLayout.setRefreshing(true);
                currentTask = (NetworkTask) ApiRequests.getTuiboIndex(
                        context, "8", uin, type,
                        keyword, "0", String.valueOf(page),
                        String.valueOf(24), null, null, this);
            }
        }
    }

    @Override
    public void onResponse(String flag, String response, ErrorInfo errorInfo) {
        // Loading and the spinner are cleared before the stale check, so even an ignored reply
        // ends the loading state.
        loading = false;
        refreshLayout.setRefreshing(false);

        // a flag may carry the hash of its task after '#'; responses of older tasks are ignored
        int index = flag.indexOf('#');
        if (index != -1) {
            String tag = flag.substring(index + 1, flag.length());
            // For example, the flag mapi/tuibo/index.html#12345 is kept only if
            // currentTask.hashCode() is 12345, and is then reduced to mapi/tuibo/index.html.
            if (!tag.equals(String.valueOf(currentTask.hashCode()))) {
                return;
            }
            flag = flag.substring(0, index);
        }
        if (errorInfo.code == 0) {
            if ("mapi/tuibo/index.html".equals(flag)) {
                PagedResult<List<Article>> result = PagedResult
                        .parseArticlePage(response);

                // A zero count leaves the current list as it is; only a refresh with dataType 4
                // swaps in the empty text.
                if (result.getCount() > 0) {
                    emptyText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    if (loadMode == 0) {
                        // A refresh clears the list and replaces the cache file with this
                        // response, so the cache holds only page 1.
                        articles.clear();
                        String fileName = "tuibo_list" + cacheIndex + dataType + uin + ".dat";

                        File file = new File(context.getCacheDir(), fileName);
                        if (file.exists()) {
                            file.delete();
                        }
                        if (page == 1) {
                            // Page 1 is stored in the database with a flag that is true only when
                            // uin is the logged-in user.
                            if (uin.equals(HostUserQueue.getInstance().getUserId())) {
                                NewsDbService.getInstance().insertTuiboNews(result.getList(), true);
                            } else {
                                NewsDbService.getInstance().insertTuiboNews(result.getList(), false);
                            }
                        }

                        WeldabexApp.getInstance().saveObject(result, file);
                    }
                    if (dataType == 3) {
                        if (page == 1) {

                            // On page 1, local news is inserted at the front in its own order
                            // before the server page is appended. Articles already present, by
                            // equals, are skipped.
                            cachedList = TuiBoManager
                                    .getInstance().getNewsList(false);

                            if (cachedList != null) {
                                int insertAt = 0;
                                for (Article article : cachedList) {
                                    if (!articles.contains(article)) {
                                        articles.add(insertAt++, article);
                                    }
                                }
                            }


                        }

                    }

                    // Only the new page is passed to fillFromCache, just before it is appended.
                    ContactSyncCache.getInstance().fillFromCache(
                            result.getList(),
                            1563);
                    articles.addAll(result.getList());

                    adapter.notifyDataSetChanged();

                    // A short page ends paging: 24 items keeps hasMore true, while 10 sets it
                    // false.
                    hasMore = result.getList().size() == 24;
                } else {

                    if (loadMode == 0 && dataType == 4) {
                        emptyText.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }
        }

        // The forward reply is checked on its own flag, outside the index branch. Code -100015
        // shows the already-forwarded toast.
        if (ApiPaths.tuiboForwardUrl.equals(flag)) {
            if (errorInfo.code == 0) {
                ToastUtils.showToast(context, "转播成功");
                BroadcastManager.getInstance(context)
                        .sendForwardSuccess();

            } else if (errorInfo.code == -100015) {
                ToastUtils.showToast(context, "你已转发过该推播");
            } else {
                ToastUtils.showToast(context, "转播失败");
            }
        }

    }

    /**
     * Clears loading so that onRefresh and loadNextPage can start a new request.
     */
    @Override
    public void onRequestCancelled(String flag, String response) {
        loading = false;
        refreshLayout.setRefreshing(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * Edits the cache file on a new thread, keeping the file read and write off the calling
     * thread.
     */
    private void removeCachedArticle(String articleId) {
        CacheRemoveThread thread = new CacheRemoveThread(this, articleId);
        thread.start();
    }

    @Override
    public void onClick(View view) {

        if (FastClickFilter.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.empty_btn:
                Intent intent = new Intent(context, ReleaseTuiboActivity.class);
                // The release screen gets an empty article with a non-null image list.
                Article article = new Article();
                article.images = new ArrayList<ImageInfo>();
                intent.putExtra("news", article);
                startActivity(intent);
                break;

        }
    }

    /**
     * Handles the actions listed in getResumeFilter.
     */
    @Override
    protected void onResumeBroadcast(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (StringUtils.isNotBlank(action)) {
                if (action
                        .equals("com.weldabex.module.deletetuibo")) {
                    String articleId = intent.getExtras().getString(
                            "article_id");
                    for (int i = 0; i < articles.size(); i++) {
                        if (articles
                                .get(i).articleId.equals(articleId)) {
                            articles.remove(i);
                        }
                    }

                    // The id is also kept app-wide, so loadCache filters it from later restores,
                    // and the cache file is edited by CacheRemoveThread.
                    WeldabexApp.getInstance().getDeletedArticleIds().add(articleId);
                    removeCachedArticle(articleId);
                    adapter.notifyDataSetChanged();

                } else if (action
                        .equals("com.weldabex.module.synchronous")) {
                    needSync = true;
                }

                // Checked apart from the chain above. A release broadcast carries the new article
                // in news and the id of its placeholder in temp_id.
                if (intent.getAction().equals("com.weldabex.module.releasetuibo")) {
                    Article tmp = (Article) intent.getExtras().get("news");

                    // Levels 4 and 5 are ignored. Level 3 also starts an image preload when it
                    // replaces a placeholder. Other levels only replace the placeholder or, if
                    // none matches, are added at the top.
                    if (tmp.level == 5 || tmp.level == 4) {
                        return;
                    } else {
                        String tempId = (String) intent.getExtras().get("temp_id");
                        if (tmp.level == 3) {
                            for (int i = 0; i < articles.size(); i++) {
                                if (tempId.equals(articles.get(i).articleId)) {
                                    cacheArticleImages(tmp);
                                    articles.set(i, tmp);
                                    adapter.notifyItemChanged(i);
                                    return;
                                }
                            }

                        }
                        for (int i = 0; i < articles.size(); i++) {
                            if (tempId.equals(articles.get(i).articleId)) {
                                articles.set(i, tmp);
                                adapter.notifyItemChanged(i);
                                return;
                            }
                        }
                        // contains uses Article.equals. A new article goes to position 0, and the
                        // grid scrolls there.
                        if (!articles.contains(tmp)) {
                            articles.add(0, tmp);
                            adapter.notifyDataSetChanged();
                            layoutManager.scrollToPosition(0);
                        }

                    }

                }

            }
        }
        super.onResumeBroadcast(context, intent);
    }

    /**
     * Preloads the article's thumbnails into the disk cache only, with memory caching off and
     * RGB_565 bitmaps, on a new thread. A null image list does nothing.
     */
    private void cacheArticleImages(Article article) {
        if (article.images == null) {
            return;
        }
        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_snap)
                .imageScaleType(ImageScaleType.NONE_SAFE).cacheInMemory(false).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        Thread thrd = new Thread(
                new ImagePreloadTask(this, article, imageOptions));
        thrd.start();

    }

    /**
     * Lists the three actions handled in onResumeBroadcast; getPauseFilter returns null.
     */
    @Override
    protected IntentFilter getResumeFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.weldabex.module.deletetuibo");
        filter.addAction("com.weldabex.module.synchronous");
        filter.addAction("com.weldabex.module.releasetuibo");
        return filter;
    }

    @Override
    protected void onPauseBroadcast(Context context, Intent intent) {

    }

    @Override
    protected IntentFilter getPauseFilter() {
        return null;
    }

    @Override
    public void setUpToolbarTitles(ToolbarTitleController controller) {

    }


}
