/*
 * Plain serializable holder of descriptive fields; Article keeps one as its author.
 */
package com.weldabex.data;

import java.io.Serializable;

public class ExtraInfo implements Serializable {

	private static final long serialVersionUID = 6533759380646789253L;
	
	public String description;
	public String tag;
	public int kind;
	public int level;
	public int sequence;
	
	
}
