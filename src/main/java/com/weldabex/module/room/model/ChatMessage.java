/*
 * Holds one room chat event on top of UserEvent and builds it from JSON through four static
 * parsers, each reading a different key set: styled text, plain text with sender, packet-tagged
 * styled text, and timed chat records. Each parser creates the object before parsing. When a key
 * is missing or mistyped, the caught exception leaves later fields at their defaults, and the
 * partly filled object is still returned. Only parseStyledMessage and parseChatMessage return
 * null, and only for null input.
 */
package com.weldabex.module.room.model;

import com.weldabex.module.room.ChatTextFormatter;
import com.weldabex.natives.TLChatParams;
import com.weldabex.utils.Base64Codec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天消息内容
 * 
 * 
 */
public class ChatMessage extends UserEvent {

	/**
	 * The style fields below and actionType are ints copied straight from the JSON. Only
	 * parseStyledMessage and parsePacketMessage fill them.
	 */
	private int fontSize;
	private int bold;
	private int italic;
	/** 字体颜色 */
	private int color;
	/** 动作 */
	private int actionType;

	/** 房间ID */
	private long roomId;
	/** 消息文本内容 */
	private String msgText;
	/** 昵称 */
	private String userNick;
	/**
	 * Filled only by parseChatMessage, together with chatTime, chatType and cmd.
	 */
	private int chatPublic;
	private long chatTime;
	private int chatType;

	private String extraInfo;
	/**
	 * Filled only by parsePacketMessage.
	 */
	private String packetId;
	private int cmd;

	public String getPacketId() {
		return packetId;
	}

	public void setPacketId(String packetId) {
		this.packetId = packetId;
	}

	public int getCmd() {
		return cmd;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public int getOnToCp() {
		return onToCp;
	}

	public void setOnToCp(int onToCp) {
		this.onToCp = onToCp;
	}

	/**
	 * Declared after its accessors; set only by parseStyledMessage from the ONTOCP key.
	 */
	private int onToCp;

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public int getBold() {
		return bold;
	}

	public void setBold(int bold) {
		this.bold = bold;
	}

	public int getItalic() {
		return italic;
	}

	public void setItalic(int italic) {
		this.italic = italic;
	}

	public long getRoomId() {
		return roomId;
	}

	public void setRoomId(long roomId) {
		this.roomId = roomId;
	}

	public String getMsgText() {
		return msgText;
	}

	public void setMsgText(String msgText) {
		this.msgText = msgText;
	}

	public int getChatPublic() {
		return chatPublic;
	}

	public void setChatPublic(int chatPublic) {
		this.chatPublic = chatPublic;
	}

	public long getChatTime() {
		return chatTime;
	}

	public void setChatTime(long chatTime) {
		this.chatTime = chatTime;
	}

	public String getUserNick() {
		return userNick;
	}

	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}

	public int getChatType() {
		return chatType;
	}

	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

	/**
	 * Room ID is read with getInt and widened to long, and the sender comes from the UIN key
	 * rather than SRCUIN. Keys are read in order, so a missing ROOMID leaves roomId, onToCp,
	 * srcUin and actionType unset while the style fields, text and nickname are kept.
	 */
	public static ChatMessage parseStyledMessage(String jsonStr) {
		ChatMessage msg = null;
		if (jsonStr == null)
			return msg;
		try {
			msg = new ChatMessage();
			JSONObject json = new JSONObject(jsonStr);
			msg.setColor(json.getInt(TLChatParams.JSKEY.COLOR));
			msg.setFontSize(json.getInt(TLChatParams.JSKEY.FONTSIZE));
			msg.setBold(json.getInt(TLChatParams.JSKEY.BOLD));
			msg.setItalic(json.getInt(TLChatParams.JSKEY.ITALIC));
			msg.setMsgText(json.getString(TLChatParams.JSKEY.MSG));
			msg.setUserNick(Base64Codec.decodeToString(json.getString(TLChatParams.JSKEY.USERNICK)));
			msg.setRoomId(json.getInt(TLChatParams.JSKEY.ROOMID));
			msg.setOnToCp(json.getInt(TLChatParams.JSKEY.ONTOCP));
			msg.setSrcUin(json.getString(TLChatParams.JSKEY.UIN));
			msg.setActionType(json.getInt(TLChatParams.JSKEY.ACTIONTYPE));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * Reads only the message text and source UIN, with no null check before parsing.
	 */
	public static ChatMessage parseMessage(String jsonStr) {
		ChatMessage msg = null;
		try {
			msg = new ChatMessage();
			JSONObject json = new JSONObject(jsonStr);
			msg.setMsgText(json.getString(TLChatParams.JSKEY.MSG));
			msg.setSrcUin(json.getString(TLChatParams.JSKEY.SRCUIN));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * Reads the same style fields as parseStyledMessage plus a packet ID. Room ID is read here
	 * with getLong, and the sender comes from SRCUIN.
	 */
	public static ChatMessage parsePacketMessage(String jsonStr) {
		ChatMessage msg = null;
		try {
			msg = new ChatMessage();
			JSONObject json = new JSONObject(jsonStr);
			msg.setPacketId(json.getString(TLChatParams.JSKEY.PACKETID));
			msg.setMsgText(json.getString(TLChatParams.JSKEY.MSG));
			msg.setActionType(json.getInt(TLChatParams.JSKEY.ACTIONTYPE));
			msg.setColor(json.getInt(TLChatParams.JSKEY.COLOR));
			msg.setFontSize(json.getInt(TLChatParams.JSKEY.FONTSIZE));
			msg.setBold(json.getInt(TLChatParams.JSKEY.BOLD));
			msg.setItalic(json.getInt(TLChatParams.JSKEY.ITALIC));
			msg.setRoomId(json.getLong(TLChatParams.JSKEY.ROOMID));
			msg.setSrcUin(json.getString(TLChatParams.JSKEY.SRCUIN));
			msg.setUserNick(Base64Codec.decodeToString(json.getString(TLChatParams.JSKEY.USERNICK)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * The raw text goes through ChatTextFormatter.toPlainText with false, and only the first
	 * element of the returned list is kept. DSTUIN fills uin and SRCUIN fills srcUin. The catch
	 * takes any Exception, so a failure in the formatter is handled like a JSON error and returns
	 * an object with no field set.
	 */
	public static ChatMessage parseChatMessage(String jsonStr) {
		ChatMessage chatMsg = null;
		if (jsonStr != null) {
			try {
				chatMsg = new ChatMessage();
				final JSONObject json = new JSONObject(jsonStr);
				String msgText = ChatTextFormatter.toPlainText(json.getString(TLChatParams.JSKEY.MSG), false).get(0);
				chatMsg.setMsgText(msgText);
				chatMsg.setChatPublic(json.getInt(TLChatParams.JSKEY.CHATPUBLIC));
				chatMsg.setChatTime(json.getLong(TLChatParams.JSKEY.CHATTIME));
				chatMsg.setSrcUin(json.getString(TLChatParams.JSKEY.SRCUIN));
				chatMsg.setChatType(json.getInt(TLChatParams.JSKEY.CHATTYPE));
				chatMsg.setCmd(json.getInt(TLChatParams.JSKEY.CMD));
				chatMsg.setUin(json.getString(TLChatParams.JSKEY.DSTUIN));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return chatMsg;
	}

}
