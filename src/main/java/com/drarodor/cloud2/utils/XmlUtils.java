/*
 * Wraps a string's bytes in an in-memory input stream, for example to feed XML text to a parser.
 */
package com.drarodor.cloud2.utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class XmlUtils {

    /**
     * 将xml 格式的String 转换成 java 的输入流
     */
    public static InputStream conventStr2InputStream(String xmlStr) {
        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        InputStream inputStream = new ByteArrayInputStream(xmlStr.getBytes());
        return inputStream;
    }

}
