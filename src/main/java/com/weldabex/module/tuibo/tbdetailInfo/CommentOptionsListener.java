/*
 * Menu handler for the user's own comments, built by CommentsAdapter.showCommentMenu with copy at
 * index 0 and delete at index 1. Delete marks the detail activity as changed and deletes the
 * comment locally through CommentService. It then removes the row from the adapter, refreshes it
 * and notifies the adapter's listener.
 */
package com.weldabex.module.tuibo.tbdetailInfo;

import android.content.DialogInterface;

import com.weldabex.WeldabexApp;
import com.weldabex.data.Comment;
import com.weldabex.database.service.CommentService;
import com.weldabex.module.tuibo.TuiBoManager;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.text.ApiRequests;

import java.util.ArrayList;

class CommentOptionsListener implements DialogInterface.OnClickListener {

    final CommentsAdapter adapter;
    final Comment comment;
    final int position;

    CommentOptionsListener(CommentsAdapter adapter, Comment comment, int position) {
        this.adapter = adapter;
        this.comment = comment;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                TuiBoManager.getInstance().copyToClipboard(adapter.context, comment.content);
                break;
            case 1:
                // The row is read by position, so the list must not have shifted since the menu
                // was opened.
                Comment item = adapter.items.get(position);
                if (item != null) {
                    // Per-post list of deleted comment ids keyed by msgId; it is null until the
                    // first server-side deletion for that post and is created below.
                    ArrayList<String> userTagList = WeldabexApp.getInstance().deletedCommentIds.get(item.msgId);

                    // The adapter's context must be a TuiboDetailActivity for this cast to
                    // succeed.
                    TuiboDetailActivity directAdapter = (TuiboDetailActivity) adapter.context;
                    directAdapter.hasChanges = true;
                    // A comment without objectId is only dropped from pendingComments, keyed by
                    // extra. Otherwise its objectId is recorded in deletedCommentIds for the post and a
                    // delete request is sent.
                    if (StringUtils.isEmpty(item.objectId)) // 回帖删除
                    {
                        directAdapter.pendingComments.remove(item.extra);
                    } else {
                        if (userTagList == null) {
                            userTagList = new ArrayList<String>();
                        }
                        userTagList.add(item.objectId);
                        WeldabexApp.getInstance().deletedCommentIds.put(item.msgId, userTagList);
                        ApiRequests.deleteComment(adapter.context, item.objectId, null);
                    }
                    CommentService.getInstance().deleteComment(item);
                }

                // The row is removed by position even when the item read above was null.
                adapter.items.remove(position);
                adapter.notifyDataSetChanged();
                if (adapter.commentListener != null) {
                    // The listener receives the index that was just removed.
                    adapter.commentListener.onItemRemoved(position);
                }
                break;
            default:
                break;
        }
    }
}
