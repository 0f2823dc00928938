/*
 * Manages gift rows: getAllGifts reads only gifts whose isShow is 1, fetchGifts serves them from
 * the database when any exist, and otherwise starts a server load through XmlManager. The server
 * result reaches GiftLoadCallback, which starts GiftCopyTask to store it and then refill
 * WeldabexApp.giftList. The listener may therefore be called with server data before it is stored.
 */
package com.weldabex.database.service;

import android.content.Context;

import com.weldabex.WeldabexApp;
import com.weldabex.database.greendao.Gift;
import com.weldabex.database.greendao.GiftDao;
import com.weldabex.dialog.XmlManager;

import java.util.List;

/**
 * 礼物操作对象
 */
public class GiftService {

    private static final String tag = "GiftService";

    public GiftService() {
    }

    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static GiftService instance = null;

    /** 获取实例 */
    public static GiftService getInstance() {
        if (instance == null) {
            instance = new GiftService();
        }
        return instance;
    }

    public interface OnGiftsLoadedListener {

        /**
         * 查询完成
         * @param gifts
         */
        void onGiftsLoaded(List<Gift> gifts);

    }

    /**
     * The lock only covers starting the load; the result arrives later through the callback.
     */
    public synchronized void loadGiftsFromServer(final Context context, final OnGiftsLoadedListener lsn) {
        XmlManager.getInstance().loadGiftCharms(context, new GiftLoadCallback(this, lsn));
    }

    /**
     * Uses local gifts whose isShow is 1. With none, loads from the server; otherwise refreshes
     * WeldabexApp.giftList and calls the listener at once. The listener may be null.
     */
    public void fetchGifts(Context context, OnGiftsLoadedListener executor) {

        List<Gift> giftList = getAllGifts();
        if (giftList == null || giftList.size() <= 0) {
            loadGiftsFromServer(context, executor);
        } else {
            WeldabexApp.getInstance().giftList.clear();
            WeldabexApp.getInstance().giftList.addAll(giftList);
            if (executor != null) {
                executor.onGiftsLoaded(giftList);
            }
        }
    }

    /**
     * 查询可显示的礼物
     * @return 礼物列表
     */
    public List<Gift> getAllGifts() {
        // Gifts with isShow other than 1 are stored but never returned here, so fetchGifts treats
        // them as absent.
        return WeldabexApp.getInstance().getDaoSession().getGiftDao().queryBuilder()
                .where(GiftDao.Properties.isShow.eq(1)).list();
    }

    /**
     * Matches on the server gift id, not the row key, and returns null when no gift has it.
     */
    public Gift getGiftById(long id) {
        return WeldabexApp.getInstance().getDaoSession().getGiftDao().queryBuilder()
                .where(GiftDao.Properties.giftId.eq(id)).unique();
    }
}
