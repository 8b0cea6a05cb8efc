package com.melverix.common.parser;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the XML document at a URL into a tree of XmlElement. A failed fetch surfaces as an
 * IOException.
 */
public class XmlParser {

	public XmlElement parse(String url) throws ParserConfigurationException, SAXException, IOException {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(url).getDocumentElement();
		return toXmlElement(root);
	}

	private XmlElement toXmlElement(Element node) {
		XmlElement element = new XmlElement(node.getTagName(), node.getTextContent());
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			// Only elements are kept; text and whitespace between them are not.
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
				element.getElements().add(toXmlElement((Element) children.item(i)));
			}
		}
		return element;
	}
}
