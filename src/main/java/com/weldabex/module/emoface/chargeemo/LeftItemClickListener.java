package com.weldabex.module.emoface.chargeemo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.weldabex.module.R;

class LeftItemClickListener implements AdapterView.OnItemClickListener {
	final ChargeEmoLeftFragment This;
	LeftItemClickListener(ChargeEmoLeftFragment context) {
		This = context;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// ListView positions count header rows. Subtracting them gives the adapter index, and a
		// tap on a header gives a negative value that is ignored.
		int p = position - This.listView.getHeaderViewsCount();
		if (p >= 0) {
			ChargeEmoModel info = This.adapter.getItem(p);
			Intent intent = new Intent(This.context,
					TLChargeEmoInfoActivity.class);
			intent.putExtra("ChargeEmoModel", info);
			intent.putExtra("url", This.emojiUrl);
			// The host activity must be a TLChargeEmoActivity, or the cast that follows throws.
			This.startActivity(intent);
			((TLChargeEmoActivity) This.context).overridePendingTransition(
					R.anim.in_from_right, R.anim.no_anim);
		}
	}

}
