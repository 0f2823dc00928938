/*
 * Reacts to taps and end-of-list events from TuiboAdapter on behalf of the fragment. A tap hides
 * the entry by adding it to the fragment's filter list and the service's filter store, removes its
 * matching comment notice, opens the detail screen for the source article and drops the row.
 * Reaching the last row requests the next page when paging is allowed and no load is running.
 */
package com.weldabex.module.tuibo;

import android.content.Intent;

import com.weldabex.data.Article;
import com.weldabex.data.CommentDynamic;
import com.weldabex.data.NewCommentNotice;
import com.weldabex.database.greendao.Favorite;
import com.weldabex.database.service.CommentDynamicService;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.module.tuibo.tbdetailInfo.TuiboDetailActivity;

import java.util.ArrayList;

/**
 * 个人动态列表项动作
 */
class ItemActionListener implements TuiboAdapter.OnItemActionListener {
    final TuiboFragment2	fragment;

    ItemActionListener(TuiboFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int index) {
        CommentDynamic dyn = (CommentDynamic) fragment.adapter.getItem(index);
        if (dyn != null) {
            // 加入过滤
            Favorite fa = CommentDynamicService.getInstance().buildEntity(dyn);
            // cachedItems hides the entry at once in this fragment; addFilter stores it in the
            // service, whose filter list onCreate reads next time.
            fragment.cachedItems.add(fa);
            CommentDynamicService.getInstance().addFilter(dyn);
            // 更新推送数据
            ArrayList<NewCommentNotice> reports = TuiBoManager.getInstance().getCommentNotices(fragment.context);
            if (reports != null) {
                int len = reports.size();
                for (int i = 0; i < len; i++) {
                    NewCommentNotice report = reports.get(i);

                    // Only the first notice with the same msgId is removed and saved; the loop
                    // breaks right after the removal, so shifted indexes are never read.
                    if (report.getMsgId().equals(dyn.msgId)) {
                        reports.remove(i);// 删除通知
                        TuiBoManager.getInstance().saveCommentNotices(fragment.context, reports);
                        break;
                    }
                }

                // Once no notices remain, a badge update with count 0 is broadcast.
                if (reports.size() == 0) {
                    BroadcastManager.getInstance(fragment.context).sendBadgeUpdate(1011, 0,false, false);
                }
            }
            Article article = new Article();
            article.articleId = dyn.msgId;
            article.nickName = dyn.nickSrc;
            article.uin = dyn.uinSrc;
            // pidSrc must hold a decimal integer, or Integer.valueOf throws NumberFormatException
            // before the detail screen opens.
            article.pid = Integer.valueOf(dyn.pidSrc);
            Intent intent = new Intent(fragment.context, TuiboDetailActivity.class);
            EventReporter.getInstance().reportTuiboDetailWatch(fragment.context, "个人动态");
            intent.putExtra("news", article);
            intent.putExtra("comefrom", 3);
            intent.putExtra("time_add", dyn.time);
            fragment.startActivity(intent);
            // 刷新列表
            fragment.items.remove(dyn);
            fragment.changed = true;
            fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLastItemShown(int index) {
        // No new request while one is running or after a short page has ended paging.
        if (!fragment.canLoadMore || fragment.loading) {
            return;
        }
        // last is the final visible position plus footer rows. Example: 10 items, last visible
        // position 8 and one footer give 9; binding index 9 yields 9 - 9 = 0, which is at most 1,
        // so a load starts.
        int last = fragment.listView.getLastVisiblePosition() + fragment.listView.getFooterViewsCount();

        if (index - last <= 1) {
            fragment.refreshLayout.setRefreshing(true);
            fragment.loadMode = 2;
            fragment.loadData();
        }
    }
}
