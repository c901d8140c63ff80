package com.drarodor.cloud2.quickpay;

import android.content.Context;

import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.Md5Encrypt;
import com.drarodor.cloud2.config.HospitalConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 快付宝接入参数与签名。地址、合作方号、访问令牌、医院编码和签名密钥是接入时分配的配置值，这里为占位值。
 */
public class QuickPayUtil {

    private static final String URL = "https://quickpay.example/api";
    private static final String PARTNER = "CHANGEME";
    private static final String ACCESS_TOKEN = "CHANGEME";
    private static final String HOS_CODE = "CHANGEME";
    private static final String SIGN_KEY = "CHANGEME";

    // 支付结果：成功
    private static final String RESULT_STATUS_SUCCESS = "9000";

    private static QuickPayUtil instance;

    private QuickPayUtil() {
    }

    public static QuickPayUtil getInstance() {
        if (instance == null) {
            instance = new QuickPayUtil();
        }
        return instance;
    }

    public String getUrl() {
        // 设置 hosws.baseUrl 时（本机的后台替身）使用该主机上的快付宝地址
        return System.getProperty("hosws.baseUrl") == null ? URL : HospitalConfig.getBaseUrlHead().replace("/hosws/", "/quickpay");
    }

    public String getPartner() {
        return PARTNER;
    }

    public String getAccessToken() {
        return ACCESS_TOKEN;
    }

    public String getHosCode() {
        return HOS_CODE;
    }

    /**
     * 签名：参数按key升序拼成 key=value&...，末尾加 key=密钥，取MD5并转大写
     */
    public String getSign(JSONObject args) {
        List<String> keys = new ArrayList<String>();
        Iterator<String> it = args.keys();
        while (it.hasNext()) {
            keys.add(it.next());
        }
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(key).append('=').append(args.opt(key)).append('&');
        }
        sb.append("key=").append(SIGN_KEY);
        return Md5Encrypt.md5(sb.toString()).toUpperCase();
    }

    /**
     * 快付宝应用返回的支付结果是否为成功
     */
    public static boolean isPay(Context context, String resultStatus) {
        return RESULT_STATUS_SUCCESS.equals(resultStatus);
    }

    /**
     * 快付宝接口格式的错误应答：{"code":code,"message":msg}
     */
    public static String GetCodeJSONString(int code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("message", msg);
        } catch (JSONException e) {
            LogUtil.e(e.toString());
        }
        return json.toString();
    }
}
