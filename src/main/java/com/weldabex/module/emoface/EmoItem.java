/*
 * Plain holder for one built-in emoticon: its text token, drawable name and drawable resource id,
 * where resId 0 marks an empty grid slot.
 */
package com.weldabex.module.emoface;

public class EmoItem {
	public String text = null;
	public String drawName = null;
	public int resId = 0;

	public EmoItem(String text, String drawName, int resId) {
		this.text = text;
		this.resId = resId;
		this.drawName = drawName;
	}

	@Override
	public String toString() {
		String temDesc = "text = " + text;
		temDesc += ",drawName = " + drawName;
		temDesc += ",resid = " + resId;
		return temDesc;
	}

}
