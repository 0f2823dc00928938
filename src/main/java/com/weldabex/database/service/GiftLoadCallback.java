/*
 * Receives the result of XmlManager's gift load and passes it to the optional listener. A non-null
 * result is treated as a list of Gift entities: storing starts on a new thread, and the listener
 * receives the same list immediately, before storing has finished. A null result and onFinished
 * both report null.
 */
package com.weldabex.database.service;

import com.weldabex.dialog.XmlManager;

import java.util.List;

class GiftLoadCallback implements XmlManager.ResultListener {
    final GiftService giftService;
    final GiftService.OnGiftsLoadedListener lsn;

    GiftLoadCallback(final GiftService giftService, final GiftService.OnGiftsLoadedListener lsn) {
        this.giftService = giftService;
        this.lsn = lsn;
    }

    @Override
    public void onResult(Object result) {
        if (result == null) {
            if (lsn != null)
                lsn.onGiftsLoaded(null);
        } else {
            List gifts = (List) result;

            Runnable task = new GiftCopyTask(this, gifts);
            new Thread(task).start();

            if (lsn != null)
                lsn.onGiftsLoaded(gifts);
        }
    }

    @Override
    public void onFinished() {
        if (lsn != null)
            lsn.onGiftsLoaded(null);
    }
}
