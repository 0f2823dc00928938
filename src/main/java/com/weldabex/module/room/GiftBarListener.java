/*
 * Turns horizontal swipes on the chat web view into page switches in the hosting RoomActivity: a
 * right swipe calls switchPage(1) and a left swipe reports a gift event and calls switchPage(2),
 * each only while the target fragment's view is GONE.
 */
package com.weldabex.module.room;

import android.view.View;

import com.weldabex.module.statistics.EventReporter;
import com.weldabex.widget.ChatWebView;

class GiftBarListener implements ChatWebView.SwipeListener {
    final WebViewFragment fragment;
    
    GiftBarListener(WebViewFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onSwipeRight() {
        // The cast has no check, so the fragment must be attached to a RoomActivity when a swipe
        // arrives.
        RoomActivity activity = (RoomActivity) fragment.getActivity();
        if (activity.getMemberFragment().getView().getVisibility() == View.GONE) {
            activity.switchPage(1);
        }
    }

    @Override
    public void onSwipeLeft() {
        RoomActivity activity = (RoomActivity) fragment.getActivity();
        if (activity.getGiftFragment().getView().getVisibility() == View.GONE) {
            EventReporter.getInstance().reportRoomGift(fragment.context, "左滑出礼物栏");
            activity.switchPage(2);
        }
    }
}
