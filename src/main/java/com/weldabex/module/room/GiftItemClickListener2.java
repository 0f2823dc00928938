package com.weldabex.module.room;

import android.view.View;
import android.widget.AdapterView;

import com.weldabex.module.room.model.RoomMemberInfo;

class GiftItemClickListener2 implements AdapterView.OnItemClickListener {
    final GiftFragment fragment;
    
    GiftItemClickListener2(GiftFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is stored before notifyDataSetChanged so the list redraws with the new
        // selection. After that, send_spinner shows the chosen receiver and the list toggles.
        fragment.selectedPosition = position;
        fragment.userAdapter.notifyDataSetChanged();
        fragment.selectedReceiver = (RoomMemberInfo) fragment.userAdapter.getItem(position);
        fragment.sendSpinner.setText(fragment.getDisplayName(fragment.selectedReceiver));
        fragment.toggleSendList();
    }
}
