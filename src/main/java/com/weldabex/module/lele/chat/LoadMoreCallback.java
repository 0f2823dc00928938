/*
 * Handles a page of older messages loaded for the chat: it prepends the page, updates canLoadMore
 * and saves the page's last record. It always ends the refresh spinner and loading state, even for
 * an empty page.
 */
package com.weldabex.module.lele.chat;

import com.weldabex.database.service.ChatMessageManager;
import com.weldabex.gallery3d.util.JobCallback;
import com.weldabex.gallery3d.util.JobContext;
import com.weldabex.module.model.ContactResult;

import java.util.List;

class LoadMoreCallback implements JobCallback<List<ContactResult>> {
	final ChatDataLogic controller;
	LoadMoreCallback(ChatDataLogic owner) {
		this.controller = owner;
	}

	@Override
	public void onResult(JobContext<List<ContactResult>> jc) {
		List<ContactResult> history = jc.get();

		// Captured before insertion; an empty first load turns off loading more so no loading
		// indicator is offered.
		final boolean firstLoad = controller.getAdapter().getItemCount() == 0;
		int size = history.size();

		if(size > 0) {
			// 判断是否允许加载条目
			if(size < 10) {
				controller.canLoadMore = false;
			} else if(size == 10) {
				controller.canLoadMore = true;
			}

			int count = controller.getAdapter().getItemCount();
			controller.getAdapter().insertMessages(0, history);

			// Scrolls only when the list already had items, and then to the last row of the
			// inserted batch.
			if(count > 0) {
				controller.getRecyclerView().scrollToPosition(history.size() - 1);
			}

			// Only the final record of the page is saved here, with notification turned off.
			ChatMessageManager.getInstance().saveMessageWithNotify(history.get(history.size() - 1), false);

		} else if (firstLoad) { // 如果是第一次加载 且没数据 则界面不需要显示加载组件
			controller.canLoadMore = false;
		}

		controller.getActivity().getSwipeRefreshLayout().setRefreshing(false);
		controller.isLoading = false;
	}
}
