/*
 * Serializable holder for optional title, summary and content strings, each defaulting to empty.
 */
package com.weldabex.module.lele.chat;

import java.io.Serializable;

/**
 * 发送消息时附带到额外的信息 可选
 *
 */
public class ChatExtraInfo implements Serializable{

	private static final long serialVersionUID = 7175819431436153688L;

	public String title = "";
	public String summary = "";
	public String content = "";

}
