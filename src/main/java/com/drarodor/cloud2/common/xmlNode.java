package com.drarodor.cloud2.common;

import java.util.ArrayList;
import java.util.List;

/**
 * XML节点：标签、属性、文本和子节点。createXML 按原样拼出XML文本，文本和属性值不做转义
 * （应答解析后再拼出的文本要保留原样的JSON）。
 */
public class xmlNode {
	private String strTag = null;
	private String strText = null;
	private List<attrNode> listAttr = new ArrayList<attrNode>();
	private List<xmlNode> listChild = new ArrayList<xmlNode>();

	public void setTag(String s) {
		this.strTag = s;
	}

	public void setText(String s) {
		this.strText = s;
	}

	public void addAttrdNode(attrNode node) {
		if (node != null) {
			listAttr.add(node);
		}
	}

	public void addAttrdNode(String key, String value) {
		listAttr.add(new attrNode(key, value));
	}

	public void addChildNode(xmlNode node) {
		if (node != null) {
			listChild.add(node);
		}
	}

	public String createXML() {
		StringBuilder sb = new StringBuilder();
		appendXML(sb);
		return sb.toString();
	}

	private void appendXML(StringBuilder sb) {
		if (strTag == null) {
			return;
		}
		sb.append('<').append(strTag);
		for (attrNode attr : listAttr) {
			sb.append(' ').append(attr.getKey()).append("=\"")
					.append(attr.getValue()).append('"');
		}
		sb.append('>');
		if (strText != null) {
			sb.append(strText);
		}
		for (xmlNode child : listChild) {
			child.appendXML(sb);
		}
		sb.append("</").append(strTag).append('>');
	}

	// 释放子节点和属性
	public void deinit() {
		for (xmlNode child : listChild) {
			child.deinit();
		}
		listChild.clear();
		listAttr.clear();
		strTag = null;
		strText = null;
	}
}
