/*
 * Plain serializable record of one item's id, name, URL, size and region fields; ItemGroup
 * collects these.
 */
package com.weldabex.data;

import java.io.Serializable;

public class ItemDetail implements Serializable {

	private static final long serialVersionUID = -3304445071910212816L;
	public int id;
	public String name;
	public String url;
	public int status;
	public int width;
	public int height;
	public int pid;
	public String zipCode;
	public int regionId;
	public int parentId;
}
