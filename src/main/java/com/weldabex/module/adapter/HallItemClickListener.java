package com.weldabex.module.adapter;

import android.view.View;

import com.weldabex.module.model.RoomInfo;

class HallItemClickListener implements View.OnClickListener {
    final HallAdapter adapter;
    final RoomInfo room;

    HallItemClickListener(HallAdapter adapter, RoomInfo room) {
        this.adapter = adapter;
        this.room = room;
    }

    @Override
    public void onClick(View view) {
        // The listener is read at click time; a click does nothing while none is set.
        if (adapter.roomClickListener != null) {
            adapter.roomClickListener.onRoomClick(room);
        }
    }
}
