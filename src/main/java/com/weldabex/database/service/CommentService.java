/*
 * Stores dynamic comments as Profile rows in CommentDao, mapping Comment fields onto Profile
 * columns in toRecord and back in toComment. Queries and deletes are limited to the current host
 * key and the dynamic's id, and comment lists also require pid 1. A comment's timestamp doubles as
 * its row id: inserts write it back, and both updates and the id copy in toRecord depend on it
 * being positive. addComment caps a dynamic at 20 stored comments by overwriting the oldest, while
 * saveComments replaces a dynamic's whole set in one transaction.
 */
package com.weldabex.database.service;

import com.weldabex.WeldabexApp;
import com.weldabex.data.Comment;
import com.weldabex.database.greendao.CommentDao;
import com.weldabex.database.greendao.DaoSession;
import com.weldabex.database.greendao.Profile;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.ServerKeyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态评论的数据库操作
 */
public class CommentService {

    private static CommentService instance = null;
    private final String tag = "CommentService";

    public static CommentService getInstance() {
        if(instance == null)
            instance = new CommentService();
        return instance;
    }

    public List<Comment> getCommentsByDynamicId(String id) {
        List<Profile> profiles = queryByDynamicId(id);
        List<Comment> result = null;
        // Returns null, not an empty list, when nothing is stored for the id.
        if(profiles != null && profiles.size() > 0) {
            result = new ArrayList<Comment>();
            for(Profile record : profiles) {
                result.add(toComment(record));
            }
        }
        return result;
    }

    /**
     * 从数据库查询，获取评论
     */
    private List<Profile> queryByDynamicId(String dynamicId) {
        AppLog.log(tag, "查询的推播ID为" + " --- > " + dynamicId);
        String hostKey = ServerKeyUtil.getHostKey();
        // Ascending timeAdd puts the oldest comment first, the same order addComment uses to pick
        // the row it overwrites.
        return getDao().queryBuilder().where(CommentDao.Properties.hostKey.eq(hostKey),
                CommentDao.Properties.articleId.eq(dynamicId),
                CommentDao.Properties.pid.eq(1))
                .orderAsc(CommentDao.Properties.timeAdd).list() ;
    }

    /**
     * 批量保存评论到数据库中
     */
    public synchronized void saveComments(List<Comment> comments) {
        if(comments != null && comments.size() > 0) {
            DaoSession daoSession = WeldabexApp.getInstance().getDaoSession();
            // Assumes every comment in the list belongs to the first one's dynamic; that dynamic's
            // stored comments are deleted first, so the batch replaces them instead of adding
            // duplicates.
            deleteComments(comments.get(0).msgId);
            // All inserts run in one transaction through CommentInsertTask, which writes each new
            // row id into its comment.
            daoSession.runInTx(new CommentInsertTask(this, comments));
        }
    }

    /**
     * 保存评论到数据库中
     * @return 新插入的数据ID，覆盖旧评论或 comment 为空时返回 0
     */
    public synchronized Long addComment(Comment comment) {
        long time = 0;
        if(comment != null) {
            long count = getDao().queryBuilder()
                    .where(CommentDao.Properties.hostKey.eq(ServerKeyUtil.getHostKey()),
                            CommentDao.Properties.articleId.eq(comment.msgId),
                            CommentDao.Properties.pid.eq(1)
                    ).buildCount().count();

            // Example: with 20 stored, the new comment overwrites the row with the earliest
            // timeAdd and the count stays 20; time stays 0 and comment.timestamp is left
            // unchanged.
            if(count >= 20) {//一条动态的评论数量保持在 20 条以内，否则用最新的评论覆盖最老的一条
                Profile profile = getDao().queryBuilder()
                        .where(CommentDao.Properties.hostKey.eq(ServerKeyUtil.getHostKey()),
                                CommentDao.Properties.articleId.eq(comment.msgId),
                                CommentDao.Properties.pid.eq(1))
                        .orderAsc(CommentDao.Properties.timeAdd)
                        .limit(1).unique();
                Profile record = toRecord(comment);
                // Reusing the oldest row's id turns the write into an update of that row.
                record.setId(profile.getId());
                getDao().update(record);
            } else {
                time = getDao().insert(toRecord(comment));//当前数据库的评论小于 20 条时直接插入
                comment.timestamp = time;
            }
        }
        return time;
    }

    /**
     * 更新评论
     */
    public synchronized void updateComment(Comment comment) {
        // Without a positive timestamp toRecord sets no id, so there is no row key to update.
        if(comment != null && comment.timestamp > 0) {
            getDao().update(toRecord(comment));
        }
    }

    /**
     * 删除对某个信息的所有评论
     * @param articleId 用于查询的实际为 Remark 字段
     */
    public synchronized void deleteComments(String articleId) {
        getDao().queryBuilder().where(CommentDao.Properties.hostKey.eq(ServerKeyUtil.getHostKey()),
                CommentDao.Properties.articleId.eq(articleId),
                CommentDao.Properties.pid.eq(1)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 删除对某个信息的所有本地评论的评论（可用于界面的移除）
     */
    public synchronized void deleteLocalComments(String articleId) {
        // Removes only those comments of the dynamic whose objectId is null.
        getDao().queryBuilder().where(CommentDao.Properties.hostKey.eq(ServerKeyUtil.getHostKey()),
                CommentDao.Properties.articleId.eq(articleId),
                CommentDao.Properties.pid.eq(1),
                CommentDao.Properties.objectId.isNull() ).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 删除某个评论信息（可用于界面的移除）
     */
    public synchronized void deleteComment(Comment comment) {
        if(comment != null) {
            // Unlike the other deletes, this one does not restrict pid.
            getDao().queryBuilder().where(CommentDao.Properties.hostKey.eq(ServerKeyUtil.getHostKey()),
                    CommentDao.Properties.objectId.eq(comment.objectId),
                    CommentDao.Properties.articleId.eq(comment.msgId)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Package-private so that CommentInsertTask inserts through the same DAO.
     */
    final CommentDao getDao() {
        return WeldabexApp.getInstance().getDaoSession().getCommentDao();
    }

    public Comment toComment(Profile record) {
        Comment result = null;
        if(record != null) {
            result = new Comment();
            result.timestamp = record.getId();
            result.hometown = record.getHometown();
            result.objectId = record.getSignature();
            result.gender = record.getGender();
            result.age = record.getAge();
            result.content = record.getEmail();
            result.region = record.getRegion();
            result.targetUin = record.getRank();
            result.targetNick = record.getJob();
            result.time = record.getLastActive();
            result.avatar = record.getBirthday();
            result.msgId = record.getRemark();
            // pidDst is the stored age column as text; for example, 1 becomes "1".
            result.pidDst = record.getAge() + "";
        }
        return result;
    }

    public Profile toRecord(Comment comment) {
        Profile result = null;
        if(comment != null) {
            result = new Profile();
            // The id is set only for a positive timestamp, so new comments leave it unset and
            // insert assigns one.
            if(comment.timestamp > 0)
                result.setId(comment.timestamp);
            result.setHometown(comment.hometown);
            result.setSignature(comment.objectId);
            result.setGender(comment.gender);
            // Fixed at 1 for every record; toComment reads it back into both age and pidDst.
            result.setAge(1);
            result.setEmail(comment.content);
            result.setRegion(comment.region);
            result.setRank(comment.targetUin);
            result.setJob(comment.targetNick);
            result.setLastActive(comment.time);
            result.setBirthday(comment.avatar);
            result.setRemark(comment.msgId);
            // The host key and the current user id from HostUserQueue are stamped on each record,
            // though toComment reads neither back.
            result.setNickname(ServerKeyUtil.getHostKey());
            result.setAvatar(HostUserQueue.getInstance().getUserId());
        }
        return result;
    }

}
