/*
 * Strips script and style blocks, then every remaining tag, from a string and trims the result.
 */
package com.drarodor.cloud2.utils;

import java.util.regex.Pattern;

/**
 * HTML 文本处理
 */
public class HtmlTextUtils {

    private static final String REGEX_SCRIPT = "<script[^>]*?>[\\s\\S]*?<\\/script>";
    private static final String REGEX_STYLE = "<style[^>]*?>[\\s\\S]*?<\\/style>";
    private static final String REGEX_HTML = "<[^>]+>";

    /**
     * 去掉脚本、样式和所有HTML标签，只留文字
     */
    public static String delHTMLTag(String htmlStr) {
        if (htmlStr == null) {
            return "";
        }
        // Script and style blocks are removed together with their contents before the generic tag
        // pass, which would otherwise leave their inner text behind. The reluctant quantifier
        // stops at the first closing tag, so "<p>a</p><script>x</script>" becomes "a".
        htmlStr = Pattern.compile(REGEX_SCRIPT, Pattern.CASE_INSENSITIVE).matcher(htmlStr).replaceAll("");
        htmlStr = Pattern.compile(REGEX_STYLE, Pattern.CASE_INSENSITIVE).matcher(htmlStr).replaceAll("");
        htmlStr = Pattern.compile(REGEX_HTML, Pattern.CASE_INSENSITIVE).matcher(htmlStr).replaceAll("");
        return htmlStr.trim();
    }
}
