/*
 * Opens the package detail screen for a tapped row of the owned package list. It passes the row's
 * model, both cost unit values and the activity's emoTile as extras, then plays a
 * slide-in-from-right transition.
 */
package com.weldabex.module.emoface.chargeemo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.weldabex.module.R;

class EmoItemClickListener implements AdapterView.OnItemClickListener {
	final TLMyChargeEmoActivity activity;
	final String costUnit;

	EmoItemClickListener(TLMyChargeEmoActivity activity, String costUnit) {
		this.activity = activity;
		this.costUnit = costUnit;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ChargeEmoModel model = (ChargeEmoModel) activity.adapter.getItem(position);
		Intent intent = new Intent(activity.context,
				TLChargeEmoInfoActivity.class);
		intent.putExtra("ChargeEmoModel", model);
		// The "url" extra carries the activity's costUnit field, while "costUnit" carries the
		// value given to this listener.
		intent.putExtra("url", activity.costUnit);
		intent.putExtra("costUnit", costUnit);
		intent.putExtra("emodetile", activity.emoTile);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.in_from_right,
				R.anim.no_anim);
	}
}
