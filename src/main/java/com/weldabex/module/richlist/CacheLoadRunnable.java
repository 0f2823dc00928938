/*
 * Reads the three cached rich lists back from the fragment's cache directory on a worker thread
 * and posts each one to the fragment's handler. The blocks run in a fixed order: week, then month,
 * then friend. Each block checks that its file exists and that the fragment's matching CacheLoaded
 * flag is still set. It then loads the list into the fragment's Cache field, syncs it through
 * ContactSyncCache, and sends it as message 6, 7 or 8, which are the fragment's loadWeekType,
 * loadMonthType and loadFriendType. Only the week block reports a miss, using message 9
 * (msgNoCache).
 */
package com.weldabex.module.richlist;

import android.os.Message;

import com.weldabex.WeldabexApp;
import com.weldabex.module.mysetting.ContactSyncCache;
import com.weldabex.module.user.NearInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class CacheLoadRunnable implements Runnable
{
    /**
     * This thread reads the fragment's paths, flags and handler, and writes its Cache fields.
     */
    final RichListFragment fragment;

    CacheLoadRunnable(RichListFragment richListFragment)
    {
        fragment = richListFragment;
    }

    // 获取本地缓存
    public void run()
    {
        // The paths are relative to the cache directory, and initViews sets them per user id. The
        // else branch also runs when the file exists but weekCacheLoaded is already false.
        if (new File(fragment.activity.getCacheDir() + fragment.weekFilePath).exists() && fragment.weekCacheLoaded == true) {
            // The flag is cleared before reading, so a later run of this runnable skips the file
            // unless something sets the flag true again.
            fragment.weekCacheLoaded = false;
            // The cast throws ClassCastException if the stored object is not an ArrayList. A null
            // result sends nothing.
            fragment.weekCache = (ArrayList<NearInfo>) WeldabexApp.getInstance().loadObject(new File(fragment.activity.getCacheDir() + fragment.weekFilePath));
            if (fragment.weekCache != null) {
                List<NearInfo> synItems = new ArrayList<NearInfo>();
                // An empty cache sends this new empty list, not the cache itself.
                if (fragment.weekCache.size() > 0)
                {
                    synItems = ContactSyncCache.getInstance().fillFromCache(fragment.weekCache, 2);
                    // If fillFromCache returns null, the loaded list is sent as it was read.
                    if (synItems == null)
                    {
                        synItems = fragment.weekCache;
                    }
                }
                Message msg = new Message();
                msg.what = 6;
                msg.obj = synItems;
                // sendMessage queues the list on the handler's thread, and the handler's code
                // handles it there, not this worker.
                fragment.handler.sendMessage(msg);
            }
        } else {
            Message msg = new Message();
            msg.what = 9;
            fragment.handler.sendMessage(msg);
        }
        // These are the same steps as the week block, with fill flag 4 and message 7. No message
        // is sent when this file is missing or already loaded.
        if (new File(fragment.activity.getCacheDir() + fragment.monthFilePath).exists() && fragment.monthCacheLoaded == true) {
            fragment.monthCacheLoaded = false;
            fragment.monthCache = (ArrayList<NearInfo>) WeldabexApp.getInstance().loadObject(new File(fragment.activity.getCacheDir() + fragment.monthFilePath));
            if (fragment.monthCache != null) {
                List<NearInfo> synItems = new ArrayList<NearInfo>();
                if (fragment.monthCache.size() > 0)
                {
                    synItems = ContactSyncCache.getInstance().fillFromCache(fragment.monthCache, 4);
                    if (synItems == null)
                    {
                        synItems = fragment.monthCache;
                    }
                }
                Message msg = new Message();
                msg.what = 7;
                msg.obj = synItems;
                fragment.handler.sendMessage(msg);
            }
        }
        // These are the same steps again for the friend list, with fill flag 8 and message 8.
        if (new File(fragment.activity.getCacheDir() + fragment.friendFilePath).exists() && fragment.friendCacheLoaded == true) {
            fragment.friendCacheLoaded = false;
            fragment.friendCache = (ArrayList<NearInfo>) WeldabexApp.getInstance().loadObject(new File(fragment.activity.getCacheDir() + fragment.friendFilePath));
            if (fragment.friendCache != null) {
                List<NearInfo> synItems = new ArrayList<NearInfo>();
                if (fragment.friendCache.size() > 0)
                {
                    synItems = ContactSyncCache.getInstance().fillFromCache(fragment.friendCache, 8);
                    if (synItems == null)
                    {
                        synItems = fragment.friendCache;
                    }
                }
                Message msg = new Message();
                msg.what = 8;
                msg.obj = synItems;
                fragment.handler.sendMessage(msg);
            }
        }
    }
}
