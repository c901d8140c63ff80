/*
 * Static string helpers: a digit check and digit parsing used together by isIP, substring
 * extraction, whitespace and dot removal, and lookups that turn status, card, period and weekday
 * codes into Chinese labels. weekStr feeds resultStr. The lookups return an empty string for codes
 * they do not know.
 */
package com.drarodor.cloud2.common;

import com.drarodor.cloud2.config.HospitalConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringAction {

    /**
     * Accepts only ASCII digits 0-9, with no sign, point or spaces. Null and empty give false;
     * "042" is true and "-1" is false.
     */
    public static boolean IsNumber(String strText) {
        boolean result = false;
        if (strText != null && strText.length() > 0) {
            result = true;
            char[] ch = strText.toCharArray();
            for (int i = 0; i < strText.length(); i++) {
                if (ch[i] < '0' || ch[i] > '9') {
                    return false;
                }
            }
        }
        return result;
    }

    /**
     * Non-digit characters are skipped rather than rejected, so "a1b2" gives 12 and null or empty
     * gives 0.
     */
    public static int toNumber(String strText) {
        int number = 0;
        if (strText != null && strText.length() > 0) {
            char[] ch = strText.toCharArray();
            for (int i = 0; i < strText.length(); i++) {
                if (ch[i] >= '0' && ch[i] <= '9') {
                    number *= 10;
                    number += ch[i] - '0';
                }
            }
        }
        return number;
    }

    public static boolean isIP(String strText) {
        boolean result = false;
        if (strText != null) {
            String[] lsItem = strText.trim().split("\\.", -1);
            if (lsItem != null && lsItem.length == 4) {
                result = true;
                for (String item : lsItem) {
                    if (!IsNumber(item) || toNumber(item) > 255) {
                        return false;
                    }
                }
            }
        }
        return result;
    }

    public static String findBetween(String strSrc, String strFrom, String strTo) {
        int iFrom = 0;
        int iTo = 0;

        // Tracing findBetween("[ab]", "[", "]"): iFrom becomes 1 and iTo 3, returning "ab". It
        // returns null when strFrom is absent, strTo does not follow it, or nothing lies between
        // them; strSrc must not be null.
        iFrom = strSrc.indexOf(strFrom);
        if (iFrom >= 0) {
            iFrom += strFrom.length();
            iTo = strSrc.indexOf(strTo, iFrom);
            if (iTo > iFrom) {
                return strSrc.substring(iFrom, iTo);
            }
        }
        return null;
    }

    public static String trim(String sText) {
        if (sText != null) {
            return sText.trim();
        }
        return null;
    }


    public static String resultStr(StringBuilder input) {
        if (input != null) {
            StringBuilder result = new StringBuilder();
            // Each character is a 0-based weekday code, so "02" produces "可预约:周一 周三 " with a
            // trailing space. An empty builder yields "".
            char[] chars = input.toString().toCharArray();
            if (chars.length > 0) {
                result.append("可预约:");
                for (int i = 0; i < chars.length; i++) {
                    result.append("周");
                    result.append(weekStr(chars[i]) + " ");
                }
            }
            return result.toString();
        }
        return null;
    }

    public static String getschstate(String input) {
        if (input != null) {
            // A 0 anywhere wins. Otherwise, 1 together with 2 gives 2, 1 alone gives 1, and
            // neither digit gives 2. Null input gives "".
            if (input.contains("0")) {
                return "0";
            } else if (input.contains("1")) {
                if (input.contains("2")) {
                    return "2";
                } else {
                    return "1";
                }
            } else {
                return "2";
            }
        }
        return "";
    }

    static String weekStr(char a_index) {
        String str = "";
        // This is 0-based: '0' is 一 through '6' 日, unlike the 1-based findWeekByCode; any other
        // character gives "".
        if (a_index == '0') {
            str = "一";
        } else if (a_index == '1') {
            str = "二";
        } else if (a_index == '2') {
            str = "三";
        } else if (a_index == '3') {
            str = "四";
        } else if (a_index == '4') {
            str = "五";
        } else if (a_index == '5') {
            str = "六";
        } else if (a_index == '6') {
            str = "日";
        }
        return str;
    }

    /**
     * @param htmlStr
     * @return 去除空白字符和点号
     */
    public static String delHTMLTag2(String htmlStr) {
        String regEx_space = "\\s*"; // 定义空格回车换行符
        String regEx_point = "[.]*"; // 定义点号

        // After both passes every whitespace character and every '.' is gone, so " a. b\n" becomes
        // "ab". CASE_INSENSITIVE changes nothing for these patterns, and null input throws from
        // matcher.
        Pattern p_space = Pattern.compile(regEx_space, Pattern.CASE_INSENSITIVE);
        Matcher m_space = p_space.matcher(htmlStr);
        htmlStr = m_space.replaceAll(""); // 过滤空格回车标签

        Pattern p_point = Pattern.compile(regEx_point, Pattern.CASE_INSENSITIVE);
        Matcher m_point = p_point.matcher(htmlStr);
        htmlStr = m_point.replaceAll(""); // 过滤点号

        htmlStr = htmlStr.trim();
        return htmlStr;
    }


    public static String getStateName(String stateCode, String judgeDate) {
        String stateName = "";
        // judgeDate 1 overrides the state code. State codes are mapped only when judgeDate is 0,
        // and any other combination returns "".
        if ("1".equals(judgeDate)) {
            return "已过号";
        }
        if ("0".equals(judgeDate)) {
            if ("0".equals(stateCode) || "5".equals(stateCode)) {
                return "已挂号";
            }
            if ("1".equals(stateCode)) {
                return "未付费";
            }
            if ("2".equals(stateCode)) {
                return "支付失败";
            }
            if ("3".equals(stateCode) || "4".equals(stateCode) || "6".equals(stateCode)) {
                return "已退号";
            }
        }
        return stateName;
    }

    public static String getCardNameById(String id) {
        if ("1".equals(id)) {
            return "就诊卡";
        }
        if ("2".equals(id)) {
            return "健康卡";
        }
        if ("3".equals(id)) {
            return "病历ID";
        }
        return "";
    }

    public static String getAmPm(String id) {
        if ("1".equals(id)) {
            return "上午";
        }
        if ("2".equals(id)) {
            return "下午";
        }
        if ("3".equals(id)) {
            return "白天";
        }
        if ("4".equals(id)) {
            return "夜间";
        }
        if ("5".equals(id)) {
            // Code 5 depends on HospitalConfig.isJkgy(): it gives 全天 when that is true and 昼夜
            // otherwise.
            if (HospitalConfig.isJkgy()) {
                return "全天";
            }
            return "昼夜";
        }
        return "";
    }

    public static String findWeekByCode(String week) {
        // This is 1-based: "1" is 周一 through "7" 周日.
        if ("1".equals(week)) {
            return "周一";
        }
        if ("2".equals(week)) {
            return "周二";
        }
        if ("3".equals(week)) {
            return "周三";
        }
        if ("4".equals(week)) {
            return "周四";
        }
        if ("5".equals(week)) {
            return "周五";
        }
        if ("6".equals(week)) {
            return "周六";
        }
        if ("7".equals(week)) {
            return "周日";
        }
        return "";
    }
}
