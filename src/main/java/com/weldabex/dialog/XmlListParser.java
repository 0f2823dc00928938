/*
 * Base class for pull-parsing XML into a list. Each constructor creates a fresh parser and empty
 * list and feeds the parser a UTF-8 stream or a string. It then runs the subclass's parseItems to
 * fill the list, which getItems returns.
 */
package com.weldabex.dialog;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class XmlListParser<T> {

	protected XmlPullParser parser;
	protected List<T> items;

	public List<T> getItems() {
		return items;
	}

	protected void initParser() throws XmlPullParserException {
		XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
		parser = parserFactory.newPullParser();
		// The list is created before parsing so that parseItems can add to it.
		items = new ArrayList<T>();

	}

	public XmlListParser(InputStream is) throws Exception {

		initParser();

		parser.setInput(is, "UTF-8");
		parseItems(parser, items);
	}

	public XmlListParser(String content) throws Exception {
		initParser();
		parser.setInput(new StringReader(content));
		parseItems(parser, items);
	}

	public abstract void parseItems(XmlPullParser parser, List<T> items)
			throws Exception;
}
