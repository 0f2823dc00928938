/*
 * Parses an emotion-packet XML stream into EmoPackage objects, each holding the EmoFace entries
 * nested in it. One pull-parser loop uses start tags to create a package or a face from attributes
 * and end tags to attach them. The current package, its face list and its money value are kept
 * across events, so each face lands in the package that encloses it.
 */
package com.weldabex.dialog;

import com.weldabex.module.emoface.chargeemo.EmoFace;
import com.weldabex.module.emoface.chargeemo.EmoPackage;
import com.weldabex.utils.NumberUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

class EmotionPacketParser extends XmlListParser<EmoPackage>
{
	EmotionPacketParser(InputStream input) throws Exception
	{
		super(input);
	}

	@Override
	public void parseItems(XmlPullParser xmlParser, List<EmoPackage> items) throws Exception
	{
		EmoPackage item = null;
		List<EmoFace> list = null;
		int type = xmlParser.getEventType();
		// Read from the enclosing emotionpacket tag and copied into every following face's size,
		// e.g. money="50" gives each of its faces size 50.
		long money = 0;
		EmoFace emo = null;
		while(type != XmlPullParser.END_DOCUMENT)
		{
			switch(type)
			{
			case XmlPullParser.START_TAG:
				String tag = xmlParser.getName();
				if(tag.equalsIgnoreCase("emotionpacket"))
				{
					item = new EmoPackage();
					list = new ArrayList<>();
					String name = xmlParser.getAttributeValue(null, "name");
					int id = NumberUtil.parseInt(xmlParser.getAttributeValue(null, "id"));
					money = NumberUtil.parseLong(xmlParser.getAttributeValue(null, "money"));
					item.id = id;
					item.name = name;
					item.size = money;
				}
				else if(tag.equalsIgnoreCase("Item"))
				{
					emo = new EmoFace();
					int id = NumberUtil.parseInt(xmlParser.getAttributeValue(null, "id"));
					String gid  = xmlParser.getAttributeValue(null, "tip");
					String md5  = xmlParser.getAttributeValue(null, "md5");
					String fn  = xmlParser.getAttributeValue(null, "filename");
					emo.id = id;
					emo.name = gid;
					emo.author = md5;
					emo.fileName = fn;
					emo.size = money;
				}
				break;
			case XmlPullParser.END_TAG:
				String tag2 = xmlParser.getName();
				if(tag2.equalsIgnoreCase("Item"))
				{
					// Faces are added on their end tag, after the start tag filled them, into the
					// list of the packet opened most recently.
					list.add(emo);
				}
				else if(tag2.equalsIgnoreCase("emotionpacket"))
				{
					item.faces = list;
					// A package reaches the caller's list only when its end tag is seen, with the
					// faces collected since its start tag.
					items.add(item);
				}
				break;
			default:
				break;
			}
			type = xmlParser.next();
		}
	}

}
