/*
 * Fits notifications to the device ringer mode and the user's voice and vibration settings, and
 * switches voice playback between earpiece call mode (121) and speakerphone (122). The singleton
 * is built lazily with double-checked locking and keeps the first Context it is given.
 * setVoiceMode() hands the work to a SpeakerSwitchTask on a new thread, which writes this object's
 * audioManager and the host-key-prefixed "VoiceKey" preference. getVoiceMode() reads that
 * preference, so it can return the old value until the thread finishes. restoreAudioMode() undoes
 * a switch by turning the speaker off and setting back a saved audio mode.
 */
package com.weldabex.dialog;

import android.app.Notification;
import android.content.Context;
import android.media.AudioManager;

import com.weldabex.common.CommonPreferences;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.ServerKeyUtil;

public class SoundManager {
    private static final String logTag = "TLSoundManager";

    // vibrator pattern
    public static final long[] VIBRATE_PATTERN = new long[] { 0, 200, 100, 200 };

    /**
     * Volatile is required for the double-checked locking in getInstance() to publish a fully
     * built object.
     */
    private static volatile SoundManager INSTANCE = null;
    /**
     * Package-private so SpeakerSwitchTask can read the context and replace audioManager.
     */
    Context context = null;
    AudioManager audioManager = null;

    private SoundManager(Context ctx) {
        this.context = ctx;
        audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Only the context from the first call is used; later arguments are ignored.
     */
    public static SoundManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (SoundManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SoundManager(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 应用铃声模式
     * @param notification
     */
    public void applyRingerMode(Notification notification) {
        applyNotificationSettings(notification);
    }

    /**
     * 应用通知设置
     * @param notification
     */
    private void applyNotificationSettings(Notification notification) {

        // Silent clears sound and vibration, vibrate keeps only the pattern, normal follows the
        // preferences; any other mode leaves the notification unchanged.
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT: {
                notification.sound = null;
                notification.vibrate = null;
            }
                break;

            case AudioManager.RINGER_MODE_VIBRATE: {
                notification.sound = null;
                notification.vibrate = SoundManager.VIBRATE_PATTERN;
            }
                break;

            case AudioManager.RINGER_MODE_NORMAL: {
                boolean isVoice = CommonPreferences.isVoiceOn();
                boolean isVirbation = CommonPreferences.isVibrationOn();

                AppLog.log(logTag, "isVoice is " + isVoice + " isVirbation is " + isVirbation);

                // Voice plus vibration gives the default sound and the pattern; voice only gives
                // the default sound and no vibration; vibration only gives the pattern and no
                // sound; neither leaves sound and vibrate as they came.
                if (isVoice) {
                    if (isVirbation) {
                        notification.defaults |= Notification.DEFAULT_SOUND;
                        notification.vibrate = SoundManager.VIBRATE_PATTERN;
                    } else {
                        notification.defaults |= Notification.DEFAULT_SOUND;
                        notification.vibrate = null;
                    }
                } else if (isVirbation) {
                    notification.sound = null;
                    notification.vibrate = SoundManager.VIBRATE_PATTERN;
                }

                // Set in normal mode whatever the preferences; defaults are OR-ed so bits already
                // set are kept.
                notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                notification.defaults |= Notification.DEFAULT_LIGHTS;
            }
                break;
        }

    }

    /**
     * 设置话筒模式函数
     * @param mode 121 或 122
     */
    public void setVoiceMode(int mode) {
        // Each call starts its own thread, so rapid calls may finish in any order and the last one
        // to finish sets the mode.
        new Thread(new SpeakerSwitchTask(this, mode)).start();
    }

    /**
     * 获取话筒模式
     * @return 121 或 122，默认 122
     */
    public int getVoiceMode() {
        // The key carries the host key prefix, so each host key has its own setting; 122 is
        // returned when none is stored.
        return CommonPreferences.getInstance().getInt(ServerKeyUtil.prependHostKey("VoiceKey"), 122);
    }

    /**
     * 获取音频设备模式
     * @return
     */
    public int getAudioMode() {
        // Fetched again if the field was cleared, since SpeakerSwitchTask also assigns it.
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager.getMode();
    }

    /**
     * 恢复音频模式
     * @param oldAudioMode 原来的音频模式
     */
    public void restoreAudioMode(int oldAudioMode) {
        audioManager.setSpeakerphoneOn(false);
        // Voice-call volume is set to the current system stream volume; flag 0 shows no volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM), 0);
        // The old mode is applied last, after speaker and volume have been reset.
        audioManager.setMode(oldAudioMode);
    }

}
