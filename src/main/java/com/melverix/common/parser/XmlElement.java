package com.melverix.common.parser;

import java.util.ArrayList;

/**
 * One element of a parsed XML document: its tag name, its text and its child elements in document
 * order.
 */
public class XmlElement {
	private String key;
	private String value;
	private ArrayList<XmlElement> elements = new ArrayList<XmlElement>();

	public XmlElement(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public ArrayList<XmlElement> getElements() {
		return elements;
	}
}
