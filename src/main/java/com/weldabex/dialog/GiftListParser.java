/*
 * Turns a plist-style XML stream into Gift objects. parseItems walks the pull-parser events. It
 * starts a list at the plist tag and a new Gift at each dict tag, fills that Gift from the child
 * tags that follow, and appends it when the dict closes. The finished list is copied into the
 * caller's data only when the closing plist tag is reached, so a stream that stops before that tag
 * adds nothing.
 */
package com.weldabex.dialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import com.weldabex.database.greendao.Gift;
import com.weldabex.utils.NumberUtil;

/**
 * 解析礼物列表
 * 
 */
class GiftListParser extends XmlListParser<Gift> {

	GiftListParser(InputStream in) throws Exception {
		super(in);
	}

	@Override
	public void parseItems(XmlPullParser xmlPullParser, List<Gift> data) throws Exception {
		Gift gift = null;
		List<Gift> list = null;

		String tagName = null;
		// Starts from the parser's current event rather than rewinding.
		int eventType = xmlPullParser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				tagName = xmlPullParser.getName();
				if (tagName.equalsIgnoreCase("plist")) {
					list = new ArrayList<Gift>();
				}

				if (tagName.equalsIgnoreCase("dict")) {
					gift = new Gift();
				}

				// Field tags write into the Gift created by the latest dict, so each must sit
				// inside a dict, and a dict must sit inside a plist. Tag names match
				// case-insensitively, and numbers go through NumberUtil.parseInt. nextText leaves
				// the parser on the field's end tag, and the END_TAG case ignores that tag.
				if (tagName.equalsIgnoreCase("giftid")) {
					gift.setGiftId(Integer.valueOf(NumberUtil.parseInt(xmlPullParser.nextText())));
				} else if (tagName.equalsIgnoreCase("name")) {
					gift.setName(xmlPullParser.nextText());
				} else if (tagName.equalsIgnoreCase("cost")) {
					gift.setCost(Integer.valueOf(NumberUtil.parseInt(xmlPullParser.nextText())));
				} else if (tagName.equalsIgnoreCase("charmValues")) {
					gift.setCharmValues(Integer.valueOf(NumberUtil.parseInt(xmlPullParser.nextText())));
				} else if (tagName.equalsIgnoreCase("imagePath")) {
					gift.setImagePath(xmlPullParser.nextText());
				} else if (tagName.equalsIgnoreCase("isShow")) {
					gift.setIsShow(Integer.valueOf(NumberUtil.parseInt(xmlPullParser.nextText())));
				} else if (tagName.equalsIgnoreCase("type")) {
					gift.setType(Integer.valueOf(NumberUtil.parseInt(xmlPullParser.nextText())));
				}
				break;

			case XmlPullParser.END_TAG:
				tagName = xmlPullParser.getName();
				if (tagName.equalsIgnoreCase("dict")) {
					list.add(gift);
				} else if (tagName.equalsIgnoreCase("plist")) {
					data.addAll(list);
				}
				break;
			case XmlPullParser.TEXT:
				break;
			}

			eventType = xmlPullParser.next();
		}

	}

}
