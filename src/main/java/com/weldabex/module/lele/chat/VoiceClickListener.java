/*
 * Click handler for one voice message: it marks the message read, hides its unread badge if
 * marking succeeded and toggles playback. It then removes the message's list position from the
 * shared map so AutoPlayNextListener will not start it again.
 */
package com.weldabex.module.lele.chat;

import android.view.View;

import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContactResult;
import com.weldabex.widget.BadgeTextView;
import com.weldabex.widget.TLVoicePlayerImageView;

import java.util.HashMap;

/**
 * 播放点击事件封装类
 *
 */
public class VoiceClickListener implements View.OnClickListener {

	//当前播放者动画显示
	private TLVoicePlayerImageView imageView = null;

	//保持当前播放者未读消息状态值
	private BadgeTextView badge = null;

	//消息实体
	private ContactResult message = null;

	//消息主体对象
	private Contact user = null;

	//播放动画绑定集合
	private HashMap<Integer, HashMap<TLVoicePlayerImageView, BadgeTextView>> badgeMap = null;

	/**
	 * badgeMap is shared with AutoPlayNextListener, and its keys are list positions.
	 */
	public VoiceClickListener (TLVoicePlayerImageView imageView, BadgeTextView badge, ContactResult message, Contact toUser, HashMap<Integer, HashMap<TLVoicePlayerImageView, BadgeTextView>> badgeMap) {

		this.imageView = imageView;
		this.badge = badge;
		this.message = message;
		this.user = toUser;

		this.badgeMap = badgeMap;
	}

	@Override
	public void onClick(View v) {
		// With no player view, the click does nothing.
		if (imageView != null) {
			boolean isRead = ChatLogic.getInstance().markRead(user.getUin(), user.getPid(), this.message);
			if (isRead && badge != null) {
                badge.hide();
            }
			imageView.togglePlay();

			// The message's getData holds its list position as an Integer, the same key used in
			// badgeMap.
			int position = (Integer) this.message.getData();
			badgeMap.remove(position);
		}
	}
}
