/*
 * Runnable run on its own thread by SoundManager.setVoiceMode() to apply a voice mode to the
 * owner's AudioManager and record it. Mode 121 turns the speaker off, sets call volume to its
 * maximum, enters MODE_IN_CALL and stores 121. Any other value turns the speaker on, matches call
 * volume to the system stream, enters MODE_NORMAL and stores 122. For example, a mode of 5 is
 * stored as 122.
 */
package com.weldabex.dialog;

import android.content.Context;
import android.media.AudioManager;

import com.weldabex.common.CommonPreferences;
import com.weldabex.utils.ServerKeyUtil;

class SpeakerSwitchTask implements Runnable {

    /**
     * The owner's audioManager and context fields are read and written directly from this thread.
     */
    final SoundManager owner;
    final int mode;

    SpeakerSwitchTask(SoundManager owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void run() {
        // Fetches the audio service if the owner has none, storing it on the owner for later
        // calls.
        if (owner.audioManager == null) {
            owner.audioManager = (AudioManager) owner.context.getSystemService(Context.AUDIO_SERVICE);
        }

        // 121：关闭扬声器，通话模式
        if (this.mode == 121) {
            owner.audioManager.setSpeakerphoneOn(false);
            // Call volume is raised to the stream's maximum before switching into call mode.
            owner.audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, owner.audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
            owner.audioManager.setMode(AudioManager.MODE_IN_CALL);
            CommonPreferences.getInstance().putInt(ServerKeyUtil.prependHostKey("VoiceKey"), 121);
        }
        // 其他：打开扬声器，普通模式
        else {
            owner.audioManager.setSpeakerphoneOn(true);
            // Call volume is matched to the system stream volume, as in
            // SoundManager.restoreAudioMode().
            owner.audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, owner.audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM), 0);
            owner.audioManager.setMode(AudioManager.MODE_NORMAL);
            CommonPreferences.getInstance().putInt(ServerKeyUtil.prependHostKey("VoiceKey"), 122);
        }
    }

}
