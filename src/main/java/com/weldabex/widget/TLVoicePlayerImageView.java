/*
 * An ImageView that plays one voice clip, chosen by fileName, and animates while it plays.
 * togglePlay either stops playback and restarts voice capture, or stops capture, sets speaker or
 * earpiece routing and starts a VoicePlayTask on a new thread. A broadcast receiver registered at
 * construction follows playing-state broadcasts for this view's file. It updates playing and the
 * animation and calls PlayCallback when a clip finishes. A ProximitySensorHandler runs while
 * playing, and releaseReceiver unregisters the receiver.
 */
package com.weldabex.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.weldabex.WeldabexApp;
import com.weldabex.dialog.SoundManager;
import com.weldabex.module.R;
import com.weldabex.module.lele.VoiceLogic;
import com.weldabex.module.lele.chat.ProximitySensorHandler;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.VoicePlayer;

/**
 * 音频播放的控件。
 *
 */
public class TLVoicePlayerImageView extends ImageView {
	private static final String TAG = "TLVoicePlayerImageView";
	/** 是否正在播放。 */
	boolean playing = false;
	/** 音频播放监听类实例。 */
	private PlayReceiver playReceiver = null;
	/** 更新图片的句柄。 */
	private Handler handler = null;
	/** 音频管理器。 */
	private AudioManager audioManager = null;
	Context context = null;
	ProximitySensorHandler voicePlayer = null;
	/** 音频播放的文件名。 */
	String fileName = null;

	private boolean self = false;
	public void setSelf(boolean self) {
		this.self = self;
	}

    /**
     * 设置音频文件名。
     *
     * @param fileName 音频文件名。
     */
	public void setFileName(String fileName) {
		this.fileName = fileName;
		// Each new file name is also reported to VoicePlayer right away.
		VoicePlayer.getInstance().reportPlayingState(this.fileName);
	}

	/**
	 * Bound to the application's main looper, so VoicePlayHandler's messages are handled on the UI
	 * thread.
	 */
	Handler mainHandler = new VoicePlayHandler(this, WeldabexApp.getInstance().getMainLooper());

	public TLVoicePlayerImageView(Context context) {
		this(context, null);
	}

	public TLVoicePlayerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * 初始化。
	 */
	private void init() {
		// The receiver is registered here, once per view; releaseReceiver or a release broadcast
		// must undo it.
		VoicePlayer.init(context);

		playReceiver = new PlayReceiver();
		playReceiver.register();

		handler = new ImageHandler();
		voicePlayer = new ProximitySensorHandler(getContext());
		audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * 注销广播接收器。
	 */
	public void releaseReceiver() {
		if (playReceiver != null) {
			playReceiver.unregister();
		}
	}

	/**
	 * 开始或者停止播放音频。
	 */
	public void togglePlay() {
		// Voice capture and playback are kept apart: capture is stopped before playing and
		// restarted after stopping.
		if (playing) {
			stopPlaying();
			VoiceLogic.startVoiceCapture();
		} else {
			VoiceLogic.stopVoiceCapture();
			updateAudioRoute();
		}
	}

	/**
	 * 根据播放设备更改播放模式。
	 */
	private void updateAudioRoute() {
		int mode = SoundManager.getInstance(context).getVoiceMode();
		AppLog.log(TAG, "onSensorChanged-->121为听筒模式，122为扬声器模式，当前手机的模式为："
				+ SoundManager.getInstance(context).getAudioMode());
		// Voice mode 122 selects the speaker: speakerphone on, the voice-call stream set to the
		// system stream's volume, and normal audio mode. Any other value selects the earpiece:
		// in-call mode at the maximum voice-call volume.
		if (mode == 122) {
			if (audioManager != null) {
				audioManager.setSpeakerphoneOn(true);
				audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM), 0);
				audioManager.setMode(AudioManager.MODE_NORMAL);
				AppLog.log(TAG, "使用扬声器播放");
			}
		} else {
			if (audioManager != null) {
				audioManager.setSpeakerphoneOn(false);
				audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				AppLog.log(TAG, "使用听筒播放");
			}
		}
		// Routing is set before playback starts, so the clip begins on the chosen output.
		startPlaying();
	}

	/**
	 * 开始播放音频。
	 */
	private void startPlaying() {
		// With no file name nothing starts and playing stays false.
		if (!StringUtils.isNullOrEmpty(fileName)) {
			AppLog.log(TAG, "mFileName is " + fileName);
			playing = true;
			applyPlayState(playing);
		
			// Playback runs on its own thread so the caller's thread is not blocked.
			VoicePlayTask task = new VoicePlayTask(this);
			new Thread(task).start();
		}
	}

	/**
	 * 停止播放音频。
	 */
	private void stopPlaying() {
		VoicePlayer.getInstance().stop();
		playing = false;
		applyPlayState(playing);
	}

	/**
	 * 播放时，设置控件的动画帧。
	 */
	private void setAnimationFrames() {
		// Own and others' messages use different animation lists, and their own idle icons in
		// applyPlayState.
		if (self) {
			this.setImageResource(R.drawable.voice_self_animation_list);
		} else {
			this.setImageResource(R.drawable.voice_f_animation_list);
		}
	}

	/**
	 * 是否播放状态。
	 * @param playing 是否正在播放。
	 */
	final void applyPlayState(boolean playing) {
		if (playing) {
			setAnimationFrames();
			// The cast works only because setAnimationFrames has just set an animation-list
			// drawable.
			AnimationDrawable animationDrawable = (AnimationDrawable) this.getDrawable();
			animationDrawable.setCallback(this);
			animationDrawable.setVisible(true, true);
			animationDrawable.start();
			
			// The proximity handler is created again here if reset has cleared it.
			if (voicePlayer == null) {
				voicePlayer = new ProximitySensorHandler(getContext());
			}
			voicePlayer.start();
			voicePlayer.setListener(voicePlayListener);
		} else {
			this.clearAnimation();
			if (self) {
				// The drawable ID travels as the message's what, and ImageHandler sets it as the
				// image.
				handler.sendEmptyMessage(R.drawable.voice_flagself);
			} else {
				handler.sendEmptyMessage(R.drawable.voice_flag);
			}
			
			if (voicePlayer != null) {
				voicePlayer.stop();
				voicePlayer.hideWindow();
			}
		}
	}

	/**
	 * 重置播放状态。
	 */
	public void reset() {
		// Stops playback and the sensor but leaves the image unchanged; voicePlayer is nulled so
		// applyPlayState makes a fresh one.
		VoicePlayer.getInstance().stop();
		playing = false;
		if (voicePlayer != null) {
			voicePlayer.stop();
			voicePlayer.hideWindow();
			voicePlayer = null;
		}
	}

	/**
	 * 音频播放监听类。
	 *
	 */
	private class PlayReceiver extends BroadcastReceiver {
		public void register() {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.weldabex.module.voiceplaying_event");
			context.registerReceiver(PlayReceiver.this, filter);
		}

		public void unregister() {
			try {
				// Errors are only printed, so a second unregister, for example after a release
				// broadcast, does not throw.
				context.unregisterReceiver(PlayReceiver.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				Bundle extras = intent.getExtras();
				String str = "";
				int playType = 0;
				// Without extras, str stays "" and playType stays 0, so nothing below matches.
				if (extras != null) {
					str = extras.getString("voiceContent");
					playType = extras.getInt("playType", 0);
				}
				// 收到释放通知时注销广播接收器
				if (playType == 10008) {
					// A release notice unregisters the receiver whatever file it names.
					this.unregister();
				} else if (StringUtils.isNotBlank(fileName) && fileName.compareTo(str) == 0) {
					// Only broadcasts whose voiceContent equals this view's fileName act: 10006
					// sets playing, 10007 clears it, and 10009 clears it and then reports
					// completion.
					switch (playType) {
					case 10006:
						playing = true;
						applyPlayState(playing);
						break;
					case 10007:
						playing = false;
						applyPlayState(playing);
						break;
					case 10009:
						playing = false;
						applyPlayState(playing);
						if (playCallback != null) {
							playCallback.onComplete(getTag());
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * 设置图片资源的句柄。
	 *
	 */
	protected class ImageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// msg.what is used directly as the drawable resource ID.
			setImageResource(msg.what);
		}
	}

	/** 播放的时候,距离感应器的监听器类对象 */
	private ProximitySensorHandler.ProximityCallback voicePlayListener = new VoicePlayerStateListener(this);

	/**
	 * 播放完成时的回调类。
	 */
	public interface PlayCallback {

		/**
		 * 播放完成时调用此接口。
		 * @param viewTag View的标识符。
		 */
		public void onComplete(Object viewTag);
	}

	/**
	 * Optional; when set, it is called with this view's tag each time its clip finishes.
	 */
	private PlayCallback playCallback = null;

	/**
	 * 设置播放完成时的回调。
	 * @param callback 播放完成时的回调。
	 */
	public void setPlayCallback(PlayCallback callback) {
		this.playCallback = callback;
	}
}
