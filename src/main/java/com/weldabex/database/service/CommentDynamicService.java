/*
 * Keeps a per-host list of filtered server dynamics and one clear marker, both stored as Favorite
 * rows through CommentDynamicDao. A filter row carries status 2, the dynamic's timestamp in
 * targetId and its objectId in note. The clear marker carries status 1 and the clear time in
 * targetId. Every read and delete is limited to the current host key from ServerKeyUtil.
 * insertClearMarker wipes the host's rows before adding a marker, which keeps the single-result
 * lookup in getClearTime valid.
 */
package com.weldabex.database.service;

import com.weldabex.WeldabexApp;
import com.weldabex.data.CommentDynamic;
import com.weldabex.database.greendao.CommentDynamicDao;
import com.weldabex.database.greendao.Favorite;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.DateUtil;
import com.weldabex.utils.ServerKeyUtil;

import java.util.List;

/**
 * 服务器上动态的过滤 -- 采用 Favorite 保存
 */
public class CommentDynamicService {

    private final String tag = "CommentDynamicService";
    private static CommentDynamicService instance = null;
    //类型 -- 1 表示清空操作, 2 表示过滤某个动态

    private final int typeClear = 1, typeFilter = 2;

    public static CommentDynamicService getInstance() {
        if(instance == null)
            instance = new CommentDynamicService();
        return instance;
    }

    /**
     * 获取操作类
     */
    private CommentDynamicDao getDao() {
        return WeldabexApp.getInstance().getDaoSession().getCommentDynamicDao();
    }

    /**
     * 添加一个 过滤的数据记录
     */
    public synchronized long addFilter(CommentDynamic dynamic) {
        // Stays 0 for null input; otherwise it holds the row id that insert returns.
        long result = 0;
        if(dynamic != null) {
            Favorite entity = buildEntity(dynamic);
            result = getDao().insert(entity);
            if(result > 0)
                AppLog.log(tag, "添加动态过滤成功");
        }
        return result;
    }

    /**
     * 插入一条清空操作的数据
     */
    public synchronized void insertClearMarker() {
        // Deleting all of this host's rows first drops any older marker, so at most one clear row
        // exists for the unique() lookup in getClearTime, which fails on several matches. It also
        // drops every existing filter of the host.
        clearAll();
        Favorite entity = new Favorite();
        entity.setTargetId(DateUtil.getNowMillisAdjusted(true));
        entity.setStatus(typeClear);
        entity.setName(ServerKeyUtil.getHostKey());
        getDao().insert(entity);
        AppLog.log(tag, "插入清空操作的一条数据");
    }

    /**
     * 获取所有过滤的数据记录
     */
    public List<Favorite> getFilters() {
        String hostKey = ServerKeyUtil.getHostKey();
        // Only filter rows with a non-null objectId come back; the type condition excludes the
        // clear marker.
        return getDao().queryBuilder().where(CommentDynamicDao.Properties.hostKey.eq(hostKey),
                CommentDynamicDao.Properties.filterType.eq(typeFilter), CommentDynamicDao.Properties.objectId.isNotNull()).list();
    }

    /**
     *  获取最后一次清空操作的时间
     */
    public long getClearTime() {
        Favorite entity = getDao().queryBuilder().where(CommentDynamicDao.Properties.hostKey.eq(ServerKeyUtil.getHostKey()),
                CommentDynamicDao.Properties.filterType.eq(typeClear)).unique();//只执行一次查询操作
        // Stays 0 when this host has no clear marker.
        long time = 0;
        if(entity != null) {
            time = entity.getTargetId();
        }
        AppLog.log(tag, "查询清空时间 time_add 为" + time);
        return time;
    }

    /**
     * 清空所有数据
     */
    public synchronized void clearAll() {
        AppLog.log(tag, "清空所有数据");
        // Deletes in the database without detaching entity instances already cached in the
        // session.
        getDao().queryBuilder().where(CommentDynamicDao.Properties.hostKey.eq(ServerKeyUtil.getHostKey())).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Expects a non-null dynamic, since a null one throws on the first field read; addFilter
     * checks before calling.
     */
    public Favorite buildEntity(CommentDynamic dynamic) {
        Favorite result = new Favorite();
        result.setName(ServerKeyUtil.getHostKey());
        result.setStatus(typeFilter);
        result.setTargetId(dynamic.time);//存储动态的时间戳
        result.setNote(dynamic.objectId);//动态的 ObjectId
        return result;
    }

}
