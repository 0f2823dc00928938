/*
 * Connects the news-row callbacks to the chat adapter. Clicks pass a row's URL to the adapter's
 * listener when one is set. Each bound row gets the holder's long-click handling and the adapter's
 * context-menu builder.
 */
package com.weldabex.module.lele.chat;

import android.view.View;

class NewsItemListener implements TLPublicNewsLinearLayout.ItemListener {
	
	final LeleChatAdapter adapter;
	final LeleChatAdapter.MessageViewHolder holder;
	
	NewsItemListener(LeleChatAdapter adapter, LeleChatAdapter.MessageViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}
	
	@Override
	public void onItemClick(String url) {
		if (adapter.listener != null) {
			adapter.listener.onUrlClick(url);
		}
	}

	@Override
	public void onBindView(View itemView) {
		itemView.setOnLongClickListener(holder);
		itemView.setOnCreateContextMenuListener(adapter.contextMenuBuilder);
	}
}
