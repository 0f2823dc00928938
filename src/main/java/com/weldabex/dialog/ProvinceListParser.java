/*
 * Builds province groups from an XML stream. Each Province start tag opens an ItemGroup from its
 * ID and ProvinceName attributes, and each City tag adds an ItemDetail to the open group. The
 * group joins a local list when its Province tag closes. The list reaches the caller's data only
 * at the closing Provinces tag.
 */
package com.weldabex.dialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import com.weldabex.data.ItemDetail;
import com.weldabex.data.ItemGroup;

class ProvinceListParser extends XmlListParser<ItemGroup> {

	ProvinceListParser(InputStream in) throws Exception {
		super(in);
	}

	@Override
	public void parseItems(XmlPullParser xmlPullParser, List<ItemGroup> data) throws Exception {
		ItemGroup group = null;
		ItemDetail detail = null;
		List<ItemGroup> list = new ArrayList<ItemGroup>();
		int eventType = xmlPullParser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:

				break;
			case XmlPullParser.START_TAG:
				String tagName = xmlPullParser.getName();
				if (tagName.equalsIgnoreCase("Province")) {
					group = new ItemGroup();
					group.items = new ArrayList<ItemDetail>();
					String provinceName = "";
					// Integer.parseInt throws NumberFormatException when an ID attribute is
					// missing or not numeric, which ends the parse; the same holds for the City
					// attributes ID, PID, region_id and parent_id.
					int provinceID = Integer.parseInt(xmlPullParser.getAttributeValue(null, "ID"));
					provinceName = xmlPullParser
							.getAttributeValue(null, "ProvinceName");
					group.id = provinceID;
					group.title = provinceName;
				} else if (tagName.equalsIgnoreCase("City")) {
					detail = new ItemDetail();
					String cityName = "";
					String zipCode = "";
					int cityId = Integer.parseInt(xmlPullParser.getAttributeValue(
							null, "ID"));
					cityName = xmlPullParser.getAttributeValue(null, "CityName");
					int provinceId = Integer.parseInt(xmlPullParser
							.getAttributeValue(null, "PID"));
					zipCode = xmlPullParser.getAttributeValue(null, "ZipCode");
					// Go by the assignments below: the region_id attribute ends up in
					// detail.regionId and the parent_id attribute in detail.parentId, whatever the
					// local names suggest.
					int parentId = Integer.parseInt(xmlPullParser
							.getAttributeValue(null, "region_id"));
					int grandId = Integer.parseInt(xmlPullParser
							.getAttributeValue(null, "parent_id"));
					detail.id = cityId;
					detail.name = cityName;
					detail.pid = provinceId;
					detail.zipCode = zipCode;
					detail.regionId = parentId;
					detail.parentId = grandId;
					group.items.add(detail);
				}
				break;

			case XmlPullParser.END_TAG: {
				tagName = xmlPullParser.getName();
				if (tagName.equalsIgnoreCase("Province")) {
					list.add(group);
				} else if (tagName.equalsIgnoreCase("Provinces")) {
					data.addAll(list);
				}
				break;
			}
			case XmlPullParser.TEXT:
				break;
			}

			eventType = xmlPullParser.next();
		}

	}

}
