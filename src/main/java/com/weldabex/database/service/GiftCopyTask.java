/*
 * Stores gifts returned from the server on a background thread started by GiftLoadCallback, then
 * refreshes the app-wide gift list from the database. Each gift's listed fields are copied into a
 * new entity, and any existing row with the same gift id is deleted before the copy is inserted,
 * so a gift id appears once per run.
 */
package com.weldabex.database.service;

import com.weldabex.WeldabexApp;
import com.weldabex.database.greendao.Gift;
import com.weldabex.database.greendao.GiftDao;

import java.util.List;

class GiftCopyTask implements Runnable {
    final GiftLoadCallback callback;
    final List gifts;

    GiftCopyTask(final GiftLoadCallback callback, final List gifts) {
        this.callback = callback;
        this.gifts = gifts;
    }

    @Override
    public void run() {
        GiftDao giftDao = WeldabexApp.getInstance().getDaoSession().getGiftDao();
        // A class-wide lock keeps two copy threads from interleaving their delete and insert steps
        // for the same gift id.
        synchronized (GiftCopyTask.class) {
        for (int i = 0; i < gifts.size(); i++) {
            Gift gift = (Gift) gifts.get(i);
            Gift model = new Gift();
            model.setHostImage(gift.getHostImage());
            model.setCharmValues(gift.getCharmValues());
            model.setCost(gift.getCost());
            model.setType(gift.getType());
            model.setImagePath(gift.getImagePath());
            model.setGiftId(gift.getGiftId());
            model.setName(gift.getName());
            model.setIsShow(gift.getIsShow());
            giftDao.queryBuilder().where(GiftDao.Properties.giftId.eq(gift.getGiftId()))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            giftDao.insert(model);
        }
        }

        // giftList is rebuilt only after every gift is stored, from the visible gifts.
        WeldabexApp.getInstance().giftList.clear();
        WeldabexApp.getInstance().giftList.addAll(callback.giftService.getAllGifts());
    }
}
