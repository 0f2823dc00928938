package com.weldabex.module.model;

import com.weldabex.module.lele.chat.ChatExtraInfo;

import java.util.List;

/**
 * Response wrapper carrying status, paging position, one contact and untyped data.
 */
public class ContactResult extends BaseEntity<Object> {

	private static final long SERIAL_VERSION_UID = -7252558470422147462L;
	private boolean success;
	private String message;
	private String detail;
	private int code;
	private long timestamp;
	private int page;
	private Contact contact;
	private Object data;
	private String cursor;
	private String token;

	// 扩展字段
	private List<ChatExtraInfo> items = null;

	@Override
	public Object getPayload() {
		// Each call builds a new ContactResult, so changing the returned object's fields leaves
		// this one as it was.
		return copy();
	}

	/**
	 * @return the success
	 */
	public boolean isSuccess() {
		return success;
	}

	/**
	 * @param success
	 *            the success to set
	 */
	public void setSuccess(boolean success) {
		this.success = success;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return the detail
	 */
	public String getDetail() {
		return detail;
	}

	/**
	 * @param detail
	 *            the detail to set
	 */
	public void setDetail(String detail) {
		this.detail = detail;
	}

	/**
	 * @return the code
	 */
	public int getCode() {
		return code;
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * @return the timestamp
	 */
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * @param timestamp
	 *            the timestamp to set
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * @return the page
	 */
	public int getPage() {
		return page;
	}

	/**
	 * @param page
	 *            the page to set
	 */
	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * @return the contact
	 */
	public Contact getContact() {
		return contact;
	}

	/**
	 * @param contact
	 *            the contact to set
	 */
	public void setContact(Contact contact) {
		this.contact = contact;
	}

	/**
	 * @return the data
	 */
	public Object getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(Object data) {
		this.data = data;
	}

	/**
	 * @return the cursor
	 */
	public String getCursor() {
		return cursor;
	}

	/**
	 * @param cursor
	 *            the cursor to set
	 */
	public void setCursor(String cursor) {
		this.cursor = cursor;
	}

	/**
	 * @return the token
	 */
	public String getToken() {
		return token;
	}

	/**
	 * @param token
	 *            the token to set
	 */
	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Copies every field except items, which stays null in the copy. contact and data still refer
	 * to the same objects as in the original.
	 */
	public ContactResult copy() {
		ContactResult copy = new ContactResult();
		copy.setSuccess(this.isSuccess());
		copy.setMessage(this.getMessage());
		copy.setContact(this.getContact());
		copy.setDetail(this.getDetail());
		copy.setCursor(this.getCursor());
		copy.setId(this.getId());
		copy.setToken(this.getToken());
		copy.setCode(this.getCode());
		copy.setData(this.getData());
		copy.setTimestamp(this.getTimestamp());
		copy.setPage(this.getPage());
		copy.setModule(this.getModule());
		return copy;
	}

	public List<ChatExtraInfo> getItems() {
		return items;
	}

	public void setItems(List<ChatExtraInfo> items) {
		this.items = items;
	}

    // one chat message, as the database keeps it
    private int module;

    // the message id is the token, its content the detail, its type the page, its state the
    // code, its local path the message and its media id the cursor (a voice's length and
    // file kind, a picture's thumbnail), and a message the host sent is "success"
    public String getMsgId() {
        return token;
    }

    public void setMsgId(String msgId) {
        this.token = msgId;
    }

    public String getContent() {
        return detail;
    }

    public void setContent(String content) {
        this.detail = content;
    }

    public boolean isOutgoing() {
        return success;
    }

    public void setOutgoing(boolean outgoing) {
        this.success = outgoing;
    }

    public String getLocalPath() {
        return message;
    }

    public void setLocalPath(String localPath) {
        this.message = localPath;
    }

    public String getMediaId() {
        return cursor;
    }

    public void setMediaId(String mediaId) {
        this.cursor = mediaId;
    }

    public int getMsgType() {
        return page;
    }

    public void setMsgType(int msgType) {
        this.page = msgType;
    }

    public int getState() {
        return code;
    }

    public void setState(int state) {
        this.code = state;
    }

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }
}
