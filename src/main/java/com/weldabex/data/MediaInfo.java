/*
 * Shared media metadata: the image parsers fill width, height and time, and the audio parser fills
 * duration and time.
 */
package com.weldabex.data;

import java.io.Serializable;

public class MediaInfo implements Serializable {
	public int type;
	public int status;

	private static final long serialVersionUID = -1454964518670655457L;
	public int duration; // 播放时长
	public int width;
	public int height;
	public Long timeAdd;

}
