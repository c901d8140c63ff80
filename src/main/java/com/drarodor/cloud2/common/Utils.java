package com.drarodor.cloud2.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组装请求与应答用的JSON。
 */
public class Utils {

    /**
     * 应答格式：{"code":code,"messageOut":msg}
     */
    public static String GetCodeJSONString(String code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("messageOut", msg);
        } catch (JSONException e) {
            LogUtil.e(e.toString());
        }
        return json.toString();
    }

    /**
     * 服务调用格式：{"nameSpace":nameSpace,"methodName":methodName,"args":args}
     */
    public static JSONObject GetCallJSONString(String nameSpace, String methodName, JSONObject args) {
        JSONObject json = new JSONObject();
        try {
            json.put("nameSpace", nameSpace);
            json.put("methodName", methodName);
            json.put("args", args);
        } catch (JSONException e) {
            LogUtil.e(e.toString());
        }
        return json;
    }
}
