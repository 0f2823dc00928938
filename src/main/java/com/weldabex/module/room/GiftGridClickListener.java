/*
 * Handles taps in one page of the gift grid. It highlights the tapped cell, resets the cell tapped
 * before it on the same page, and records the tapped item as the fragment's selected gift;
 * per-page state lives in pageSelected and pageLastSelected, indexed by the pager's current item.
 */
package com.weldabex.module.room;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.weldabex.module.R;
import com.weldabex.module.model.RoomStatus;

class GiftGridClickListener implements AdapterView.OnItemClickListener {
    final GiftFragment fragment;
    
    GiftGridClickListener(GiftFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.item_layout);
        fragment.pageSelected.set(fragment.giftPager.getCurrentItem(), position);
        layout.setBackgroundResource(R.drawable.room_gift_broad);
        // Runs only when the tap lands on a different cell; a repeat tap on the same cell keeps
        // its highlight.
        if (fragment.pageLastSelected.get(fragment.giftPager.getCurrentItem()) != position) {
            int last = fragment.pageLastSelected.get(fragment.giftPager.getCurrentItem());
            GridView g = (GridView) fragment.pageViews.get(fragment.giftPager.getCurrentItem());
            View v = g.getChildAt(last);
            LinearLayout temp = (LinearLayout) v.findViewById(R.id.item_layout);
            temp.setBackgroundResource(R.drawable.room_gift_white);
        }
        fragment.pageLastSelected.set(fragment.giftPager.getCurrentItem(), position);
        // The adapter item must be a RoomStatus, since the cast is unchecked.
        fragment.selectedGift = (RoomStatus) parent.getItemAtPosition(position);
    }
}
