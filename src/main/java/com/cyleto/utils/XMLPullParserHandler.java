/*
 * Downloads an XML document from a URL and turns each dict element into a map, building the list
 * that getFilesArr returns. The loop keeps the most recent text node. A closing key tag takes that
 * text as the next map key, and a closing string tag stores the text under that key. A closing
 * dict tag appends the map, so this reads the layout ArrayListToNSMutableArr writes.
 */
package com.cyleto.utils;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLPullParserHandler {
	HashMap<String, String> dict;
	ArrayList<HashMap<String, String>> FilesArray;
	String downloadurl = "";
	private String text;

	/**
	 * Returns null until parse has run. After a failed parse, it holds the dicts completed before
	 * the error.
	 */
	public ArrayList<HashMap<String, String>> getFilesArr() {
		return FilesArray;
	}

	public void parse(String downloadurl) {
		InputStream is = null;
		try {
			// A fresh list is made on every call, replacing any earlier result.
			FilesArray = new ArrayList<HashMap<String, String>>();
			Log.d("Url is thisjh", "[" + downloadurl + "[");
			URL url = new URL(downloadurl);
			is = url.openStream();
			Log.d("Url is thisjh", "[" + downloadurl + "[");
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			String tagname = "";
			String lastkey = "";
			parser.setInput(is, null);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				// The name is only used for start and end tags, where getName is non-null.
				tagname = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (tagname.equalsIgnoreCase("dict")) {
						dict = new HashMap<String, String>();
					}
					break;
				case XmlPullParser.TEXT:
					text = parser.getText();
					break;
				case XmlPullParser.END_TAG:
					if (tagname.equalsIgnoreCase("dict")) {
						Log.d("hAshMap is this", "--" + dict);
						FilesArray.add(dict);
					} else if (tagname.equalsIgnoreCase("key")) {
						lastkey = text;
					} else if (tagname.equalsIgnoreCase("string")) {
						dict.put(lastkey, "" + text );
					}

					break;
				default:
					break;

				}
				eventType = parser.next();

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing in finally releases the URL stream after both success and failure.
				if (is != null) is.close();
			} catch (IOException e) {}
		}
	}
}
