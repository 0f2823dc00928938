/*
 * Forwards a tap on a room cell to the HallAdapter's two optional listeners, read at tap time. The
 * room listener gets the RoomInfo and the hall interface gets the view and adapter position.
 */
package com.weldabex.module.adapter;

import android.view.View;

import com.weldabex.module.model.RoomInfo;

class HallItemClickListener implements View.OnClickListener {
    final HallAdapter adapter;
    final RoomInfo room;
    final int position;

    HallItemClickListener(HallAdapter adapter, RoomInfo room, int position) {
        this.adapter = adapter;
        this.room = room;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.roomClickListener != null) {
            adapter.roomClickListener.onRoomClick(room);
        }
        if (adapter.hallInter != null) {
            adapter.hallInter.hallOnClick(view, position);
        }
    }
}
