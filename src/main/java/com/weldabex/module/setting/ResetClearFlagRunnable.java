/*
 * Delayed task that sets the cache screen's clearing flag back to false, so repeat taps can show
 * their toast again.
 */
package com.weldabex.module.setting;

class ResetClearFlagRunnable implements Runnable {

    final TLCacheSettingActivity activity;

    ResetClearFlagRunnable(TLCacheSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.clearing = false;
    }
}
