/*
 * Screen listing the user's comment dynamics with swipe refresh and paging. initData shows the
 * locally cached first page, then loadData asks the server for a page of ten with lastTime as the
 * cursor; CommentResponseCallback fills items, and ItemActionListener handles taps and end-of-list
 * paging, all through package-private fields shared with these helpers. Every entry, cached or
 * fetched, passes checkDuplicate, which hides entries older than the cutoff time or already in the
 * filter list. onPause stores up to ten entries for the next start, and clearing wipes the list,
 * caches and notice badge.
 */
package com.weldabex.module.tuibo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.aosp.SwipeRefreshLayout;
import com.weldabex.WeldabexApp;
import com.weldabex.data.CommentDynamic;
import com.weldabex.data.NewCommentNotice;
import com.weldabex.data.PagedResult;
import com.weldabex.database.greendao.Favorite;
import com.weldabex.database.service.CommentDynamicService;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.module.BaseFragment;
import com.weldabex.module.R;
import com.weldabex.module.lele.chat.MessageLinkHelper;
import com.weldabex.module.mysetting.ContactSyncCache;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.DateUtil;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.widget.ToolbarTitleController;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TuiboFragment2 extends BaseFragment {
    private static final String	TAG								= "FragmentRight";
    /**
     * Filter entries whose note is compared with each entry's objectId in checkDuplicate;
     * ItemActionListener adds to this list on every tap.
     */
    ArrayList<Favorite>								cachedItems;									// 过滤数据
    /**
     * Shared with the adapter and both callbacks; each change needs adapter.notifyDataSetChanged
     * before the list shows it.
     */
    ArrayList<CommentDynamic>						items				= new ArrayList<CommentDynamic>();
    Context											context				= null;
    private View									rootView;
    private File commentNoticeFile;						// 评论通知推送本地缓存文件
    private File									cacheFile			= null;
    private int										page				= 0;
    ListView										listView			= null;
    TuiboAdapter									adapter				= null;
    SwipeRefreshLayout								refreshLayout		= null;
    /**
     * Paging cursor: reset to now for a refresh, then set to the last received entry's time after
     * each reply.
     */
    String											lastTime			= null;
    boolean											canLoadMore			= true;
    boolean											loading				= false;
    private boolean	needRefresh		= false;
    /**
     * Set whenever items change, so onPause knows to rewrite the cache file.
     */
    boolean											changed				= false;
    /**
     * -1 means not yet read; checkDuplicate then loads it from the service once.
     */
    private long									cutoffTime			= -1;														// 从此之前的消息为非法消息
    /**
     * Result flag of checkDuplicate; every caller reads it and resets it to false after each
     * entry.
     */
    boolean											filtered			= false;
    /**
     * 1 replaces the list with a fresh page from now, 2 appends the next page from the current
     * cursor.
     */
    int												loadMode			= 1;

    private TuiboAdapter.OnItemActionListener itemListener = new ItemActionListener(this);
    private LoginCallback							netCallback			= new CommentResponseCallback(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        this.adapter = new TuiboAdapter(context,items);
        adapter.setItemActionListener(this.itemListener);

        // 需要过滤掉的数据
        this.cachedItems = (ArrayList<Favorite>) CommentDynamicService.getInstance().getFilters();
        if (this.cachedItems == null) {
            this.cachedItems = new ArrayList<Favorite>();
        }

        // Both file names start with the host key, so each host key gets its own pair of cache
        // files.
        this.cacheFile = new File(context.getCacheDir(), ServerKeyUtil.getHostKey() + ".dat");
        commentNoticeFile = new File(context.getCacheDir(), ServerKeyUtil.getHostKey() + "commentNotice.dat");

        // A failed createNewFile is only logged; the fragment keeps going without the file.
        if (!commentNoticeFile.exists()) {
            // 创建评论推送本地存储文件
            try {
                commentNoticeFile.createNewFile();
            } catch (IOException e) {
                AppLog.log(TAG, "创建推播过滤文件失败");
                e.printStackTrace();
            }
        }

        if (!cacheFile.exists()) {
            try {
                cacheFile.createNewFile();
            } catch (IOException e) {
                AppLog.log(TAG, "创建动态过滤文件失败");
                e.printStackTrace();
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_right, container,false);
        return rootView;
    }

    @Override
    public String getPageName() {
        return TAG;
    }


    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refreashView);
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(new RefreshListener(this));

        listView = (ListView) rootView.findViewById(R.id.person_dynamic);
        listView.setAdapter(adapter);
        // The cache holds what onPause saved, at most ten entries; they are filtered again because
        // filters or the cutoff may have changed since they were saved.
        PagedResult<List<CommentDynamic>> localList = (PagedResult<List<CommentDynamic>>) WeldabexApp.getInstance().loadObject(this.cacheFile);
        if (localList != null) {
            List<CommentDynamic> list = localList.getList();
            List<CommentDynamic> viewList = new ArrayList<CommentDynamic>();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                CommentDynamic dyn = list.get(i);
                // 检查是否为非法评论消息
                this.checkDuplicate(dyn.objectId, dyn.time);
                if (!this.filtered) {
                    viewList.add(dyn);
                }
                this.filtered = false;
            }
            this.items.addAll(viewList);
            this.adapter.notifyDataSetChanged();
            list.clear();
        }
        // The network load runs even with cached rows shown; as loadMode starts at 1, its reply
        // replaces them.
        loadData();
    }

    @Override
    public void onResume() {
        if (this.needRefresh) {
            this.needRefresh = false;
            if(items.size()>0){
                // After a sync broadcast, the shown items are refilled from the contact cache, and
                // the list is redrawn only when a non-null list comes back.
                List<CommentDynamic> commentDynamics = ContactSyncCache.getInstance().fillFromCache(items, 1560);
                if(commentDynamics!=null) adapter.notifyDataSetChanged();
            }
        }
        com.umeng.analytics.MobclickAgent.onPageStart(this.getClass().getName());
        super.onResume();
    }

    @Override
    public void onPause() {
        com.umeng.analytics.MobclickAgent.onPageEnd(this.getClass().getName());
        if (this.changed && items.size() > 0) {
            this.changed = false;
            ArrayList<CommentDynamic> viewItems = new ArrayList<CommentDynamic>();
            // Only one page is saved: with 25 items, indexes 0 to 9 go to the file.
            int max = items.size() > 10 ? 10 : items.size();
            for (int i = 0; i < max; i++) {
                viewItems.add(items.get(i));
            }
            PagedResult<List<CommentDynamic>> saveList = new PagedResult<List<CommentDynamic>>();
            saveList.setList(viewItems);
            WeldabexApp.getInstance().saveObject(saveList, this.cacheFile);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        MessageLinkHelper.clearCaches();
        super.onDestroy();
    }

    /**
     * page is always 1, so paging moves by lastTime alone. Mode 1 resets the cursor to the
     * adjusted current time; mode 2 keeps the cursor left by the last reply.
     */
    final void loadData() {
        this.loading = true;
        this.page = 1;
        if (loadMode == 1) {
            this.lastTime = DateUtil.toSecondsString(DateUtil.getNowMillisAdjusted(true));
        }
        AppLog.log("FragmentRight", "get_time : " + this.lastTime);
        ApiRequests.getTuiboCommentList(context,lastTime,String.valueOf(this.page),String.valueOf(10), netCallback);
    }


    /**
     * Clears everything up to now: the new cutoffTime hides older entries in this fragment, and
     * the service records a clear marker.
     */
    private void clearDynamics() {
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        // With networkReady set, CommentResponseCallback no longer chains an extra page load after
        // a full page that filtering shrank.
        WeldabexApp.getInstance().networkReady = true;
        this.cutoffTime = DateUtil.getNowMillisAdjusted(true);
        CommentDynamicService.getInstance().insertClearMarker();
        adapter.clear();
        // Paging stays off until the next swipe refresh sets canLoadMore again.
        canLoadMore = false;
        page = 0;

        //使图标上的评论未读数清为0
        if (commentNoticeFile.exists()) {
            commentNoticeFile.delete();
        }
        // 保存推播到缓存文件
        WeldabexApp.getInstance().saveObject(new ArrayList<NewCommentNotice>(),
                commentNoticeFile);
        BroadcastManager.getInstance(context).sendBadgeUpdate(1011, 0,false, false);
    }

    /**
     * Sets filtered to true when the entry is older than the cutoff or its objectId matches a
     * filter note; it never sets it back to false. Example: with cutoff 1000, an entry at 999 is
     * hidden without scanning the filters.
     */
    void checkDuplicate(String msg_id, long msgTime) {
        // 先获取收信时间
        if (this.cutoffTime == -1) {
            this.cutoffTime = CommentDynamicService.getInstance().getClearTime();
        }
        // 收信时间在此之前的消息为非法消息
        if (msgTime < this.cutoffTime) {
            this.filtered = true;
            return;
        }

        if (cachedItems == null || cachedItems.size() == 0) {
            return;
        }

        int size = cachedItems.size();
        for (int i = 0; i < size; i++) {
            AppLog.log(TAG, "cachaDynamic.msg_id -->" + this.cachedItems.get(i).getNote());
            if (this.cachedItems.get(i).getNote().equals(msg_id)) {
                this.filtered = true;
                break;
            }
        }
    }

    public void confirmClearAll() {

        // With no rows only a toast appears; otherwise one ConfirmClearListener receives both
        // dialog buttons.
        if (adapter.getCount() > 0) {
            String message = ResourcesUtil.getString2(context,R.string.whether_clear_all_msg_or_not);
            String negativeName = ResourcesUtil.getString2(context,R.string.cancel);
            String positiveName = ResourcesUtil.getString2(context,R.string.sure);
            ConfirmClearListener clearListener = new ConfirmClearListener();
            CustomDialogManager.showTwoButtonDialog(context,"",message,positiveName,negativeName,clearListener,clearListener);
        } else {
            ToastUtils.showToast(context, getResources().getString(R.string.have_no_any_msg));
        }
    }

    @Override
    protected void onResumeBroadcast(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (StringUtils.isNotBlank(action)) {
                // Only the sync action is handled, and it defers the refresh to the next onResume.
                if (action.equals("com.weldabex.module.synchronous")) {
                    this.needRefresh = true;
                }
            }
        }
        super.onResumeBroadcast(context, intent);
    }

    @Override
    protected IntentFilter getResumeFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.weldabex.module.synchronous");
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
    public boolean isToolbarReady() {
        return super.isToolbarReady();
    }

    @Override
    public void setUpToolbarTitles(ToolbarTitleController titleController) {

    }


    private class ConfirmClearListener implements
            android.content.DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Only the positive button clears; any other button just closes the dialog.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                TuiboFragment2.this.clearDynamics();
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.dismiss();
            }
        }
    }



}
