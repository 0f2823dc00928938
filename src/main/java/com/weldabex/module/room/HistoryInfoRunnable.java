/*
 * Reloads chat history into the activity's web view between the page's loadnone and loadhide
 * JavaScript calls; in private mode it also shows the empty notice when the app's history list has
 * no entries.
 */
package com.weldabex.module.room;

import android.view.View;

import com.weldabex.WeldabexApp;

class HistoryInfoRunnable implements Runnable
{
    final HistoryInfoActivity activity;
    
    HistoryInfoRunnable(HistoryInfoActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void run()
    {
        activity.chatWebView.loadUrl("javascript:loadnone()");
        activity.loadHistory(activity.chatWebView, activity.isPrivate);
        activity.chatWebView.loadUrl("javascript:loadhide()");
        if(activity.isPrivate)
        {
            if(WeldabexApp.getInstance().historyList.size() == 0)
            {
                activity.noMessageView.setVisibility(View.VISIBLE);
            }
        }
    }
}
