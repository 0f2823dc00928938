/*
 * Passes each audio callback's sample data to the room's floating-window visualizer, but only
 * while the float window is shown, the room is not paused and the window exists; video callbacks
 * are ignored.
 */
package com.weldabex.module.room;

import com.weldabex.natives.TLChatServerBinder;

/**
 * 接收音频回调
 */
class RoomAudioListener implements TLChatServerBinder.OnAudioPlayListener {
	// 房间管理
	final RoomManager room;

	RoomAudioListener(RoomManager room) {
		this.room = room;
	}

	@Override
	public void onAudioCallback(Object obj, int timestamp, int len_bit, int samplebytes, int duration, int sender, int[] data, int samplecount) {
		if (room.floatShown && !room.paused && room.floatWindow != null) {
			room.floatWindow.getVisualizer().updateAmplitudes(data);
		}

	}

	@Override
	public void onVideoPlay(Object vd) {

	}

}
