package com.elvezo.android.Utils;

import android.util.Xml;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the deals search feed: one row per <deal>, each child element's text under the element's
 * name (merchant, title, exdate, Image1, CLINK, ...). Never returns null.
 */
public class XmlParser {

	public List<HashMap<String, String>> parse(Reader in) throws XmlPullParserException, IOException {
		List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in);
		HashMap<String, String> row = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && parser.getName().equals("deal")) {
				row = new HashMap<String, String>();
			} else if (event == XmlPullParser.START_TAG && row != null) {
				row.put(parser.getName(), parser.nextText());
			} else if (event == XmlPullParser.END_TAG && parser.getName().equals("deal")) {
				rows.add(row);
				row = null;
			}
		}
		return rows;
	}
}
