/*
 * Persists a list of ContactRef records as version.xml in versionDir on external storage and reads
 * them back. saveVersions writes a versions root with one version element per record, storing
 * number, label and stamp as versionCode, versionName and versionTime. loadVersions walks the same
 * file with a pull parser and rebuilds the records, returning null when the file is missing or
 * cannot be parsed.
 */
package com.weldabex.utils;

import android.os.Environment;
import android.util.Xml;

import com.weldabex.module.model.ContactRef;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class VersionFileStore {

	/**
	 * Resolved once, when the class loads, from the external storage root at that moment.
	 */
	public static final String versionDir = Environment
			.getExternalStorageDirectory() + "/Weldabex/version/";
	private static String versionFileName = "version.xml";

	public static void saveVersions(List<ContactRef> versions) {
		File saveFile = null;
		OutputStream outStream = null;
		File dir;
		try {

			dir = new File(versionDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			saveFile = new File(versionDir + versionFileName);
			if (!saveFile.exists()) {
				saveFile.createNewFile();
			}

			outStream = new FileOutputStream(saveFile);
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(outStream, "UTF-8");
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "versions");
			for (ContactRef version : versions) {
				serializer.startTag(null, "version");

				serializer.startTag(null, "versionCode");
				serializer.text(String.valueOf(version.getNumber()));
				serializer.endTag(null, "versionCode");

				serializer.startTag(null, "versionName");
				serializer.text(version.getLabel());
				serializer.endTag(null, "versionName");

				serializer.startTag(null, "versionTime");
				serializer.text(String.valueOf(version.getStamp()));
				serializer.endTag(null, "versionTime");

				serializer.endTag(null, "version");
			}
			serializer.endTag(null, "versions");
			serializer.endDocument();
			outStream.flush();
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			// On a write error the half-written file is closed and deleted, leaving no file rather
			// than a truncated one.
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
			if (saveFile != null)
				saveFile.delete();

		}
	}

	public static List<ContactRef> loadVersions() {
		FileInputStream inputStream;
		List<ContactRef> versions = null;
		try {
			inputStream = new FileInputStream(versionDir + versionFileName);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return null;
		}

		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();
			ContactRef currentVersion = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// The list is created on the START_DOCUMENT event that getEventType reports
					// first, so a well-formed file with no version elements yields an empty list.
					versions = new ArrayList<ContactRef>();
					break;
				case XmlPullParser.START_TAG:
					if ("version".equals(parser.getName())) {
						currentVersion = new ContactRef();
					}
					if ("versionName".equals(parser.getName())) {
						// nextText moves the parser to the field's END_TAG, so the next() that
						// follows skips past it. A field outside a version element finds
						// currentVersion null and ends in the catch.
						currentVersion.setLabel(parser.nextText());
					}
					if ("versionCode".equals(parser.getName())) {
						currentVersion.setNumber(Integer.valueOf(parser
								.nextText()));
					}
					if ("versionTime".equals(parser.getName())) {
						currentVersion.setStamp(Long.valueOf(parser.nextText()));
					}
					break;
				case XmlPullParser.END_TAG:
					if ("version".equals(parser.getName())) {
						versions.add(currentVersion);
						currentVersion = null;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			versions = null;
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return versions;
	}
}
