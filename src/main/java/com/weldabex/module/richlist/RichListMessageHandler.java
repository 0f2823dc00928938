/*
 * Main-thread handler that applies rich-list results to the fragment. Message 0 requests the
 * current page, 3 to 5 apply network results to the week, month and friend lists, 6 to 8 load
 * cached lists, and 9 checks staleness. Every message ends by stopping the matching refresh
 * indicator.
 */
package com.weldabex.module.richlist;

import android.os.Handler;
import android.os.Message;

import com.weldabex.module.near.NearFragment;
import com.weldabex.module.user.NearInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class RichListMessageHandler extends Handler{
	
	final RichListFragment fragment;
	
	RichListMessageHandler(RichListFragment fragment){
		this.fragment = fragment;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		int what = msg.what;
		// For message 0, which is sent through sendEmptyMessage, obj is null and so is list.
		List<NearInfo> list = (List<NearInfo>) msg.obj;
		switch (what) {
		case 0:
			fragment.requestPage(fragment.pager.getCurrentItem());
			break;
		case 3:// 请求成功
			fragment.weekLoadTime = System.currentTimeMillis();
			if (list != null) {
				// Mode 1 replaces: the shared NearFragment list and the page's items are both
				// refilled from the response, the adapter is set again, and the list is passed to
				// saveCache.
				if (fragment.weekLoadMode == 1) {
					if (NearFragment.sharedNearList != null) {
						NearFragment.sharedNearList.clear();
					} else {
						NearFragment.sharedNearList = new ArrayList<>();
					}
					NearFragment.sharedNearList.addAll(list);
					fragment.weekItems.clear();
					fragment.weekItems.addAll(list);
					fragment.weekList.setAdapter(fragment.weekAdapter);
					fragment.weekAdapter.notifyDataSetChanged();
					fragment.saveCache(list, new File(fragment.activity
							.getCacheDir() + fragment.weekFilePath));
				} else if (fragment.weekLoadMode == 2) {
					if (NearFragment.sharedNearList != null) {
						if (fragment.weekLoadAllowed) {
							fragment.weekLoadAllowed = false;
							list = fragment
									.removeDuplicates(list, NearFragment.sharedNearList);
						}
						fragment.weekItems.addAll(list);
						fragment.weekAdapter.notifyDataSetChanged();
					}
				}
			}
			// A page of fewer than 20 results means the end: listNum 15 sets weekHasMore to false,
			// which blocks further scroll loading.
			fragment.weekHasMore = fragment.listNum < 20 ? false : true;
			break;
		case 4:// 请求成功
			fragment.monthLoadTime = System.currentTimeMillis();
			if (list != null) {
				if (fragment.monthLoadMode == 1) {
					// Month results mirror the week case, using sharedFilterList and the month
					// fields.
					if (NearFragment.sharedFilterList != null) {
						NearFragment.sharedFilterList.clear();
					} else {
						NearFragment.sharedFilterList = new ArrayList<>();
					}
					NearFragment.sharedFilterList.addAll(list);
					fragment.monthItems.clear();
					fragment.monthItems.addAll(list);
					fragment.monthList.setAdapter(fragment.monthAdapter);
					fragment.monthAdapter.notifyDataSetChanged();
					fragment.saveCache(list, new File(fragment.activity
							.getCacheDir() + fragment.monthFilePath));
				} else if (fragment.monthLoadMode == 2) {
					if (NearFragment.sharedFilterList != null) {
						if (fragment.monthLoadAllowed) {
							fragment.monthLoadAllowed = false;
							list = fragment
									.removeDuplicates(list, NearFragment.sharedFilterList);
						}
						fragment.monthItems.addAll(list);
						fragment.monthAdapter.notifyDataSetChanged();
					}
				}
			}
			fragment.monthHasMore = fragment.listNum < 20 ? false : true;
			break;
		case 5:// 请求成功
			fragment.friendLoadTime = System.currentTimeMillis();
			if (list != null) {
				if (fragment.friendLoadMode == 1) {
					if (NearFragment.sharedResultList != null) {
						NearFragment.sharedResultList.clear();
					} else {
						NearFragment.sharedResultList = new ArrayList<>();
					}
					NearFragment.sharedResultList.addAll(list);
					fragment.friendItems.clear();
					fragment.friendItems.addAll(list);
					fragment.friendList.setAdapter(fragment.friendAdapter);
					fragment.friendAdapter.notifyDataSetChanged();
					fragment.saveCache(list,
							new File(fragment.activity.getCacheDir()
									+ fragment.friendFilePath));
				} else if (fragment.friendLoadMode == 2) {
					if (NearFragment.sharedResultList != null) {
						if (fragment.friendLoadAllowed) {
							fragment.friendLoadAllowed = false;
							list = fragment.removeDuplicates(list,
									NearFragment.sharedResultList);
						}
						fragment.friendItems.addAll(list);
						fragment.friendAdapter.notifyDataSetChanged();
					}
				}
			}
			fragment.friendHasMore = fragment.listNum < 20 ? false : true;
			break;
		// Cached lists fill the page items by copying, but the shared NearFragment list becomes
		// the message's own list object. Only the week page then calls refreshIfStale(0).
		case 6:// 缓存成功
			fragment.weekItems.clear();
			fragment.weekItems.addAll((List<NearInfo>) msg.obj);
			NearFragment.sharedNearList = (List<NearInfo>) msg.obj;
			fragment.weekList.setAdapter(fragment.weekAdapter);
			fragment.weekAdapter.notifyDataSetChanged();
			fragment.refreshIfStale(0);
			break;
		case 7:// 缓存成功
			fragment.monthItems.clear();
			fragment.monthItems.addAll((List<NearInfo>) msg.obj);
			NearFragment.sharedFilterList = (List<NearInfo>) msg.obj;
			fragment.monthList.setAdapter(fragment.monthAdapter);
			fragment.monthAdapter.notifyDataSetChanged();
			break;
		case 8:// 缓存成功
			fragment.friendItems.clear();
			fragment.friendItems.addAll((List<NearInfo>) msg.obj);
			NearFragment.sharedResultList = (List<NearInfo>) msg.obj;
			fragment.friendList.setAdapter(fragment.friendAdapter);
			fragment.friendAdapter.notifyDataSetChanged();
			break;
		case 9:
			fragment.refreshIfStale(0);
			break;
		default:
			break;
		}
		// Runs for every code, including 0 and unknown ones.
		fragment.stopRefresh(what);
	}
}
