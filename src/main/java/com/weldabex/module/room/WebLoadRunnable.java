package com.weldabex.module.room;

class WebLoadRunnable implements Runnable
{
    final HistoryWebListener listener;
    
    WebLoadRunnable(HistoryWebListener listener)
    {
        this.listener = listener;
    }
    
    @Override
    public void run()
    {
        // Sets the page's flag to false through JavaScript, then schedules the history load.
        listener.activity.chatWebView.loadUrl("javascript:trigger_flag('false')");
        listener.activity.scheduleHistoryLoad();
    }
}
