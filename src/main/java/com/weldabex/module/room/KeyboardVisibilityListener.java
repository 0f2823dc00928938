/*
 * On every global layout pass, measures how much of the root view's height lies outside the
 * window's visible frame and stores in RoomManager.flagged whether that gap is at least 100
 * pixels.
 */
package com.weldabex.module.room;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final WebViewFragment fragment;
    
    KeyboardVisibilityListener(WebViewFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        fragment.rootView.getWindowVisibleDisplayFrame(r);

        int screenHeight = fragment.rootView.getRootView().getHeight();
        // Example: root height 1920 and a visible frame from 0 to 1100 give 820, so flagged
        // becomes true.
        int heightDiffence = screenHeight - (r.bottom - r.top);

        if (heightDiffence < 100) {
            RoomManager.getInstance().flagged = false;
        } else {
            RoomManager.getInstance().flagged = true;
        }
    }
}
