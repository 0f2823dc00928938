/*
 * Runnable that saves a snapshot of at most the first 20 entries of the given list to the cache
 * file through the app's saveObject.
 */
package com.weldabex.module.richlist;

import com.weldabex.WeldabexApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class CacheSaveTask implements Runnable{

	final List items;
	final File cacheFile;
	final RichListFragment fragment;
	
	CacheSaveTask(RichListFragment fragment, List items, File cacheFile) {
		this.fragment = fragment;
		this.items = items;
		this.cacheFile = cacheFile;
	}
	
	@Override
	public void run() {
		// 最多缓存前20条
		List cachedNearList = new ArrayList();
		// With 25 items, indices 0 to 19 are copied; with 20 or fewer, the whole list is copied.
		if (this.items.size() <= 20) {
			cachedNearList.addAll(this.items);
		} else {
			for (int i = 0; i < 20; i++) {
				cachedNearList.add(this.items.get(i));
			}
		}
		WeldabexApp.getInstance().saveObject(cachedNearList, cacheFile);
	}
}
