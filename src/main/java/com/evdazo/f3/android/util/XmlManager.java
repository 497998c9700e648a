package com.evdazo.f3.android.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM读取工具
 */
public class XmlManager {

	/** 取第一个名为name的直接子元素，没有返回null */
	public static Element getChildElement(Element parent, String name) {
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(node.getNodeName())) {
				return (Element) node;
			}
		}
		return null;
	}

	/** 元素的文本内容(去首尾空白)，元素为null时返回"" */
	public static String getText(Element element) {
		if (element == null) {
			return "";
		}
		String text = element.getTextContent();
		return text == null ? "" : text.trim();
	}
}
