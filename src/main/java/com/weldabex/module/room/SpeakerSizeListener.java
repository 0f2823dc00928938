/*
 * Stores a command result on the activity, with cmdId as sendErrorCode and tag as sendResult, then
 * sends empty message 0 to the activity's handler after both fields are set.
 */
package com.weldabex.module.room;

/**
 * 大喇叭广播回调侦听器
 */
class SpeakerSizeListener implements RoomEventHandler2.SendTimeoutListener {
	// 扩声
	final SpeakerActivity activity;

	SpeakerSizeListener(SpeakerActivity activity) {
		this.activity = activity;
	}

	/**
	 * 表示发送命令的回调
	 */
	@Override
	public void onCmdResult(int cmdId, int tag) {
		activity.sendErrorCode = cmdId;
		activity.sendResult = tag;
		activity.handler.sendEmptyMessage(0);
	}
}
