/*
 * Static helpers that pair RoomManager's room voice services with LeleManager's capture. Starting
 * capture resumes room voice first, stopping capture pauses it first, and stopping all playback
 * also releases the VoicePlayer.
 */
package com.weldabex.module.lele;

import com.weldabex.module.room.RoomManager;
import com.weldabex.utils.VoicePlayer;

/**
 * 语音逻辑
 */
public class VoiceLogic {
	private static final String TAG = "TLVoiceLogic";

	/**
	 * 停止播放所有语音
	 */
	public static void stopAllPlayback() {
		// Stopping playback also pauses room voice, because stopVoiceCapture calls pauseRoomVoice.
		VoicePlayer.getInstance().release();
		stopVoiceCapture();
	}

	/**
	 * 恢复房间语音后开始录音
	 */
	public static void startVoiceCapture() {
		resumeRoomVoice();
		LeleManager.getInstance().startCapture();
	}

	/**
	 * 暂停房间语音后停止录音
	 */
	public static void stopVoiceCapture() {
		pauseRoomVoice();
		LeleManager.getInstance().stopCapture();
	}

	/**
	 * 暂停房间语音
	 */
	public static void pauseRoomVoice() {
		RoomManager.getInstance().stopChatServices();
	}

	/**
	 * 恢复房间语音
	 */
	public static void resumeRoomVoice() {
		RoomManager.getInstance().resumeChatServices();
	}
}
