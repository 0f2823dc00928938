/*
 * Menu handler for comments the user does not own, built by CommentsAdapter.showCommentMenu: index
 * 0, the only item, copies the comment text through TuiBoManager using the adapter's context.
 */
package com.weldabex.module.tuibo.tbdetailInfo;

import android.content.DialogInterface;

import com.weldabex.data.Comment;
import com.weldabex.module.tuibo.TuiBoManager;

class CommentCopyListener implements DialogInterface.OnClickListener {

    final CommentsAdapter adapter;
    final Comment comment;

    CommentCopyListener(CommentsAdapter adapter, Comment comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                // A null comment does nothing.
                if (comment != null) {
                    TuiBoManager.getInstance().copyToClipboard(adapter.context, comment.content);
                }
                break;
        }
    }
}
