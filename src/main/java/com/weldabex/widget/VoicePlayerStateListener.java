/*
 * Stops and drops the view's voice player when the proximity sensor reports far. Near readings and
 * a null player are ignored.
 */
package com.weldabex.widget;

import com.weldabex.module.lele.chat.ProximitySensorHandler;

class VoicePlayerStateListener implements ProximitySensorHandler.ProximityCallback {
	final private TLVoicePlayerImageView playerView;
	VoicePlayerStateListener(TLVoicePlayerImageView playerView){
		this.playerView = playerView;
	}
	
	@Override
	public void onProximityChanged(boolean isNear) {
		if (!isNear) {
			if(null != playerView.voicePlayer){
				playerView.voicePlayer.stop();
				// Cleared after stopping so a later far reading finds null and does nothing.
				playerView.voicePlayer =null;
			}
		}
	}
}
