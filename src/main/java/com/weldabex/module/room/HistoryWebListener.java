/*
 * Bridges web view page events to HistoryInfoActivity: a JS load request schedules another history
 * load while RoomManager reports more history, and the first page-ready event posts a
 * WebLoadRunnable.
 */
package com.weldabex.module.room;

import android.os.Handler;

import com.weldabex.widget.ChatWebView;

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
        // A JS load request schedules the next history load only while more history remains.
        if(RoomManager.getInstance().hasMoreHistory)
        {
            activity.scheduleHistoryLoad();
        }
    }
    
    @Override
    public void onPageReady()
    {
        // Clearing initialized first means only the first onPageReady posts. new Handler() binds
        // to the calling thread's looper, so the runnable runs after this callback returns.
        if(activity.initialized)
        {
            activity.initialized = false;
            final Handler handler = new Handler();
            handler.post(new WebLoadRunnable(this));
        }
    }
}
