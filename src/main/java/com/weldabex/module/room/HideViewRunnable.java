/*
 * Sets the WebViewFragment's panel to GONE when run, so it can be posted to a Handler.
 */
package com.weldabex.module.room;

import android.view.View;

class HideViewRunnable implements Runnable {
    final WebViewFragment fragment;
    
    HideViewRunnable(WebViewFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void run() {
        fragment.panel.setVisibility(View.GONE);
    }
}
