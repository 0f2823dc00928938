/*
 * Relays native playback events to the room screen. Audio callbacks feed PCM samples into one of
 * two side-mic visualizers. Video callbacks post message code 20 to the activity's handler, which
 * redraws the video view.
 */
package com.weldabex.module.room;

import android.os.Message;

import com.weldabex.natives.TLChatServerBinder;

class AudioPlayCallback implements TLChatServerBinder.OnAudioPlayListener {
	final RoomActivity activity;

	AudioPlayCallback(RoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAudioCallback(Object oParent, int iMicNo, int iTalkId, int iTime, int iVolume, int iFrequence,
			int[] iPcmdata, int iFlag) {
		// Visualizers are left untouched while the room manager is paused, and mic numbers other
		// than 1 and 2 are ignored.
		if (!RoomManager.getInstance().paused) {
			if (iMicNo == 1) {
				activity.visualizerMic2.updateAmplitudes(iPcmdata);
			} else if (iMicNo == 2) {
				activity.visualizerMic3.updateAmplitudes(iPcmdata);
			}
		}
	}

	@Override
	public void onVideoPlay(Object oParent) {
		if (oParent != null) {
			// Nothing is posted when oParent is null. RoomMessageHandler code 20 clears the video
			// background and requests a render, and it checks the paused flag again.
			Message msg = new Message();
			msg.what = 20;
			activity.handler.sendMessage(msg);
		}
	}
}
