/*
 * Serializable group of ItemDetail entries with an id, title and count; title and items start
 * null.
 */
package com.weldabex.data;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemGroup implements Serializable {

	private static final long serialVersionUID = 3890213739552967751L;
	public int id;
	public String title = null;
	public int count;
	public ArrayList<ItemDetail> items = null;
}
