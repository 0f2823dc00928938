package com.weldabex.bean;

import java.io.Serializable;

/**
 * A city of Cities.xml, with the pinyin keys it is grouped and searched by.
 */
public class City implements Serializable {

	private static final long serialVersionUID = 1L;
	public int id;
	public String name;
	public int parentId;
	public String code;
	public int level;
	public int sortOrder;
	public String pinyin;
	public String firstLetter;
	public String initials;
}
