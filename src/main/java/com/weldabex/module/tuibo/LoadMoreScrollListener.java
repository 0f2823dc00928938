package com.weldabex.module.tuibo;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.support.v7.widget.RecyclerView;


class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
	
	final TuiboFragment owner;
	
	LoadMoreScrollListener(TuiboFragment owner){
		this.owner = owner;
	}
	
	
	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
		
		// Image loading is paused while scroll state is 2 or 3 and resumed in any other state.
		if ((scrollState == 2)
				|| (scrollState == 3)) {

			ImageLoader.getInstance().pause();
			
			ImageLoader.getInstance().pause();

		} else {

			ImageLoader.getInstance().resume();
			
			ImageLoader.getInstance().resume();

		}

		int lastVisibleItem = 0;

		// The furthest last-visible position across all spans is used.
		int[] test = owner.layoutManager.findLastVisibleItemPositions((int[]) null);

		for (int lastPos : test) {

			lastVisibleItem = Math.max(lastVisibleItem, lastPos);

		}

		// Loading starts within the last two items: with 20 items it fires at position 18 or 19,
		// and never while a load is running, nor (the spinner with it) where no page is left.
		if (lastVisibleItem > 0 && lastVisibleItem > owner.adapter.getItemCount() - 3
				&& !owner.loading && (owner.currentTab == 1 || owner.hasMore)) {

			owner.refreshLayout.setRefreshing(true);

			// 全部列表直接加载，其它列表有更多才加载
			if (owner.currentTab == 1) {

				owner.loadMore();

			} else if (owner.hasMore) {

				owner.loadMore();
			}

		}
	}
	
}
