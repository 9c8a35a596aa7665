package com.garvolio.garvolioFM_300000989.xmlparse;

import java.util.Vector;

/**
 * xml节点: 名称, 文本和子节点
 */
public class XML {

	private String name;
	private StringBuffer text = new StringBuffer();
	private Vector<XML> children = new Vector<XML>();

	public XML() {
	}

	public XML(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getText() {
		return text.toString();
	}

	void appendText(String s) {
		text.append(s);
	}

	void addChild(XML child) {
		children.add(child);
	}

	/**
	 * 按层查找第一个名称相同的子孙节点
	 */
	public XML find1stByName(String name) {
		// Searches breadth-first, so a shallower match beats a deeper one that comes earlier. The
		// node itself is never matched, and null is returned when nothing matches.
		Vector<XML> level = children;
		while (level.size() > 0) {
			Vector<XML> next = new Vector<XML>();
			for (XML x : level) {
				if (name.equals(x.name)) {
					return x;
				}
				next.addAll(x.children);
			}
			level = next;
		}
		return null;
	}

	/**
	 * 名称相同的所有直接子节点
	 */
	public Vector<XML> findByName(String name) {
		// Looks at direct children only. Returns an empty vector when nothing matches, never null.
		Vector<XML> result = new Vector<XML>();
		for (XML x : children) {
			if (name.equals(x.name)) {
				result.add(x);
			}
		}
		return result;
	}
}
