/*
 * Holds a status entry: a code and a label with start, end and update times, all stored without
 * checks. Because it extends SuperBaseInfo, it also carries the uin, pid, names and lazily filled
 * localUin, and it inherits onResult.
 */
package com.weldabex.module.user;

public class StatusInfo extends SuperBaseInfo {

	private String code;
	private String label;
	private long startTime;
	private long endTime;
	private long updateTime;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

}
