/*
 * Plays the view's file through the shared VoicePlayer and stores the result in playing; on
 * failure it sends message 0 to mainHandler.
 */
package com.weldabex.widget;

import com.weldabex.utils.VoicePlayer;

class VoicePlayTask implements Runnable {
	final private TLVoicePlayerImageView playerView;
	VoicePlayTask(TLVoicePlayerImageView playerView){
		this.playerView = playerView;
	}
	
	@Override
	public void run() {
		playerView.playing = VoicePlayer.getInstance().play(playerView.fileName);
		// 文件无法播放
		if (!playerView.playing) {
			playerView.mainHandler.sendEmptyMessage(0);
		}
	}
}
