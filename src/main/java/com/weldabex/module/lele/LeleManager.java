package com.weldabex.module.lele;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.weldabex.WeldabexApp;

/**
 * Audio focus around the chat's own voice: recording or playing a voice message takes the focus
 * (other players pause), and ending it gives the focus back.
 */
public class LeleManager {

	private static LeleManager instance;

	MediaPlayer mediaPlayer;

	final AudioManager audioManager;

	final AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusListener(this);

	private LeleManager() {
		audioManager = (AudioManager) WeldabexApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
	}

	public static synchronized LeleManager getInstance() {
		if (instance == null) {
			instance = new LeleManager();
		}
		return instance;
	}

	/**
	 * Gives the audio focus back, so the sound the voice interrupted goes on.
	 */
	public void startCapture() {
		audioManager.abandonAudioFocus(focusListener);
	}

	/**
	 * Takes the audio focus for the chat's own voice.
	 */
	public void stopCapture() {
		audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
	}

	public void onVoicePlayStart() {
		stopCapture();
	}

	public void onVoicePlayComplete() {
		startCapture();
	}
}
