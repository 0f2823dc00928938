/*
 * Opens the detail screen for a tapped item in the fragment's emoji grid. It converts the list
 * position to an adapter index, passes the item and the fragment's URL as extras, and plays a
 * slide-in animation.
 */
package com.weldabex.module.emoface.chargeemo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.weldabex.module.R;

class GridItemClickListener implements AdapterView.OnItemClickListener {

    private final ChargeEmoRightFragment owner;

    GridItemClickListener(ChargeEmoRightFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position counts header rows, so subtracting them gives the adapter index; a tap on a
        // header gives a negative value and is ignored.
        position = position - owner.emoListView.getHeaderViewsCount();
        if (position >= 0) {
            ChargeEmoModel item = owner.emoAdapter.getItem(position);
            Intent in = new Intent(owner.context, TLChargeEmoInfoActivity.class);
            in.putExtra("ChargeEmoModel", item);
            in.putExtra("url", owner.emojiUrl);
            owner.startActivity(in);
            ((TLChargeEmoActivity) (owner.context)).overridePendingTransition(
                    R.anim.in_from_right, R.anim.no_anim);
        }
    }
}
