/*
 * Receives the list of gift count choices, saves it to the cache directory with a timestamp, and
 * loads it into the fragment's count grid with the first choice as the default. The failure
 * callback only shows a toast.
 */
package com.weldabex.module.room;

import com.weldabex.WeldabexApp;
import com.weldabex.data.PagedResult;
import com.weldabex.dialog.XmlManager;
import com.weldabex.module.R;
import com.weldabex.module.model.ScoreTable;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class GiftListCallback implements XmlManager.ResultListener
{
    final GiftFragment fragment;
    
    GiftListCallback(GiftFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onFinished()
    {
        // Here onFinished is the failure path: it shows get_gift_fail and leaves the current
        // counts untouched.
        ToastUtils.showToast(fragment.context, ResourcesUtil.getString2(fragment.context,
                R.string.get_gift_fail));
    }
    
    @Override
    public void onResult(Object result)
    {
        // A null result changes nothing.
        if(result != null)
        {
            // The result must be an ArrayList of ScoreTable; any other type throws
            // ClassCastException.
            final List<ScoreTable> counts = (ArrayList<ScoreTable>)result;
            final File giftDir = new File(fragment.context.getCacheDir() + "/RoomGift/Count");
            if(!giftDir.exists())
            {
                // Creates the whole RoomGift/Count path so the cache file below can be created
                // inside it.
                giftDir.mkdirs();
            }
            
            final PagedResult<List<ScoreTable>> pagedResult = new PagedResult<List<ScoreTable>>();
            // The fetch time is stored with the list it belongs to.
            pagedResult.setTimestamp(System.currentTimeMillis());
            pagedResult.setList(counts);
            final File cachedCount = new File(fragment.context.getCacheDir()
                    + "/RoomGift/Count/giftcount.dat");
            if(!cachedCount.exists())
            {
                try
                {
                    // A failed create is only printed, and saveObject still runs afterwards.
                    cachedCount.createNewFile();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }
            WeldabexApp.getInstance().saveObject(pagedResult, cachedCount);
            // The previous counts are replaced, not merged.
            fragment.gifts.clear();
            fragment.gifts.addAll(counts);
            fragment.countGrid.setAdapter(fragment.giftAdapter);
            fragment.giftAdapter.notifyDataSetChanged();
            // The first count becomes the default. An empty list leaves the current default as is.
            if(!counts.isEmpty())
            {
                fragment.currentCountItem = counts.get(0);
                // The spinner shows the count id followed by "个", so an id of 10 gives "10个".
                fragment.countSpinner.setText(fragment.currentCountItem.getId() + "个");
            }
        }
    }
    
}
