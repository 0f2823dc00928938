/*
 * Unit of work that saveComments runs inside a DaoSession transaction: each list element is cast
 * to Comment, turned into a Profile by CommentService and inserted, and the new row id is written
 * back into the comment's timestamp.
 */
package com.weldabex.database.service;

import com.weldabex.data.Comment;
import com.weldabex.database.greendao.Profile;
import com.weldabex.utils.AppLog;

import java.util.List;

class CommentInsertTask implements Runnable {

    final CommentService service;
    final  List comments;

    CommentInsertTask(CommentService service, List comments) {
        this.service = service;
        this.comments = comments;
    }

    @Override
    public void run() {
        int size = comments.size();
        Comment comment;
        for(int i = 0; i < size; i ++) {
            comment = (Comment)comments.get(i);
            Profile file = service.toRecord(comment);
            comment.timestamp = service.getDao().insert(file);
            AppLog.log("CommentService", "插入的评论id -- > " + comment.timestamp);
        }
    }
}
