/*
 * Plain holder pairing a mic slot index with a timestamp; it does no parsing or checking.
 */
package com.weldabex.module.room.model;

/**
 * 用户麦克位置
 */
public class MicPosition {

	private long timestamp;
	private int index;

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

}
