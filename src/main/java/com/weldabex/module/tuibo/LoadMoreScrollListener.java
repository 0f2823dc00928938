package com.weldabex.module.tuibo;

import android.support.v7.widget.RecyclerView;

import com.weldabex.d.b.e_2;

class LoadMoreScrollListener extends RecyclerView.j {
	
	final TuiboFragment owner;
	
	LoadMoreScrollListener(TuiboFragment owner){
		this.owner = owner;
	}
	
	
	@Override
	public void a(RecyclerView recyclerView, int scrollState) {
		
		// Image loading is paused while scroll state is 2 or 3 and resumed in any other state.
		if ((scrollState == 2)
				|| (scrollState == 3)) {

			e_2.a().j();
			
			com.weldabex.d.b.p.n().j();

		} else {

			e_2.a().k();
			
			com.weldabex.d.b.p.n().k();

		}

		int lastVisibleItem = 0;

		// The furthest last-visible position across all spans is used.
		int[] test = owner.layoutManager.c((int[]) null);

		for (int lastPos : test) {

			lastVisibleItem = Math.max(lastVisibleItem, lastPos);

		}

		// Loading starts within the last two items: with 20 items it fires at position 18 or 19,
		// and never while a load is running.
		if (lastVisibleItem > 0 && lastVisibleItem > owner.adapter.a() - 3
				&& !owner.loading) {

			owner.refreshLayout.a(true);

			// 全部列表直接加载，其它列表有更多才加载
			if (owner.currentTab == 1) {

				owner.loadMore();

			} else if (owner.hasMore) {

				owner.loadMore();
			}

		}
	}
	
}
