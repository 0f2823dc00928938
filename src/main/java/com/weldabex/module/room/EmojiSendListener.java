/*
 * Sends a chosen emoji face as a chat message of type 19. It builds a brace-wrapped text token and
 * a one-element JSON expression array. The message is echoed locally through RoomJsHandler into
 * the chat web fragment, then sent through RoomManager. A pending @-mention target addresses the
 * message and closes the picker. After every send, the target, the flagged state and the emoji
 * panel are cleared.
 */
package com.weldabex.module.room;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import android.view.View;

import com.weldabex.module.emoface.chargeemo.EmoFace;
import com.weldabex.module.room.model.ChatMessage;
import com.weldabex.module.room.model.ExpressionInfo;
import com.weldabex.natives.TLChatParams;
import com.weldabex.widget.EmoTabView;

class EmojiSendListener implements EmoTabView.EmoSelectCallback {
	final RoomActivity activity;

	EmojiSendListener(RoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEmoSelected(EmoFace face) {
		ExpressionInfo expression = new ExpressionInfo();
		expression.setExpressionId(face.id);
		expression.setExpressionNum(1);
		expression.setExpressionPacketId(face.packetId);
		StringBuilder msgText = new StringBuilder();
		// The extension is everything after the first dot, so "smile.gif" gives "gif". A name
		// without a dot yields the whole name, because indexOf returns -1 and the substring starts
		// at 0.
		String ext = face.fileName.substring(face.fileName.indexOf('.') + 1, face.fileName.length());
		// For packetId 3, code a, id 7 and file "x.gif", the token is {3,a,7,gif}.
		msgText.append('{').append(face.packetId).append(',').append(face.code).append(',').append(face.id)
				.append(',').append(ext).append('}');
		// The list always holds exactly one expression with count 1, so the JSON array has one
		// element.
		List<ExpressionInfo> expressionList = new ArrayList<ExpressionInfo>();
		expressionList.add(expression);
		JSONArray array = new JSONArray();
		for (int i = 0; i < expressionList.size(); i++) {
			array.put(expressionList.get(i).toJson());
		}
		String jsonParam = array.toString();
		ChatMessage message = new ChatMessage();
		if (activity.atTarget != null) {
			activity.contactAdapter.setDeleteMode(false);
			message.setUin(activity.atTarget.getUin());
			activity.searchContainer.setVisibility(View.GONE);
			activity.searchShown = false;
		} else {
			// Without a mention target, the recipient uin is left empty.
			message.setUin("");
		}
		message.setSrcUin(activity.selfUin);
		message.setChatType(19);
		message.setChatPublic(0);
		message.setMsgText(msgText.toString());
		long timestamp = System.currentTimeMillis();
		ArrayList<String> jsStrings = RoomJsHandler.getInstance().buildTextMessages(
				TLChatParams.CMD.IM_CHAT_TEXT.VALUE, message, timestamp);
		if (activity.atTarget != null) {
			// The target is looked up again in the current member list. If that user is no longer
			// found, atTarget becomes null and the local echo is posted as untargeted.
			activity.atTarget = RoomManager.getInstance().findRoomUser(activity.atTarget.getUin());
		}
		// Only the first built string is posted to the web view.
		if (jsStrings != null && jsStrings.size() > 0) {
			if (activity.atTarget == null) {
				activity.chatWebFragment.postMessage(false, jsStrings.get(0), timestamp);
			} else {
				activity.chatWebFragment.postMessage(true, jsStrings.get(0), timestamp);
			}
		}

		// Uses the re-resolved atTarget, so a target that has left is sent as null.
		RoomManager.getInstance().sendChatText(19, msgText.toString(),
				activity.pendingTarget, activity.atTarget, jsonParam);
		// The balance is refreshed from the room detail after sending.
		if (activity.giftFragment != null) {
			activity.giftFragment.setBalance(RoomManager.getInstance().roomDetail.getMoney());
		}
		// Clearing these after each send means a mention applies to one message only.
		activity.atTarget = null;
		RoomManager.getInstance().flagged = false;
		activity.smilePanel.setVisibility(View.GONE);
		activity.smilePanelShown = false;
	}
}
