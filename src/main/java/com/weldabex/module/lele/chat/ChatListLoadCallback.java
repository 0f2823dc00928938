/*
 * Receives a page of older chat records loaded in the background and prepends it to the adapter.
 * It updates whether more can be loaded, then ends the loading state and the refresh spinner on
 * the owner.
 */
package com.weldabex.module.lele.chat;

import com.weldabex.gallery3d.util.JobCallback;
import com.weldabex.gallery3d.util.JobContext;
import com.weldabex.module.model.ContactResult;

import java.util.List;

/**
 * 将加载到的聊天记录插入列表的回调
 *
 */
class ChatListLoadCallback implements JobCallback<List<ContactResult>> {
	final ChatDataLogic owner;
	ChatListLoadCallback(ChatDataLogic owner) {
		this.owner = owner;
	}
	@Override
	public void onResult(JobContext<List<ContactResult>> jc) {
		List<ContactResult> mes = jc.get();
		// A null result leaves isLoading and the refresh spinner untouched.
		if(mes != null) {
			int size = mes.size();
			if(size > 0) {
				// A page shorter than 10 means history is exhausted and exactly 10 means more may
				// follow; a larger page leaves the flag as it was.
				if(size < 10) {
					owner.canLoadMore = false;
				} else if(size == 10) {
					owner.canLoadMore = true;
				}

				// Inserting at 0 puts the older records above the current ones; the scroll then
				// goes to the last row of the inserted batch, next to where the list previously
				// began.
				owner.getAdapter().insertMessages(0, mes);
				owner.getAdapter().notifyDataSetChanged();
				// 滚动排版到最底部
				owner.getRecyclerView().scrollToPosition(mes.size() - 1);
			}
			owner.isLoading = false;

			owner.getActivity().getSwipeRefreshLayout().setRefreshing(false);
		}
	}
}
