/*
 * Every getter first checks the container for null and then hands off to org.json's opt methods,
 * which return a fallback instead of throwing for a missing key or a wrong type; only the two
 * string parsers catch JSONException.
 */
package com.drarodor.cloud2.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * org.json 取值工具。取不到值时不抛异常：字符串返回 ""，数值返回 0，布尔返回 false，对象和数组返回 null。
 */
public class JsonUtil {

    // 字符串转JSONObject，无法解析时返回null
    public static JSONObject convertJsonObj(String jsonStr) {
        if (jsonStr == null) {
            return null;
        }
        try {
            return new JSONObject(jsonStr);
        } catch (JSONException e) {
            return null;
        }
    }

    // 取数组中第index个对象
    public static JSONObject convertJsonObj(JSONArray jsonArray, int index) {
        if (jsonArray == null) {
            return null;
        }
        // optJSONObject returns null both for an index out of range and for an element that is not
        // an object.
        return jsonArray.optJSONObject(index);
    }

    // 字符串转JSONArray，无法解析时返回null
    public static JSONArray convertJsonArry(String jsonStr) {
        if (jsonStr == null) {
            return null;
        }
        try {
            return new JSONArray(jsonStr);
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONArray convertJsonArry(JSONObject jsonObj, String key) {
        if (jsonObj == null) {
            return null;
        }
        return jsonObj.optJSONArray(key);
    }

    public static JSONObject getJsonObj(JSONObject jsonObj, String key) {
        if (jsonObj == null) {
            return null;
        }
        return jsonObj.optJSONObject(key);
    }

    // key不存在或值为null时返回""
    public static String getStr(JSONObject jsonObj, String key) {
        // isNull is true for a missing key and for JSON null, so neither yields the text "null"; a
        // non-string value is converted, e.g. 12 gives "12".
        if (jsonObj == null || key == null || jsonObj.isNull(key)) {
            return "";
        }
        return jsonObj.optString(key, "");
    }

    public static int getInt(JSONObject jsonObj, String key) {
        if (jsonObj == null) {
            return 0;
        }
        // optInt also coerces numeric strings, so "12" gives 12; a non-numeric value gives 0, the
        // same as a missing key.
        return jsonObj.optInt(key, 0);
    }

    public static long getLong(JSONObject jsonObj, String key) {
        if (jsonObj == null) {
            return 0L;
        }
        return jsonObj.optLong(key, 0L);
    }

    public static double getDouble(JSONObject jsonObj, String key) {
        if (jsonObj == null) {
            return 0;
        }
        return jsonObj.optDouble(key, 0);
    }

    public static boolean getBoolean(JSONObject jsonObj, String key) {
        if (jsonObj == null) {
            return false;
        }
        return jsonObj.optBoolean(key, false);
    }
}
