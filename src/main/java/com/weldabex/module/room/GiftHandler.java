/*
 * Switches the gift panel among three states on messages such as those GiftLoadCallback sends. A
 * what of 0 shows a reload prompt that restarts loading on tap, 1 shows the no-gift notice, and 2
 * shows the pager and builds its pages. Each state first cancels the loading animation. The
 * handler is built with the no-argument constructor, so it is bound to the looper of the thread
 * that creates it, and messages sent from other threads are handled on that thread.
 */
package com.weldabex.module.room;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.weldabex.module.R;
import com.weldabex.utils.AnimationHelper;
import com.weldabex.utils.ResourcesUtil;

class GiftHandler extends Handler
{
    final GiftFragment fragment;
    
    GiftHandler(GiftFragment fragment)
    {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public void handleMessage(Message message)
    {
        // A null message skips the switch and goes straight to the base handler.
        if(message != null)
        {
            switch(message.what)
            {
                case 0:
                {
                    AnimationHelper.getInstance().cancelAnimation(fragment.loadingProgress);
                    fragment.giftPager.setVisibility(View.GONE);
                    fragment.loadLayout.setVisibility(View.VISIBLE);
                    fragment.loadLayout.setClickable(true);
                    fragment.loadLayout.setOnClickListener(fragment.clickListener);
                    fragment.loadingText.setText(ResourcesUtil.getString2(fragment.context,
                            R.string.reload_gift));
                    fragment.titleIndicator.setVisibility(View.GONE);
                    fragment.loadingProgress.setVisibility(View.GONE);
                }
                break;
                
                case 1:
                {
                    AnimationHelper.getInstance().cancelAnimation(fragment.loadingProgress);
                    fragment.giftPager.setVisibility(View.GONE);
                    fragment.loadLayout.setVisibility(View.VISIBLE);
                    fragment.loadLayout.setClickable(true);
                    // The layout stays clickable but has no listener, so tapping the no-gift
                    // notice does nothing, unlike the reload prompt in state 0.
                    fragment.loadLayout.setOnClickListener(null);
                    fragment.loadingProgress.setVisibility(View.GONE);
                    fragment.titleIndicator.setVisibility(View.GONE);
                    fragment.loadingText.setText(ResourcesUtil.getString2(fragment.context,
                            R.string.no_room_gift));
                }
                break;
                
                case 2:
                {
                    AnimationHelper.getInstance().cancelAnimation(fragment.loadingProgress);
                    fragment.loadLayout.setClickable(true);
                    fragment.loadLayout.setOnClickListener(null);
                    fragment.giftPager.setVisibility(View.VISIBLE);
                    fragment.loadLayout.setVisibility(View.GONE);
                    fragment.titleIndicator.setVisibility(View.VISIBLE);
                    // setupPager runs only after the pager and the title indicator have been made
                    // visible.
                    fragment.setupPager();
                }
                break;
            }
        }
        super.handleMessage(message);
    }
    
}
