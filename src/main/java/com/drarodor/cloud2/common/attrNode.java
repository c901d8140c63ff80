/*
 * Holds one mutable key/value string pair. Both start null with the no-argument constructor and
 * change only through the setters.
 */
package com.drarodor.cloud2.common;

public class attrNode {
	private String strKey = null;
	private String strValue = null;

	public attrNode() {
	}

	public attrNode(String key, String value) {
		this.strKey = key;
		this.strValue = value;
	}

	public String getKey() {
		return strKey;
	}

	public String getValue() {
		return strValue;
	}

	public void setKey(String s) {
		this.strKey = s;
	}

	public void setValue(String s) {
		this.strValue = s;
	}
}
