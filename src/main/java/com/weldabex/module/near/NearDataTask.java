/*
 * Turns one page of nearby-user JSON into NearInfo objects on a worker thread and posts the result
 * to the fragment's handler as message 5, with arg1 set to the fragment's requestType. For the
 * first page only, it also replaces cachedList and saves the list to the per-host cache file.
 */
package com.weldabex.module.near;

import android.os.Message;

import com.weldabex.WeldabexApp;
import com.weldabex.module.user.NearInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;

class NearDataTask implements Runnable{
    final NearFragment owner;
    final JSONArray jsonArray;
    NearDataTask(NearFragment near, JSONArray dataList) {
        owner = near;
        jsonArray = dataList;
    }

    @Override
    public void run() {
       ArrayList<NearInfo> list = NearInfo.parseNearList(owner.context, jsonArray);
       Message msg = new Message();
        msg.what = 5;
       msg.arg1 = owner.requestType;
       msg.obj = list;
       owner.handler.sendMessage(msg);
       // The cache is written only for page 1. A load-more page never overwrites the stored first
       // screen, and a null parse result is never saved.
       if (owner.page == 1 && list != null) {
           if(owner.cachedList != null){
               owner.cachedList.clear();
               owner.cachedList.addAll(list);
           }
           // cacheFilePath starts with a slash, so plain concatenation gives a path under the
           // cache dir. initViews has already created the parent directory.
           File file = new File(owner.context.getCacheDir() + owner.cacheFilePath);
           if(!file.exists()){
               try {
                   file.createNewFile();
               } catch (IOException e) {
                   e.printStackTrace();
               }
           }
           WeldabexApp.getInstance().saveObject(list, file);
       }
    }
}
