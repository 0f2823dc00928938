/*
 * Forwards a delete-button click, with the clicked view, to whichever DeleteClickListener the
 * adapter holds at click time.
 */
package com.weldabex.module.room;

import android.view.View;

class SearchDeleteClickListener implements View.OnClickListener {
	// 搜索结果
	final SearchResultAdapter adapter;

	SearchDeleteClickListener(SearchResultAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View v) {
		adapter.deleteListener.onDeleteClick(v);

	}
}
