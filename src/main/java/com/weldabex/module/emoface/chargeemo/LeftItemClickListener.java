/*
 * Opens the detail screen for a tapped hot-list row, passing the entry and the fragment's last
 * emojiUrl.
 */
package com.weldabex.module.emoface.chargeemo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.weldabex.module.R;

class LeftItemClickListener implements AdapterView.OnItemClickListener {
	final ChargeEmoLeftFragment fragment;
	LeftItemClickListener(ChargeEmoLeftFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Header rows are subtracted so p indexes the adapter. A negative p means a header was
		// tapped, and it is ignored.
		int p = position - fragment.listView.getHeaderViewsCount();
		if (p >= 0) {
			ChargeEmoModel info = fragment.adapter.getItem(p);
			Intent intent = new Intent(fragment.context,
					TLChargeEmoInfoActivity.class);
			intent.putExtra("ChargeEmoModel", info);
			intent.putExtra("url", fragment.emojiUrl);
			fragment.startActivity(intent);
			((TLChargeEmoActivity) fragment.context).overridePendingTransition(
					R.anim.in_from_right, R.anim.no_anim);
		}
	}

}
