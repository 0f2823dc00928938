/*
 * Singleton that plays local voice files through one MediaPlayer and broadcasts numeric status
 * codes, tagged with the current URL, through BroadcastManager. init must run once before
 * getInstance returns non-null. play stops playback in progress, routes audio to speaker or
 * earpiece from a stored preference, opens the file as a descriptor, prepares synchronously and
 * starts. Its completion listener restores normal audio mode, broadcasts and informs LeleManager.
 * The open file stream is kept between calls so its descriptor stays valid while the player reads
 * it.
 */
package com.weldabex.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.weldabex.common.CommonPreferences;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.module.lele.LeleManager;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class VoicePlayer {

	protected static final String LOG_TAG = "FXVoicePlayerUtil";
	private static VoicePlayer instance = null;
	private Context context = null;
	private MediaPlayer mediaPlayer = null;

	/**
	 * Set from the player after start; cleared by pause, stop, failures and completion.
	 */
	boolean playing = false;
	private String currentUrl = "";
	/** The stream behind the last descriptor handed out; closed at the next one. */
	private FileInputStream voiceStream = null;
	/**
	 * Length of the last prepared clip in whole seconds.
	 */
	protected int duration = 0;

    private int playMode;
    private AudioManager audioManager;

	private VoicePlayer(Context c) {
		this.context = c;
		mediaPlayer = new MediaPlayer();
		audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Only the first call creates the instance; later calls keep the first context.
	 */
	public static void init(Context c) {
		if (null == instance) {
			instance = new VoicePlayer(c);
		}
	}

	public static VoicePlayer getInstance() {
		return instance;
	}

	/**
	 * Sends status 10006 only when url equals the non-blank current URL and playback is running.
	 */
	public void reportPlayingState(String url) {
		if (StringUtils.isNotBlank(currentUrl) && url.compareTo(currentUrl) == 0
				&& isPlaying()) {
			sendStatus(10006);
		}
	}

	public boolean isPlaying() {
		// MediaPlayer.isPlaying throws IllegalStateException in invalid states; any exception is
		// treated as not playing.
		boolean isPlaying = false;
		if (null != mediaPlayer) {
			try {
				isPlaying = mediaPlayer.isPlaying();
			} catch (Exception e) {
			}
		}
		return isPlaying;
	}

	/**
	 * 获取当前播放位置（秒）<br>
	 * 如果播放器不存在，则返回0
	 */
	public int getCurrentPosition() {
		int currentPosition = 0;
		
		if (null != mediaPlayer) {
			// Integer division truncates: 2,999 ms reports 2.
			currentPosition = mediaPlayer.getCurrentPosition() / 1000;
		}
		
		return currentPosition;
	}
	
	public int getDuration() {
		int duration = 0;
		
		if (null != mediaPlayer) {
			duration = mediaPlayer.getDuration() / 1000;
		}
		return duration;
	}

	public boolean play(final String voiceUrl) {
		if (null == mediaPlayer) {
			mediaPlayer = new MediaPlayer();
		} else {
			// Playback in progress is announced with status 10007 for the old URL before stop()
			// halts it.
			if (isPlaying() ) {
				BroadcastManager.getInstance(context).sendVoicePlaying(currentUrl,
						10007);
				stop();
			}
		}

		// The new URL is recorded before validation, so later status broadcasts carry it even when
		// nothing plays.
		currentUrl = voiceUrl;
		
		if (StringUtils.isNullOrEmpty(voiceUrl)) {
			return playing;
		}
        // Mode 122 turns the speakerphone on. Any other value, including the default 121, uses the
        // earpiece at maximum voice-call volume in MODE_IN_CALL.
        playMode = CommonPreferences.getInstance().getInt(ServerKeyUtil
            .prependHostKey("VoiceKey"), 121);
        
        // 设置播放模式
        if(playMode == 122){
            audioManager.setSpeakerphoneOn(true);
        }else{
            audioManager.setSpeakerphoneOn(false);// 关闭扬声器   
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                    0);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
        
		FileDescriptor fileDescriptor = getFileDescriptor(voiceUrl);
		// A file that cannot be opened is reported with status 10007.
		if (null == fileDescriptor) {
			sendStatus(10007);
			return playing;
		}
		try {
			// reset returns the player to idle so that setDataSource is accepted whether or not it
			// played before; prepare blocks until the clip is ready.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(fileDescriptor);
			mediaPlayer.prepare();
			duration = getDuration();

			LeleManager.getInstance().onVoicePlayStart();

			mediaPlayer.start();
			playing = mediaPlayer.isPlaying();
			
			// 语音播放完成后通知状态
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					playing = false;
					if (playMode != 122) {
						audioManager.setMode(AudioManager.MODE_NORMAL);
					}
					sendStatus(10009);
					LeleManager.getInstance().onVoicePlayComplete();
				}
			});
			
		} catch (IllegalArgumentException e) {
			playing = false;
			AppLog.log(LOG_TAG, "播放语音出现异常！ voiceUrl is " + voiceUrl
					+ "\r\n IllegalArgumentException is：" + e);
		} catch (IllegalStateException e) {
			playing = false;
			AppLog.log(LOG_TAG, "播放语音出现异常！ voiceUrl is " + voiceUrl
					+ "\r\n IllegalStateException is：" + e);
		} catch (IOException e) {
			playing = false;
			AppLog.log(LOG_TAG, "播放语音出现异常！ voiceUrl is " + voiceUrl
					+ "\r\n IOException is：" + e);
		}

		// Stops a player left prepared or half-started after a failure; errors thrown by stop in
		// an invalid state are ignored.
		if (!playing) {
			try {
				mediaPlayer.stop();
			} catch (Exception e) {
			}
		}
		
		return playing;
	}
	
	public void resume() {
		if (mediaPlayer != null){
			mediaPlayer.start();
			playing = mediaPlayer.isPlaying();
		} 
	}
	
	public void pause() {
		if (mediaPlayer != null)
			mediaPlayer.pause();
		playing = false;
	}

	public void stop() {
		// Audio mode is restored before stopping, matching the routing chosen in play.
		if (playMode != 122) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
		}
		if (null != mediaPlayer) {
			try {
				mediaPlayer.stop();
			} catch (Exception e) {
			}
		}
		playing = false;
	}
	
	public void release() {
		stop();
		// Stops playback, then broadcasts status 10007 for the current URL.
		sendStatus(10007);
	}

	/**
	 * Returns null when the file cannot be opened. The previous descriptor is closed first: the
	 * player that was given it (setDataSource) keeps its own copy.
	 */
	public FileDescriptor getFileDescriptor(String filename) {
		File audioFile = null;
		audioFile = new File(filename);
		FileInputStream fis = null;
		try {
			// Only one voice stream is held open at a time. The new stream is stored in
			// voiceStream so its descriptor stays open until the next call.
			if (voiceStream != null) {
				fis = voiceStream;
				voiceStream = null;
				fis.close();
			}
			fis = new FileInputStream(audioFile);
			voiceStream = fis;
			return fis.getFD();

		} catch (FileNotFoundException e) {
			AppLog.log(LOG_TAG, "语音文件:" + filename + " ，未找到FileNotFoundException");
		} catch (IOException e) {
			AppLog.log(LOG_TAG, "语音文件:" + filename + " ，IOException异常！" + e);
		}
		return null;
	}

	private void sendStatus(int status) {
		BroadcastManager.getInstance(this.context).sendVoicePlaying(currentUrl,
				status);
	}
}
