/*
 * Reads the tuibo's comments from the database by article id and sends the list to the activity's
 * dataHandler as message 2. A null result sends nothing.
 */
package com.weldabex.module.tuibo.tbdetailInfo;

import android.os.Message;

import com.weldabex.data.Comment;
import com.weldabex.database.service.CommentService;

import java.util.List;

class LoadMessagesTask implements Runnable {
    final TuiboDetailActivity activity;

    LoadMessagesTask(TuiboDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<Comment> comments = CommentService.getInstance().getCommentsByDynamicId(activity.tuibo.articleId);
        if (comments != null) {
            Message msg = activity.dataHandler.obtainMessage();
            msg.what = 2;
            msg.obj = comments;
            activity.dataHandler.sendMessage(msg);
        }
    }
}
