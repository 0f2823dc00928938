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
		List<NearInfo> list = (List<NearInfo>) msg.obj;
		switch (what) {
		case 0:
			fragment.requestPage(fragment.pager.c());
			break;
		case 3:// 请求成功
			fragment.weekLoadTime = System.currentTimeMillis();
			if (list != null) {
				if (fragment.weekLoadMode == 1) {
					if (NearFragment.cachedNearList != null) {
						NearFragment.cachedNearList.clear();
					} else {
						NearFragment.cachedNearList = new ArrayList<>();
					}
					NearFragment.cachedNearList.addAll(list);
					fragment.weekItems.clear();
					fragment.weekItems.addAll(list);
					fragment.weekList.setAdapter(fragment.weekAdapter);
					fragment.weekAdapter.notifyDataSetChanged();
					fragment.saveCache(list, new File(fragment.activity
							.getCacheDir() + fragment.weekFilePath));
				} else if (fragment.weekLoadMode == 2) {
					if (NearFragment.cachedNearList != null) {
						if (fragment.weekLoadAllowed) {
							fragment.weekLoadAllowed = false;
							list = fragment
									.removeDuplicates(list, NearFragment.cachedNearList);
						}
						fragment.weekItems.addAll(list);
						fragment.weekAdapter.notifyDataSetChanged();
					}
				}
			}
			fragment.weekHasMore = fragment.listNum < 20 ? false : true;
			break;
		case 4:// 请求成功
			fragment.monthLoadTime = System.currentTimeMillis();
			if (list != null) {
				if (fragment.monthLoadMode == 1) {
					if (NearFragment.cachedFilteredList != null) {
						NearFragment.cachedFilteredList.clear();
					} else {
						NearFragment.cachedFilteredList = new ArrayList<>();
					}
					NearFragment.cachedFilteredList.addAll(list);
					fragment.monthItems.clear();
					fragment.monthItems.addAll(list);
					fragment.monthList.setAdapter(fragment.monthAdapter);
					fragment.monthAdapter.notifyDataSetChanged();
					fragment.saveCache(list, new File(fragment.activity
							.getCacheDir() + fragment.monthFilePath));
				} else if (fragment.monthLoadMode == 2) {
					if (NearFragment.cachedFilteredList != null) {
						if (fragment.monthLoadAllowed) {
							fragment.monthLoadAllowed = false;
							list = fragment
									.removeDuplicates(list, NearFragment.cachedFilteredList);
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
					if (NearFragment.cachedSortedList != null) {
						NearFragment.cachedSortedList.clear();
					} else {
						NearFragment.cachedSortedList = new ArrayList<>();
					}
					NearFragment.cachedSortedList.addAll(list);
					fragment.friendItems.clear();
					fragment.friendItems.addAll(list);
					fragment.friendList.setAdapter(fragment.friendAdapter);
					fragment.friendAdapter.notifyDataSetChanged();
					fragment.saveCache(list,
							new File(fragment.activity.getCacheDir()
									+ fragment.friendFilePath));
				} else if (fragment.friendLoadMode == 2) {
					if (NearFragment.cachedSortedList != null) {
						if (fragment.friendLoadAllowed) {
							fragment.friendLoadAllowed = false;
							list = fragment.removeDuplicates(list,
									NearFragment.cachedSortedList);
						}
						fragment.friendItems.addAll(list);
						fragment.friendAdapter.notifyDataSetChanged();
					}
				}
			}
			fragment.friendHasMore = fragment.listNum < 20 ? false : true;
			break;
		case 6:// 缓存成功
			fragment.weekItems.clear();
			fragment.weekItems.addAll((List<NearInfo>) msg.obj);
			NearFragment.cachedNearList = (List<NearInfo>) msg.obj;
			fragment.weekList.setAdapter(fragment.weekAdapter);
			fragment.weekAdapter.notifyDataSetChanged();
			fragment.refreshTab(0);
			break;
		case 7:// 缓存成功
			fragment.monthItems.clear();
			fragment.monthItems.addAll((List<NearInfo>) msg.obj);
			NearFragment.cachedFilteredList = (List<NearInfo>) msg.obj;
			fragment.monthList.setAdapter(fragment.monthAdapter);
			fragment.monthAdapter.notifyDataSetChanged();
			break;
		case 8:// 缓存成功
			fragment.friendItems.clear();
			fragment.friendItems.addAll((List<NearInfo>) msg.obj);
			NearFragment.cachedSortedList = (List<NearInfo>) msg.obj;
			fragment.friendList.setAdapter(fragment.friendAdapter);
			fragment.friendAdapter.notifyDataSetChanged();
			break;
		case 9:
			fragment.refreshTab(0);
			break;
		default:
			break;
		}
		fragment.stopRefresh(what);
	}
}
