package com.weldabex.module.emoface.chargeemo;

import java.io.Serializable;

/**
 * 表情类
 * 
 */
public class EmoFace implements Serializable {
	/**
	 * Kept fixed so serialized instances keep loading while the fields stay compatible.
	 */
	private static final long serialVersionUID = 8816661643198540202L;
	/** 表情ID */
	public int id = -1;
	/** 表情名称 */
	public String name = null;
	public String author = null;
	/** 表情文件名 */
	public String fileName = null;
	/** 表情大小 */
	public long size = 0;
	/** The package the face belongs to, its price, and where its images are served. */
	public int emoId = 0;
	public String price = null;
	public String imageBaseUrl = null;
	/** The face's packet and code in a room message ("{packetId,code,id,ext}"). */
	public int packetId = 0;
	public int code = 0;
}
