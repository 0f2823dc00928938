/*
 * Empties and hides the gift layout, then has RoomManager remove its first gift before asking it
 * to show the next one for the same fragment.
 */
package com.weldabex.module.room;

import android.view.View;
import android.widget.FrameLayout;

class ClearLayoutRunnable implements Runnable
{
    final GiftFragment fragment;
    final FrameLayout layout;
    
    ClearLayoutRunnable(GiftFragment fragment, FrameLayout layout)
    {
        this.fragment = fragment;
        this.layout = layout;
    }
    
    @Override
    public void run()
    {
        layout.removeAllViews();
        layout.setVisibility(View.GONE);
        RoomManager.getInstance().removeFirstGift();
        (RoomManager.getInstance()).showNextGift(fragment);
    }
}
