/*
 * Parses an XML stream with a SAX parser. FunctionGradXmlHandler, built from the context, a node
 * name and the screen width, collects a list of RelativeLayout views, which is returned once
 * parsing and closing finish.
 */
package com.drarodor.cloud2.utils;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class SaxService {
    public static List<RelativeLayout> readXML(InputStream inputStream,
                                               Context context, String nodeName, int screenWidth) {
        // Stays null unless both parsing and closing succeed; any exception is logged under the
        // SaxService tag.
        List<RelativeLayout> ret = null;
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser sParser = factory.newSAXParser();
            FunctionGradXmlHandler functionGradXmlHandler = new FunctionGradXmlHandler(
                    context, nodeName, screenWidth);
            sParser.parse(inputStream, functionGradXmlHandler);
            inputStream.close();
            ret = functionGradXmlHandler.getList();
        } catch (Exception e) {
            Log.e("SaxService", e.toString());
        }
        return ret;
    }
}
