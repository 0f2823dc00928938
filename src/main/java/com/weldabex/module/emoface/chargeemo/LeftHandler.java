/*
 * Applies list updates for ChargeEmoLeftFragment on the looper it is given, which is the main
 * looper there. Message 0 carries a network page, 1 a cached page, and 5 marks a refresh in
 * progress; all three change the fragment's fields directly.
 */
package com.weldabex.module.emoface.chargeemo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

class LeftHandler extends Handler {
	final ChargeEmoLeftFragment fragment;
	LeftHandler(ChargeEmoLeftFragment fragment, Looper looper) {
		super(looper);
		this.fragment = fragment;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (ChargeEmoLeftFragment.emoList != null) {
				List<ChargeEmoModel> list = (List<ChargeEmoModel>) msg.obj;
				// loadMode 0 (refresh) replaces the rows and otherwise the page is appended. Both
				// paths end the load and hide the spinner.
				if (fragment.loadMode == 0) {
					fragment.isLoading = false;
					fragment.refreshLayout.setRefreshing(false);
					ChargeEmoLeftFragment.emoList.clear();
					ChargeEmoLeftFragment.emoList.addAll(list);
					fragment.adapter.notifyDataSetChanged();
				} else {
					fragment.isLoading = false;
					fragment.refreshLayout.setRefreshing(false);
					ChargeEmoLeftFragment.emoList.addAll(list);
					fragment.adapter.notifyDataSetChanged();
				}
				// A page shorter than EmoLogic.PAGE_SIZE sets hasMore false, which stops scroll
				// loading.
				fragment.hasMore = list.size() >= EmoLogic.PAGE_SIZE;
			}
			break;
		case 1:// 刷新缓存
			if (ChargeEmoLeftFragment.emoList != null) {
				List<ChargeEmoModel> list = (List<ChargeEmoModel>) msg.obj;
				ChargeEmoLeftFragment.emoList.clear();
				ChargeEmoLeftFragment.emoList.addAll(list);
				fragment.adapter.notifyDataSetChanged();
			}
			break;
		case 5:
			// Marks a load as running, so pull-to-refresh is ignored until onResponse clears
			// isLoading.
			fragment.isLoading = true;
			fragment.refreshLayout.setRefreshing(true);
			fragment.loadType = 1;
			break;
		}
	}

}
