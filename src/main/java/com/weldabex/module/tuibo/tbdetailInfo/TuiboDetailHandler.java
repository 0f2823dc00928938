/*
 * Applies comment load results to TuiboDetailActivity on the thread whose looper it was created
 * with. Message 2 replaces the shown comments with the list in obj. Message 5 applies one fetched
 * page, with arg2 as its item count: earlier-comment loads are prepended, and other loads are
 * merged with the activity's pending comments. Both cases end by choosing background drawables
 * from whether the post has praises and whether any comments are shown.
 */
package com.weldabex.module.tuibo.tbdetailInfo;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.weldabex.WeldabexApp;
import com.weldabex.data.Comment;
import com.weldabex.database.service.CommentService;
import com.weldabex.module.R;
import com.weldabex.utils.StringUtils;

import java.util.ArrayList;

class TuiboDetailHandler extends Handler {

    final TuiboDetailActivity activity;

    TuiboDetailHandler(TuiboDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 2:
            // obj must be an ArrayList<Comment>; the cast is unchecked.
            ArrayList<Comment> headLoadList = (ArrayList<Comment>) msg.obj;
            activity.comments.clear();
            activity.comments.addAll(headLoadList);
            // The drawables depend on praises and on the comment count; the praise row's
            // background changes only when praiseNum is above 0.
            if (activity.tuibo.praiseNum > 0) {
                if (activity.comments.size() == 0) {
                    activity.contentLayout.setBackgroundResource(R.drawable.tuibo_detail);
                    activity.headDingDetailLayout.setBackgroundResource(R.drawable.tuibo_detail_foot);
                } else {
                    activity.contentLayout.setBackgroundResource(R.drawable.tuibo_detail_head);
                    activity.headDingDetailLayout.setBackgroundResource(R.drawable.tuibo_detail_empty);
                }
            } else {
                if (activity.comments.size() == 0) {
                    activity.contentLayout.setBackgroundResource(R.drawable.tuibo_detail);
                } else {
                    activity.contentLayout.setBackgroundResource(R.drawable.tuibo_detail_head);
                }
            }
            activity.commentAdapter.notifyDataSetChanged();
            break;

        case 5:
            ArrayList<Comment> tailLoadList = (ArrayList<Comment>) msg.obj;
            // arg2 carries the number of comments in this page; it decides the empty branch and,
            // further down, whether more pages exist.
            int count = msg.arg2;
            if (count == 0) {

                // An empty page clears the article's list in chatHistories if one exists.
                if (WeldabexApp.getInstance().chatHistories.get(activity.tuibo.articleId) != null) {
                    WeldabexApp.getInstance().chatHistories.get(activity.tuibo.articleId).clear();
                }
                activity.refreshLayout.setRefreshing(false);

                if (activity.commentLoadType == 1)// 更早评论
                {
                    activity.earlyCommentProgress.setVisibility(View.GONE);
                    activity.earlyCommentText.setVisibility(View.VISIBLE);
                }
                // An empty first page empties the shown list unless isSending is set, and replaces
                // the stored comments for the article with the empty result.
                if (activity.commentPage == 1) {
                    if (!activity.isSending) {
                        activity.comments.clear();
                        activity.commentAdapter.notifyDataSetChanged();
                    }

                    CommentService.getInstance().deleteComments(activity.tuibo.articleId);
                    CommentService.getInstance().saveComments(tailLoadList);
                }

            } else {
                activity.refreshLayout.setRefreshing(false);

                // A first page replaces what is shown, except while isSending is set.
                if (activity.commentPage == 1 // 获取第一期评论
                        && !activity.isSending) {
                    activity.comments.clear();
                }
                if (activity.commentLoadType == 1)// 更早评论
                {
                    activity.earlyCommentProgress.setVisibility(View.GONE);
                    // Earlier comments go in front; beyond page 1, the list then moves its
                    // selection to row 1.
                    activity.comments.addAll(0, tailLoadList);
                    activity.commentAdapter.notifyDataSetChanged();
                    if (activity.commentPage > 1) {
                        activity.listView.setSelection(1);
                    }
                } else {

                    // With pending comments present, loaded comments whose objectId matches a
                    // pending one's are dropped. Decrementing index and size after a removal makes
                    // the loop recheck the slot that now holds the next item; e.g. with loaded A,
                    // B, C and B pending, B is removed at index 1, then C is checked at index 1.
                    String objectId = "0";
                    if (activity.pendingComments.size() > 0) {
                        int listSize = tailLoadList.size();
                        for (int index1 = 0; index1 < listSize; index1++) {
                            Comment tmpComment = tailLoadList.get(index1);
                            for (Comment pendingComment : activity.getPendingComments()) {
                                if (StringUtils.isNotEmpty(pendingComment.objectId)) {
                                    objectId = pendingComment.objectId;
                                    if (tmpComment.objectId.equals(objectId)) {
                                        tailLoadList.remove(tmpComment);
                                        index1--;
                                        listSize--;
                                        break;
                                    }
                                }
                            }
                        }

                        objectId = "0";
                        // Every shown comment with a non-empty extra, the key pendingComments
                        // uses, is then removed with the same decrement pattern; the pending ones
                        // are re-added after the loaded page below.
                        int listSize1 = activity.comments.size();
                        for (int index1 = 0; index1 < listSize1; index1++) {
                            Comment comment1 = activity.comments.get(index1);
                            if (StringUtils.isNotEmpty(comment1.extra)) {
                                activity.comments.remove(comment1);
                                index1--;
                                listSize1--;
                            }
                        }

                    }

                    // A first page replaces the stored comments for the article, after pending
                    // duplicates have been filtered out.
                    if (activity.commentPage == 1) {
                        CommentService.getInstance().deleteComments(activity.tuibo.articleId);
                        CommentService.getInstance().saveComments(tailLoadList);
                    }

                    // Resulting order: the loaded page, then every pending comment at the end.
                    activity.comments.addAll(tailLoadList);
                    if (activity.pendingComments.size() > 0) {
                        activity.comments.addAll(activity.getPendingComments());
                    }
                    activity.commentAdapter.notifyDataSetChanged();

                }
            }
            // A page with fewer than 20 items is taken as the last: the post's commentNum becomes
            // the shown count, the changed post is saved, and the count label is updated. E.g. 7
            // items end loading, while 20 keep the earlier-comment entry visible for earlier
            // loads.
            if (count < 20) {
                activity.tuibo.commentNum = activity.comments.size();
                WeldabexApp.getInstance().changedArticles.save(activity.tuibo);
                activity.commentCountText.setText(activity.comments.size() + "");
                if (activity.commentLoadType == 1)// 更早评论
                {
                    activity.checkEarlyCommentLayout.setVisibility(View.GONE);
                } else {
                    // At the end, normal loads clear needFullLoad, while earlier-comment loads
                    // hide their entry instead.
                    activity.needFullLoad = false;
                }
            } else {
                if (activity.commentLoadType == 1)// 更早评论
                {
                    activity.checkEarlyCommentLayout.setVisibility(View.VISIBLE);
                    activity.earlyCommentText.setVisibility(View.VISIBLE);
                }
            }
            if (activity.tuibo.praiseNum > 0) {
                if (activity.comments.size() == 0) {
                    activity.contentLayout.setBackgroundResource(R.drawable.tuibo_detail);
                    activity.headDingDetailLayout.setBackgroundResource(R.drawable.tuibo_detail_foot);
                } else {
                    activity.contentLayout.setBackgroundResource(R.drawable.tuibo_detail_head);
                    activity.headDingDetailLayout.setBackgroundResource(R.drawable.tuibo_detail_empty);
                }
            } else {
                if (activity.comments.size() == 0) {
                    activity.contentLayout.setBackgroundResource(R.drawable.tuibo_detail);
                } else {
                    activity.contentLayout.setBackgroundResource(R.drawable.tuibo_detail_head);
                }
            }
            break;
        default:
            break;
        }
        // Every message is also passed on to the base Handler.
        super.handleMessage(msg);
    }
}
