/*
 * Opens the detail screen for a tapped search result, in the same way as the grid listener but
 * reading from the search list and its adapter. The extra keys must match what the detail activity
 * reads.
 */
package com.weldabex.module.emoface.chargeemo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.weldabex.module.R;

class ListItemClickListener implements AdapterView.OnItemClickListener {

    private final ChargeEmoRightFragment owner;

    ListItemClickListener(ChargeEmoRightFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows are counted in the position, so a tap on one gives a negative index and does
        // nothing.
        position = position - owner.searchListView.getHeaderViewsCount();
        if (position >= 0) {
            ChargeEmoModel item = (ChargeEmoModel) owner.searchAdapter.getItem(position);
            Intent in = new Intent(owner.context, TLChargeEmoInfoActivity.class);
            in.putExtra("ChargeEmoModel", item);
            in.putExtra("url", owner.emojiUrl);
            owner.startActivity(in);
            ((TLChargeEmoActivity) (owner.context)).overridePendingTransition(
                    R.anim.in_from_right, R.anim.no_anim);
        }
    }

}
