/*
 * Null-tolerant helpers over fastjson. One method parses a string into a JSONObject; others read
 * arrays, objects or strings by key, check the response "code" and "message" fields, or bind JSON
 * text to typed lists and objects. Callers parse first and pass the resulting JSONObject, which
 * may be null, to the readers. Every method here catches Exception and returns null, "" or false
 * instead of throwing.
 */
package com.drarodor.cloud2.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class FastJsonUtils {
    /**
     * 解析Json获取JsonObject
     *
     * @param json Json字符串
     * @return 解析后的JsonObject
     */
    public static JSONObject parseJsonObject(String json) {
        JSONObject resultJsonObject = null;
        // Empty or null text and malformed JSON both give null, so callers cannot tell them apart.
        if (!TextUtils.isEmpty(json)) {
            try {
                resultJsonObject = JSON.parseObject(json);
            } catch (Exception e) {
            }

        }
        return resultJsonObject;
    }

    /**
     * 从JsonObject中获取指定名称的对象，若不存在返回null
     *
     * @return 未找到对象返回null
     */
    public static JSONArray getJsonArray(String key, JSONObject jsonObject) {
        JSONArray resultJsonArray = null;
        try {
            if (jsonObject == null || TextUtils.isEmpty(key)) {
                return null;
            }
            // A missing key gives null, and any conversion error raised by getJSONArray is caught
            // and also gives null.
            if (jsonObject.containsKey(key)) {
                resultJsonArray = jsonObject.getJSONArray(key);
            }
        } catch (Exception e) {
        }

        return resultJsonArray;
    }

    /**
     * 从JsonObject中获取指定名称的对象，解析为JsonObject
     *
     * @param key 需要获取字段的key
     * @return 未找到对象返回null
     */
    public static JSONObject getJsonObject(String key, JSONObject jsonObject) {
        JSONObject resultJsonObject = null;
        try {
            if (jsonObject == null || TextUtils.isEmpty(key)) {
                return null;
            }
            if (jsonObject.containsKey(key)) {
                resultJsonObject = jsonObject.getJSONObject(key);
            }
        } catch (Exception e) {
        }

        return resultJsonObject;
    }

    /**
     * 从JsonObject中获取指定名称的Value，若不存在返回""
     *
     * @return 未找到对象返回""
     */
    public static String getString(String key, JSONObject jsonObject) {
        String value = "";
        try {
            if (jsonObject == null || TextUtils.isEmpty(key)) {
                return "";
            }
            if (jsonObject.containsKey(key)) {
                // fastjson's getString turns non-string values into text, so a number 5 reads as
                // "5".
                value = jsonObject.getString(key);
            }
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * 判断请求是否成功，判断"code":"0"
     */
    public static boolean isRequestSucess(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                if (jsonObject.containsKey("code")) {
                    // Because getString converts numbers to text, both {"code":"0"} and {"code":0}
                    // count as success; a missing code or any other value gives false.
                    String code = jsonObject.getString("code");
                    if ("0".equals(code)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 从jsonObject中获取message字段
     */
    public static String getRequestMessage(JSONObject jsonObject) {
        String message = "";
        try {
            if (jsonObject != null) {
                if (jsonObject.containsKey("message")) {
                    message = jsonObject.getString("message");
                }
            }
        } catch (Exception e) {
        }
        return message;
    }

    /**
     * 将jsonArray字符串转化为List<T>
     */
    public static <T> ArrayList<T> parseArrayObj(String json, Class resultClass) {
        ArrayList<T> resultList = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                // An empty string yields null rather than an empty list, and a parse or binding
                // failure is logged and also returns null.
                resultList = (ArrayList<T>) JSON.parseArray(json, resultClass);
            } catch (Exception e) {
                Log.e("ysz", "e=" + e.getMessage());
                return null;
            }
        }

        return resultList;
    }

    /**
     * 将jsonArray转化为List<T>
     */
    public static <T> ArrayList<T> parseArrayObj(JSONArray jsonArray, Class resultClass) {
        ArrayList<T> resultList = null;
        if (jsonArray != null) {
            try {
                // The array is written back to JSON text and parsed again so fastjson can bind
                // each element to resultClass.
                resultList = (ArrayList<T>) JSON.parseArray(jsonArray.toJSONString(), resultClass);
            } catch (Exception e) {
                Log.e("ysz", "e=" + e.getMessage());
                return null;
            }

        }

        return resultList;
    }

    /**
     * 将json转化为对象
     */
    public static <T> T parseObject(String json, Class resultClass) {
        T result = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                // Returns null for empty text or when binding to resultClass fails.
                result = (T) JSON.parseObject(json, resultClass);
            } catch (Exception e) {
                Log.e("ysz", "e=" + e.getMessage());
                return null;
            }
        }
        return result;

    }
}
