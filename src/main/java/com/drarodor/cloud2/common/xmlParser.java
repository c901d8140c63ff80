/*
 * Builds an in-memory xmlNode tree from XML read by an Android pull parser. The string and
 * byte-array overloads set up the parser input and pass it to the event-driven overload. That
 * overload walks events until END_DOCUMENT, using a stack to hold the chain of currently open
 * elements. Any setup failure returns null. A failure during parsing discards the partly built
 * tree and also returns null.
 */
package com.drarodor.cloud2.common;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;

public class xmlParser {

    /**
     * A START_TAG creates a node, copies its attributes, attaches it under the stack top and
     * pushes it, while an END_TAG pops it. For <a x="1"><b/></a>, a becomes the root with x=1, b
     * becomes a's child, and both are then popped.
     */
    public static xmlNode parserXML(XmlPullParser xmlParser) {
        // 作为一个for 循环使用
        int nEventKind = 0;
        // 注意, 功能上没问题( 使用这个 需要 import java.util.Stack; )
        Stack<xmlNode> nodeStack = new Stack<xmlNode>();
        // 标识xml解析后 存放数据的根节点
        xmlNode rootNode = null;
        try {
            nEventKind = xmlParser.getEventType();
            // 当解析到文档结尾时 退出
            while (nEventKind != XmlPullParser.END_DOCUMENT) {
                // 节点开始 创建node对象
                xmlNode currentNode;
                if (nEventKind == XmlPullParser.START_TAG) {
                    currentNode = new xmlNode();
                    currentNode.setTag(xmlParser.getName());
                    int nSize = xmlParser.getAttributeCount();
                    if (nSize > 0) {
                        int index = 0;
                        while (index < nSize) {
                            currentNode.addAttrdNode(
                                    xmlParser.getAttributeName(index),
                                    xmlParser.getAttributeValue(index));
                            index++;
                        }
                    }

                    if (nodeStack.size() > 0) {
                        xmlNode pparentNode = nodeStack.peek();
                        pparentNode.addChildNode(currentNode);
                    } else {
                        // With an empty stack this start tag is the document element, so for
                        // well-formed input rootNode is set once.
                        rootNode = currentNode;
                    }
                    // 添加完子节点后 更新节点游标
                    nodeStack.push(currentNode);
                } else if (nEventKind == XmlPullParser.TEXT) {
                    // Text events, including whitespace between tags, go to the innermost open
                    // element; text outside any element is dropped.
                    if (nodeStack.size() > 0) {
                        currentNode = nodeStack.peek();
                        currentNode.setText(xmlParser.getText());
                    }
                } else if (nEventKind == XmlPullParser.END_TAG) {
                    if (nodeStack.size() > 0) {
                        nodeStack.pop();
                    }
                }

                nEventKind = xmlParser.next();
            }
        } catch (Exception exception) {
            // A parse error releases the partial tree through deinit and returns null rather than
            // a truncated tree.
            if (rootNode != null) {
                rootNode.deinit();
                rootNode = null;
            }
        }
        nodeStack.clear();
        return rootNode;
    }

    public static xmlNode parserXML(String xmlContext, String charSet) {
        if (xmlContext == null || charSet == null) {
            return null;
        }

        XmlPullParser xmlParser = Xml.newPullParser();
        try {
            // The string is encoded with charSet and the parser is told the same charset, so
            // encoding and decoding agree; an unknown charset name throws and yields null.
            InputStream inputStream = new ByteArrayInputStream(xmlContext.getBytes(charSet));
            xmlParser.setInput(inputStream, charSet);
        } catch (Exception exception) {
            return null;
        }

        return parserXML(xmlParser);
    }

    /**
     * Only data is checked; charSet goes straight to setInput, where null lets the parser detect
     * the encoding itself.
     */
    public static xmlNode parserXML(byte[] data, String charSet) {
        if (data == null) {
            return null;
        }

        XmlPullParser xmlParser = Xml.newPullParser();
        InputStream inputStream = new ByteArrayInputStream(data);
        try {
            xmlParser.setInput(inputStream, charSet);
        } catch (Exception exception) {
            return null;
        }

        return parserXML(xmlParser);
    }
}
