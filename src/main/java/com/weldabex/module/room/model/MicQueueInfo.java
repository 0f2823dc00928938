/*
 * Named holder for a mic queue as a list of room members, null until set.
 */
package com.weldabex.module.room.model;

import java.util.List;

public class MicQueueInfo extends IdNameBase{
	private List<RoomMemberInfo> micQueue;

	public List<RoomMemberInfo> getMicQueue() {
		return micQueue;
	}

	public void setMicQueue(List<RoomMemberInfo> micQueue) {
		this.micQueue = micQueue;
	}
	

}
