/*
 * Reacts to system audio-focus changes for the player held by LeleManager, reading and writing
 * that owner's mediaPlayer, audioManager and focusListener fields directly. On gain it starts or
 * creates the player, broadcasts a pause command to the music service and restores full volume.
 * Permanent loss stops playback and abandons focus, transient loss pauses, and a duck drops the
 * volume to a tenth.
 */
package com.weldabex.module.lele;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.weldabex.WeldabexApp;
import com.weldabex.utils.AppLog;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
	final LeleManager owner;

	AudioFocusListener(LeleManager owner) {
		this.owner = owner;
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN:
			AppLog.log("TLMusicLogic", "AUDIOFOCUS_GAIN");
			// 开始播放
			if (owner.mediaPlayer == null) {
				// With no player yet, a fresh MediaPlayer is created but not started, because no
				// data source is set on it here.
				owner.mediaPlayer = new MediaPlayer();
			} else {
				if (!owner.mediaPlayer.isPlaying()) {
					owner.mediaPlayer.start();
				}
			}
			if (owner.audioManager.isMusicActive()) {
				Intent intent = new Intent("com.android.music.musicservicecommand");
				intent.putExtra("command", "pause");
				WeldabexApp.getInstance().getApplicationContext().sendBroadcast(intent);
			}
			// This undoes the 0.1 volume set on a duck, so playback after a transient duck returns
			// to full volume.
			owner.mediaPlayer.setVolume(1f, 1f);
			break;
		case AudioManager.AUDIOFOCUS_LOSS:
			AppLog.log("TLMusicLogic", "AUDIOFOCUS_LOSS");
			// 停止播放
			if (owner.mediaPlayer.isPlaying()) {
				owner.mediaPlayer.stop();
			}
			// Only permanent loss gives focus up; the transient cases keep the request in place so
			// a later gain can resume the paused player.
			owner.audioManager.abandonAudioFocus(owner.focusListener);
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			AppLog.log("TLMusicLogic", "AUDIOFOCUS_LOSS_TRANSIENT");
			// 暂时失去 AudioFocus，置于暂停状态
			if (owner.mediaPlayer.isPlaying()) {
				owner.mediaPlayer.pause();
			}
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			AppLog.log("TLMusicLogic", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
			// 临时失去 AudioFocus
			// 调低音量
			if (owner.mediaPlayer.isPlaying()) {
				owner.mediaPlayer.setVolume(0.1f, 0.1f);
			}
			break;
		case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
			if (owner.mediaPlayer.isPlaying()) {
				owner.mediaPlayer.stop();
			}
			break;
		}
	}
}
