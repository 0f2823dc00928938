/*
 * Relays GiftLogic send events into fields of the shared GiftActivity, and after a successful send
 * starts a background GiftSyncTask that reaches the activity through this callback.
 */
package com.weldabex.module.gift;

class GiftActivityCallback implements GiftLogic.GiftSendCallback {
    final GiftActivity activity;

    GiftActivityCallback(GiftActivity gla) {
        activity = gla;
    }

    @Override
    public void onChecked(boolean ok) {
        activity.sending = ok;
    }

    @Override
    public void onCostCalculated(int total) {
        activity.extraCount = total;
    }

    @Override
    public void onSendResult(boolean flag) {
        // Open type 137 does not record the sent gift in the chat
        if (flag && activity.openType != 137)
            (new Thread(new GiftSyncTask(this))).start();
    }
}
