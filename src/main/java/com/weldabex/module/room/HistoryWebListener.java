package com.weldabex.module.room;

import android.os.Handler;

import com.weldabex.widget.ChatWebView;

/**
 * Reacts to page events of HistoryInfoActivity's chat web view.
 */
class HistoryWebListener implements ChatWebView.PageLoadListener
{
    final HistoryInfoActivity activity;
    
    HistoryWebListener(HistoryInfoActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onJsLoadRequested()
    {
        // The toolbar is set up on a JS load request only while more history remains to be shown.
        if(RoomManager.getInstance().hasMoreHistory)
        {
            activity.initToolbar();
        }
    }
    
    @Override
    public void onPageReady()
    {
        // The flag is cleared before posting, so the reset is posted once even if the page reports
        // ready again.
        if(activity.initialized)
        {
            activity.initialized = false;
            final Handler handler = new Handler();
            handler.post(new WebLoadRunnable(this));
        }
    }
}
