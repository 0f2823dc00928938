/*
 * Serializable holder for a package's ID, name, size and face list; id starts at -1 and faces at
 * null.
 */
package com.weldabex.module.emoface.chargeemo;

import java.io.Serializable;
import java.util.List;

/**
 * 表情包类
 * 
 */
public class EmoPackage implements Serializable {
	private static final long serialVersionUID = 8682287456252364941L;
	public int id = -1;
	public String name = null;
	public long size = 0;
	public List<EmoFace> faces = null;
}
