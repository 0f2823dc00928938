/*
 * Runnable started for each proximity reading that refreshes the handler's voiceMode from
 * SoundManager. Only in speaker mode 122 does it switch audio routing: far uses the speaker in
 * normal mode, and near uses the earpiece in call mode. In earpiece mode 121 it changes nothing.
 */
package com.weldabex.module.lele.chat;

import android.content.Context;
import android.media.AudioManager;

import com.weldabex.dialog.SoundManager;
import com.weldabex.utils.AppLog;

class VoiceModeSwitcher implements Runnable {
	final ProximitySensorHandler owner;
	final boolean isFar;
	VoiceModeSwitcher(ProximitySensorHandler owner, boolean isFar) {
		this.owner = owner;
		this.isFar = isFar;
	}
	@Override
	public void run() {
		// The mode is re-read on every run, so a change in SoundManager takes effect on the next
		// reading.
		owner.voiceMode = SoundManager.getInstance(owner.context).getVoiceMode();

		AppLog.log("TLSensorEvent", "onSensorChanged-->121为听筒模式，122为扬声器模式，当前是模式为： mVoiceMode is " + owner.voiceMode);
		if (owner.voiceMode == 122) {
			AppLog.log("TLSensorEvent", "当前为扬声器模式 要靠感应切换了");

			if (owner.audioManager == null) {
				owner.audioManager = (AudioManager) owner.context.getSystemService(Context.AUDIO_SERVICE);
			}

			if (isFar) // 如果远离
            {
				if (owner.audioManager != null) {
					owner.audioManager.setSpeakerphoneOn(true);
					// When far, the voice-call stream takes the current system stream volume.
					owner.audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, owner.audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM), 0);
					owner.audioManager.setMode(AudioManager.MODE_NORMAL);
					AppLog.log("TLSensorEvent", "手机远离身体，使用扬声器");
				}
			} else {
				if (owner.audioManager != null) {
					owner.audioManager.setSpeakerphoneOn(false);
					// When near, the voice-call stream is raised to its maximum for earpiece
					// listening.
					owner.audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, owner.audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
					owner.audioManager.setMode(AudioManager.MODE_IN_CALL);
					AppLog.log("TLSensorEvent", "手机贴近身体，使用听筒");
				}
			}
		}
	}
}
