/*
 * On the given looper, reports a failed voice playback for a TLVoicePlayerImageView. Message 0
 * reapplies the view's play state from its playing flag and shows a short playback-failed toast.
 */
package com.weldabex.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldabex.module.R;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ToastUtils;

class VoicePlayHandler extends Handler {
	final private TLVoicePlayerImageView playerView;
	VoicePlayHandler(TLVoicePlayerImageView playerView, Looper looper){
		super(looper);
		this.playerView = playerView;
	}
	
	@Override	
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Applied with the flag that VoicePlayTask has just set to false before sending this
			// message.
			playerView.applyPlayState(playerView.playing);
			// 提示无法播放
			String strHint = ResourcesUtil.getString2(playerView.context, R.string.voicePlayFailed);
            ToastUtils.showToast(playerView.context, strHint, ToastUtils.DURATION_SHORT);
			break;
		default:
			break;
		}
	}
}
