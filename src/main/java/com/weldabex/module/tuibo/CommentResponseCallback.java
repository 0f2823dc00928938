/*
 * Handles the fragment's comment-list replies. It parses the page, records the last entry's time
 * as the paging cursor, and drops entries that the fragment's checkDuplicate marks as filtered. It
 * then replaces or appends to the fragment's items according to loadMode and decides whether more
 * pages may be loaded. It reads and writes the fragment's package-private fields and views
 * directly.
 */
package com.weldabex.module.tuibo;

import com.weldabex.WeldabexApp;
import com.weldabex.data.CommentDynamic;
import com.weldabex.utils.DateUtil;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论响应回调
 */
class CommentResponseCallback implements LoginCallback {
    /**
     * Handles comment list responses for the fragment. Replies are processed in onResponse, and
     * only when info.code is 0.
     */
    final TuiboFragment2	fragment;

    CommentResponseCallback(TuiboFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRequestCancelled(String url, String responseText) {

    }

    @Override
    public void onResponse(String url, String responseText, ErrorInfo info) {
        if (info.code == 0) {
            List<CommentDynamic> updateList = new ArrayList<CommentDynamic>();
            // A successful reply for any other URL leaves loading and the refresh spinner as they
            // are.
            if ("mapi/tuibo/comment.html".equals(url)) {
                List<CommentDynamic> list = CommentDynamic.parseDynamicList(responseText);
                int size = list.size();

                if (size > 0) {
                    // The cursor comes from the last raw entry, before filtering, so the next
                    // request continues after it even when that entry is hidden.
                    CommentDynamic lastDyn = list.get(list.size() - 1);
                    if (lastDyn != null) {
                        fragment.lastTime = DateUtil.toSecondsString(lastDyn.time);
                    }
                }

                for (int i = 0; i < size; i++) {
                    CommentDynamic dyn = list.get(i);
                    // 检查是否为非法评论消息
                    fragment.checkDuplicate(dyn.objectId, dyn.time);
                    if (!fragment.filtered) {
                        updateList.add(dyn);
                    }
                    fragment.filtered = false;
                }

                // Mode 1 (refresh) replaces the list and mode 2 (load more) appends to it; any
                // other mode adds nothing but still falls through to the paging decision below.
                switch (fragment.loadMode) {
                    case 1:
                        fragment.items.clear();
                        fragment.items.addAll(updateList);
                        fragment.adapter.notifyDataSetChanged();
                        break;
                    case 2:
                        fragment.items.addAll(updateList);
                        fragment.adapter.notifyDataSetChanged();
                        break;
                }

                fragment.changed = true;

                // Exactly 10 entries, the requested page size, means more may follow. Example: 10
                // arrive, 4 are filtered, items holds 6 and networkReady is false, so the next
                // page is fetched at once in append mode. Any other count ends paging.
                switch (size) {
                    case 10:
                        if (!WeldabexApp.getInstance().networkReady && fragment.items.size() < 10) {
                            fragment.loadMode = 2;
                            fragment.loadData();
                        } else {
                            fragment.refreshLayout.setRefreshing(false);
                            fragment.canLoadMore = true;
                            fragment.loading = false;
                        }
                        break;
                    default:
                        fragment.refreshLayout.setRefreshing(false);
                        fragment.canLoadMore = false;
                        fragment.loading = false;
                        break;
                }
            }
        } else {
            // A failed request only clears loading and stops the spinner; items and canLoadMore
            // stay unchanged.
            fragment.loading = false;
            fragment.refreshLayout.setRefreshing(false);
        }
    }
}
