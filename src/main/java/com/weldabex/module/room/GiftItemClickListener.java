/*
 * Handles a tap on a gift entry: it stores the position and the adapter's ScoreTable on the
 * GiftFragment, shows that item's id as the count label, then toggles the count grid.
 */
package com.weldabex.module.room;

import android.view.View;
import android.widget.AdapterView;

import com.weldabex.module.model.ScoreTable;

/**
 * 礼物列表项点击侦听器
 */
class GiftItemClickListener implements AdapterView.OnItemClickListener {
	// 礼物
	final GiftFragment fragment;

	GiftItemClickListener(GiftFragment fragment) {
		this.fragment = fragment;
	}

	public void onItemClick(AdapterView<?> parent, View v, int posi, long id) {
		// 标识被选中项索引
		fragment.selectedIndex = posi;
		// 选中项的引用;
		fragment.currentCountItem = (ScoreTable) fragment.giftAdapter.getItem(posi);
		fragment.countSpinner.setText(fragment.currentCountItem.getId() + "个");
		// 选择下拉框退出
		fragment.toggleCountGrid();
	}
}
