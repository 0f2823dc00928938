/*
 * Handles the gift catalogue result, a map from gift type to gift list, for GiftFragment. A
 * non-null result fills the parallel tab lists and tells the fragment's handler to show either the
 * no-gift notice (what 1) or the pager (what 2). A null result marks a reload as pending and may
 * start the fragment's download task on a new thread. onFinished switches the panel straight to
 * the reload prompt.
 */
package com.weldabex.module.room;

import android.os.Message;
import android.view.View;

import com.weldabex.dialog.XmlManager;
import com.weldabex.module.R;
import com.weldabex.utils.AnimationHelper;
import com.weldabex.utils.ResourcesUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class GiftLoadCallback implements XmlManager.ResultListener
{
    final GiftFragment fragment;
    
    GiftLoadCallback(GiftFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onFinished()
    {
        AnimationHelper.getInstance().cancelAnimation(fragment.loadingProgress);
        fragment.loadingProgress.setVisibility(View.GONE);
        fragment.loadLayout.setClickable(true);
        fragment.loadLayout.setOnClickListener(fragment.clickListener);
        fragment.loadingText.setText(ResourcesUtil.getString2(fragment.context,
                R.string.reload_gift));
        fragment.titleIndicator.setVisibility(View.GONE);
        fragment.giftPager.setVisibility(View.GONE);
        fragment.loadLayout.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onResult(Object result)
    {
        if(result != null)
        {
            // A LinkedHashMap iterates in insertion order, so the tabs follow the order in which
            // the map was filled.
            final Map gifts = (LinkedHashMap)result;
            Map.Entry entry;
            List details;
            for(Iterator itr = gifts.entrySet()
                    .iterator(); itr.hasNext();)
            {
                entry = (Map.Entry)itr.next();
                final String type = (String)entry.getKey();
                details = (List)entry.getValue();
                // A type with no gifts gets no tab. tabNames and tabGifts grow together, so index
                // i of each describes the same tab.
                if(details.size() > 0)
                {
                    fragment.tabNames.add(type);
                    fragment.tabGifts.add(details);
                }
            }
            
            // If every type is empty, no tab is added and what 1 shows the no-gift notice.
            if(fragment.tabNames.size() <= 0)
            {
                final Message message = new Message();
                message.what = 1;
                fragment.handler.sendMessage(message);
            }
            else
            {
                // giftsByType receives the whole map, including the types that got no tab.
                fragment.giftsByType.putAll(gifts);
                final Message message = new Message();
                message.what = 2;
                fragment.handler.sendMessage(message);
            }
        }
        else
        {
            fragment.pendingReload = true;
            // canDownload is cleared before the thread starts, so repeated null results start the
            // download task only once until it is set true again.
            if(fragment.canDownload)
            {
                fragment.canDownload = false;
                new Thread(fragment.downloadTask).start();
            }
        }
    }
    
}
