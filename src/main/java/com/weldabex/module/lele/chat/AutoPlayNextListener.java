/*
 * When a voice message finishes playing, this plays the voice message at the next list position if
 * that position is still in the shared position-to-views map. It marks that message read and hides
 * its badge. If nothing is started, it restarts voice capture. Each played position is removed
 * from the map, and VoiceClickListener removes positions it plays too, so an already played clip
 * is not started again.
 */
package com.weldabex.module.lele.chat;

import com.weldabex.module.lele.VoiceLogic;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContactResult;
import com.weldabex.widget.BadgeTextView;
import com.weldabex.widget.TLVoicePlayerImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 语音自动播放下一条
 *
 */
public class AutoPlayNextListener implements TLVoicePlayerImageView.PlayCallback {

	private List<ContactResult> messages = null;
	private Contact user = null;
	private HashMap<Integer, HashMap<TLVoicePlayerImageView, BadgeTextView>> badgeMap = null;

	public AutoPlayNextListener (List<ContactResult> messages, Contact user, HashMap<Integer, HashMap<TLVoicePlayerImageView, BadgeTextView>> badgeMap) {
		this.messages = messages;
		this.user = user;
		this.badgeMap = badgeMap;
	}

	@Override
	public void onComplete(Object context) {

		// Stays true unless a next clip is started, so capture restarts only when playback ends
		// with nothing queued or the context is not a usable message.
		boolean startCapture = true;
		// 判断后面是否为语音 如果有 自动播放，更新
		if (context != null && context instanceof ContactResult) {
			ContactResult message = (ContactResult) context;

			if (!message.isSuccess()) {

				// The finished message carries its list position in getData as an Integer, and the
				// next candidate is that position plus one: for example, 4 leads to 5.
				int position = ((Integer) message.getData()).intValue();
				position ++;

				HashMap<TLVoicePlayerImageView, BadgeTextView> next = badgeMap.get(position);
				if (next != null) {

					// Marks read only when the position lies inside the message list, so a
					// position equal to messages.size() is skipped here.
					if ((messages.size() - 1) >= position) {
						ContactResult msg = messages.get(position);
						ChatLogic.getInstance().markRead(user.getUin(), user.getPid(), msg);
					}

					// 播放下一个语音
					for (Map.Entry<TLVoicePlayerImageView, BadgeTextView> item : next.entrySet()) {
						TLVoicePlayerImageView imageView = item.getKey();
						imageView.togglePlay();

						BadgeTextView badge = item.getValue();
						badge.hide();

						startCapture = false;
						// Only the first entry of the inner map is played and has its badge
						// hidden.
						break;
					}

					badgeMap.remove(position);
				}
			}
        }

		// 如果没有下一个了 重新打开语音识别 不用判断语音识别是否打开
		if (startCapture) {
			VoiceLogic.startVoiceCapture();
		}
	}
}
