/*
 * Handles taps, removals and end-of-list events from the comments adapter. Tapping your own
 * comment opens its menu; tapping anyone else's opens the input as a reply. A removal updates the
 * shown comment count, and reaching the end may load an older page.
 */
package com.weldabex.module.tuibo.tbdetailInfo;

import android.view.View;

import com.weldabex.WeldabexApp;
import com.weldabex.data.Comment;
import com.weldabex.module.R;
import com.weldabex.module.user.UserHelper;

class ReplyActionListener implements CommentsAdapter.CommentActionListener {
    final TuiboDetailActivity activity;

    ReplyActionListener(TuiboDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClicked(View view, Comment comment, int position) {
        if (comment == null || comment.uin == null) {
            return;
        }
        // With no current user, every comment takes the reply path.
        if (activity.currentUser != null && comment.uin.equals(activity.currentUser.getUin())) {
            activity.commentAdapter.showCommentMenu(comment, position);
        } else {
            // LayoutChangeListener scrolls to this stored row once the keyboard shrinks the list.
            activity.placeholderView = view;
            activity.replyTarget = comment;
            activity.inputLayout.setVisibility(View.VISIBLE);
            activity.commentInput.setHint(String.format(activity.getResources().getString(R.string.reply),
                    UserHelper.resolveNickName(comment.uin, comment.nickName)));
            TuiboDetailActivity.callShowInput(activity, true);
        }
    }

    @Override
    public void onItemRemoved(int commentCount) {
        if (activity.commentAdapter.getCount() <= 0) {
            activity.contentLayout.setBackgroundResource(R.drawable.tuibo_detail);
        }
        // The count never drops below 0. The tuibo is saved to changedArticles even when the count
        // was already 0.
        if (activity.tuibo.commentNum > 0) {
            activity.tuibo.commentNum -= 1;
        }
        activity.commentCountText.setText(activity.tuibo.commentNum + "");
        WeldabexApp.getInstance().changedArticles.save(activity.tuibo);
    }

    @Override
    public void onListEnd() {
        // Paging starts only when a full load is needed, no load is running and the input is
        // hidden.
        if (activity.needFullLoad && !activity.refreshLayout.isLoading() && !activity.isInputShowing) {
            activity.commentLoadType = 2;
            if (activity.comments.size() > 0) {
                // The cursor index counts back past the pending comments. Example: 12 comments
                // with 2 pending gives index 9, whose time becomes timeAdd for loadComments.
                int last = activity.comments.size() - activity.pendingComments.size() - 1;
                // An index of 0 or less starts no load. One comment with none pending gives 0.
                if (last > 0 && last < activity.comments.size()) {
                    activity.refreshLayout.setLoading(true);
                    activity.timeAdd = activity.comments.get(last).time;
                    activity.loadComments();
                }
            }
        }
    }
}
