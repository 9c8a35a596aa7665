package com.garvolio.garvolioFM_300000989.xmlparse;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.util.Stack;

/**
 * 用XmlPullParser把返回的数据解析成XML树
 */
public class KXMLparser {

	/**
	 * @return 根节点, 数据不是合法的xml时返回null
	 */
	public static XML parser(byte[] data) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new ByteArrayInputStream(data), "UTF-8");
			Stack<XML> stack = new Stack<XML>();
			XML root = null;
			// The first top-level element becomes the root. Text outside any element is dropped,
			// and text split over several TEXT events is joined.
			for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG) {
					XML node = new XML(parser.getName());
					if (stack.isEmpty()) {
						root = node;
					} else {
						stack.peek().addChild(node);
					}
					stack.push(node);
				} else if (type == XmlPullParser.END_TAG) {
					stack.pop();
				} else if (type == XmlPullParser.TEXT && !stack.isEmpty()) {
					stack.peek().appendText(parser.getText());
				}
			}
			return root;
		} catch (Exception e) {
			// Malformed xml or a null array ends here and returns null, so callers must check for
			// null.
			e.printStackTrace();
			return null;
		}
	}
}
