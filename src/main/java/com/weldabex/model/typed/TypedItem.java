/*
 * List item that pairs an owner Contact with text and a kind code taken from the constructor's
 * type argument.
 */
package com.weldabex.model.typed;

import com.weldabex.model.BaseItem;
import com.weldabex.module.model.Contact;

public class TypedItem extends BaseItem {

	public Contact owner;
	public String text; 
	public int kind;

	/**
	 * Intended values for kind; the constructor stores whatever it is given without checking it.
	 */
	public static final int TYPE_TEXT = 0; 
	public static final int TYPE_IMAGE = 1;

	public TypedItem(Contact owner, String text, int type) {
		this.owner = owner;
		this.text = text;
		kind = type;
	}

}
