/*
 * Applies loaded emoji data to the fragment's views on the main looper, so worker threads only
 * post messages. msg.obj must be a List of ChargeEmoModel in all three cases. Code 0 delivers a
 * page of the main list, code 1 replaces the whole main list, and code 2 delivers search results
 * and stops the spinner started by the search click listener. The main list and the loading flag
 * are static fields on the fragment, so both are shared by every instance.
 */
package com.weldabex.module.emoface.chargeemo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.weldabex.utils.AnimationHelper;

import java.util.List;

class MessageHandler extends Handler {
    private final ChargeEmoRightFragment owner;

    MessageHandler(ChargeEmoRightFragment owner, Looper mainlooper) {
        super(mainlooper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (ChargeEmoRightFragment.emoList != null) {
                    List<ChargeEmoModel> list = (List<ChargeEmoModel>) msg.obj;
                    // loadType 1 replaces the list with a first or refreshed page; any other
                    // value, set to 2 by the scroll listener, appends the page. Both paths end the
                    // loading state so the next scroll can trigger another load.
                    if (owner.loadType == 1) {
                        ChargeEmoRightFragment.loading = false;
                        owner.refreshLayout.setLoading(false);
                        ChargeEmoRightFragment.emoList.clear();
                        ChargeEmoRightFragment.emoList.addAll(list);
                        owner.emoAdapter.notifyDataSetChanged();
                    } else {
                        owner.refreshLayout.setLoading(false);
                        ChargeEmoRightFragment.loading = false;
                        ChargeEmoRightFragment.emoList.addAll(list);
                        owner.emoAdapter.notifyDataSetChanged();

                    }
                    // A page shorter than PAGE_SIZE is taken as the last one. For example, a page
                    // of 3 items with a larger page size sets hasMore to false, which stops
                    // further paging.
                    owner.hasMore = list.size() >= EmoLogic.PAGE_SIZE;
                }
                break;
            case 1:
                if (ChargeEmoRightFragment.emoList != null) {
                    List<ChargeEmoModel> list = (List<ChargeEmoModel>) msg.obj;
                    ChargeEmoRightFragment.emoList.clear();
                    ChargeEmoRightFragment.emoList.addAll(list);
                    owner.emoAdapter.notifyDataSetChanged();
                }
                break;
            case 2: {
                List<ChargeEmoModel> list = (List<ChargeEmoModel>) msg.obj;
                // An empty result shows a single placeholder entry in the history list instead of
                // revealing the result list.
                if (list.size() == 0) {
                    owner.history.clear();
                    owner.history.add("无结果");
                    owner.historyAdapter.notifyDataSetChanged();
                } else {
                    owner.searchListView.setVisibility(View.VISIBLE);
                    owner.searchResults.clear();
                    owner.searchResults.addAll(list);
                    owner.searchAdapter.notifyDataSetChanged();
                }
                // The spinner is stopped on both outcomes, so it never stays visible after a
                // search returns.
                AnimationHelper.getInstance().cancelAnimation(owner.loadingBar);
                owner.loadingBar.setVisibility(View.GONE);
                break;
            }
        }
    }
}
