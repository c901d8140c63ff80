/*
 * Sends the app's requests to its back-end services over Apache HttpClient and turns the replies
 * into JSON. Most failures are caught and logged, and the caller gets a fallback value instead.
 * There are four paths. getDataIgnoreType, getData and getSoapData post a SOAP envelope to a
 * service address held in encrypted form. getDataOfPost, getPostData and getPostDataFinally post a
 * signed JSON body to HospitalConfig's base URL plus a funcode. getDataOfPostQuickPay and
 * getPostDataQuickPay post JSON to the quick-pay service, and getDataOfGet with GetDataTask issues
 * a plain GET. The signed calls share state through SaveDataGlobal (token, sysCode, hosId,
 * credentials), and getPostData first renews an expired token through funcode 100102.
 */
package com.drarodor.cloud2.common;

import android.content.Context;
import android.text.TextUtils;

import com.drarodor.cloud2.activity.multiregion.GetLatestTokenUtils;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.quickpay.QuickPayUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能：前台数据交换类，负责IO数据交换工作
 */
public class DataExchangeUtil {

    /**
     * Timeout in milliseconds (60 000, one minute), used for both the socket read and the
     * connection setup on every client created in this class.
     */
    private static final int TIME_OUT = 60 * 1000;


    /**
     * Service types. getSoapData also uses the type as the SOAP operation element n0:<type>. Only
     * PC2 adds a token element, and only MT skips DES encryption of the payload in getData.
     */
    public static final String TYPE_MT = "MT";
    public static final String TYPE_PC2 = "PC2";

    /**
     * Service address in encrypted form. getSoapData decrypts it with DESUtil.decryptDES on every
     * call and uses the result both as the POST URL and as the SOAPAction header.
     */
    private static final String APP_KEY = "kE7OZ8Nj50x4LzP/Y9XxkQ1HBrnR7Sg87ZypBPsBB9wDxpTNNvjj71C36b4z wA1n";
    /**
     * Namespace bound to the n0 prefix on the SOAP operation element.
     */
    private static final String NAMESPACE = "http://ws.service.example/";
    public static Context context;


    // 发送请求，获取返回的数据
    public static JSONObject getDataIgnoreType(String type, String nameSpace,
                                               String methodName, JSONObject jsonObj) {
        // Both branches build the call JSON with Utils.GetCallJSONString and differ only in the
        // token. PC2 passes the stored token (empty string if none was saved); other types pass
        // null, because getSoapData writes a token element only for PC2. If building the call JSON
        // throws, the exception is logged and null is returned, while failures inside getData give
        // an empty JSONObject.
        JSONObject obj = null;
        try {
            if ("PC2".equals(type)) {

                obj = getData(type, methodName, Utils
                                .GetCallJSONString(nameSpace, methodName, jsonObj)
                                .toString(),
                        SaveDataGlobal.getString("token", ""));
            } else {
                obj = getData(type, methodName, Utils
                                .GetCallJSONString(nameSpace, methodName, jsonObj)
                                .toString(),
                        null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }

    /**
     * 业务交互统一采用POST方式
     *
     * @param funcode
     * @param jsonStr
     * @param token
     * @return
     */
    public static JSONObject getDataOfPost(String funcode, String jsonStr, String token) {
        // Parses jsonStr into the args object, sends it through getPostData with the token stored
        // under "token" in SaveDataGlobal, and parses the reply. A malformed jsonStr or a non-JSON
        // reply throws JSONException, which is logged, and the caller gets an empty JSONObject
        // rather than null.
        JSONObject result = null;
        try {
            JSONObject jObj = new JSONObject(jsonStr);
            token = SaveDataGlobal.getString("token", null);
            String returnval = getPostData(funcode, token, jObj);
            result = new JSONObject(returnval);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (result == null) {
            result = new JSONObject();
        }
        return result;
    }

    /**
     * 快捷支付请求，采用POST方式
     *
     * @param funcode
     * @param jsonStr
     * @return
     */
    public static JSONObject getDataOfPostQuickPay(String funcode, String jsonStr) {
        // Parses the string from getPostDataQuickPay. If it cannot be parsed, the JSONException is
        // logged and an empty JSONObject is returned, so the result is never null.
        JSONObject result = null;
        try {
            String returnval = getPostDataQuickPay(funcode, jsonStr);
            result = new JSONObject(returnval);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (result == null) {
            result = new JSONObject();
        }
        return result;
    }

    /**
     * Parses the body from GetDataTask. When the GET fails, GetDataTask returns its plain-text
     * failure message, which is not JSON. new JSONObject then throws, and the result is an empty
     * JSONObject.
     */
    public static JSONObject getDataOfGet(String queryUrl, String funcode,
                                          String tempParam) {
        JSONObject result = null;
        try {
            String json = GetDataTask(queryUrl, funcode, tempParam);
            result = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (result == null) {
            result = new JSONObject();
        }
        return result;
    }

    /**
     * Encrypts the payload with DESUtil.encryptDES for every type except MT, posts it through
     * getSoapData and parses the extracted JSON. Any exception, an encryption failure included, is
     * logged and an empty JSONObject is returned, so the result is never null.
     */
    private static JSONObject getData(String type, String methodName,
                                      String jsonstr, String token) {
        String resultStr;
        JSONObject result = null;
        try {
            //非MT的类型，需要走加密逻辑
            if (!TYPE_MT.equals(type)) {
                jsonstr = DESUtil.encryptDES(jsonstr);
            }
            resultStr = getSoapData(type, jsonstr, token);
            result = new JSONObject(resultStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null) {
            result = new JSONObject();
        }
        return result;
    }

    /**
     * 以SOAP方式提交请求，返回结果中的JSON部分
     *
     * @param type
     * @param json_str
     * @param token_str
     * @return
     */
    public static String getSoapData(String type, String json_str,
                                     String token_str) {
        // Returns the JSON text carried in the SOAP reply. It returns the 0002 error JSON instead
        // when the address decrypts to empty, the status is neither 200 nor 206, the body is
        // missing, the text lacks braces, or any exception is thrown.
        LogUtil.i("最终调用 getSoapData type=" + type + " json_str=" + json_str);
        String SOAP_ACTION;
        InputStream in = null;
        ByteArrayOutputStream baos = null;
        // Fallback result, replaced only after a successful extraction.
        String jsonStr = Utils.GetCodeJSONString(
                "0002", "请求数据失败，请稍后重试");

        HttpPost post = null;
        HttpClient client = null;
        try {
            // 服务地址以加密形式保存
            SOAP_ACTION = new String(DESUtil.decryptDES(APP_KEY));
            // An address that decrypts to an empty string skips the request entirely, and the
            // fallback is returned.
            if (!TextUtils.isEmpty(SOAP_ACTION)) {
                // A new client is made for each call. Its connection manager is shut down in the
                // finally block, so no connection outlives the call.
                client = new DefaultHttpClient();
                client.getParams().setIntParameter("http.socket.timeout",
                        TIME_OUT);
                client.getParams().setIntParameter(
                        "http.connection.timeout", TIME_OUT);
                client.getParams().setParameter("http.protocol.content-charset",
                        "UTF-8");

                post = new HttpPost(SOAP_ACTION);
                // Headers follow a kSOAP client: the SOAPAction is the service address itself and
                // the body is sent as text/xml.
                post.addHeader("User-Agent", "kSOAP/2.0");
                post.addHeader("SOAPAction", SOAP_ACTION);
                post.addHeader("Content-Type", "text/xml");
                post.addHeader("Connection", "close");
                post.addHeader("Accept-Encoding", "gzip");

                // The tree serializes to v:Envelope with the i, d, c and v namespace prefixes. It
                // holds an empty v:Header and a v:Body whose single child is n0:<type> (id o0,
                // c:root 1). That child contains a jsonstr string element and, for PC2 only, a
                // token string element.
                xmlNode root = new xmlNode(); // Envelope
                xmlNode body = null; // type
                xmlNode data1 = new xmlNode(); // jsonstr
                attrNode type1 = new attrNode("i:type", "d:string"); // type属性

                data1.addAttrdNode(type1);
                data1.setTag("jsonstr");
                data1.setText(json_str);

                xmlNode param = null; // 请求参数
                // For types other than PC2, token_str is ignored and no token element is written.
                if ("PC2".equals(type)) {
                    // token
                    param = new xmlNode();
                    attrNode ptype = new attrNode("i:type", "d:string");
                    param.addAttrdNode(ptype);
                    param.setTag("token");
                    param.setText(token_str);
                }

                // 公用部分
                attrNode xmlns = new attrNode("xmlns:n0",
                        NAMESPACE);
                attrNode id = new attrNode("id", "o0");
                attrNode root_a = new attrNode("c:root", "1");
                body = new xmlNode();
                body.setTag("n0:" + type);
                body.addAttrdNode(xmlns);
                body.addAttrdNode(id);
                body.addAttrdNode(root_a);

                // jsonstr is always the first child of the operation element; token follows it
                // when present.
                body.addChildNode(data1);
                if (param != null) {
                    body.addChildNode(param);
                }
                xmlNode header = new xmlNode();
                header.setTag("v:Header");

                xmlNode body1 = new xmlNode();
                body1.setTag("v:Body");
                body1.addChildNode(body);

                // 拼接root
                root.setTag("v:Envelope");
                attrNode xmlns_i = new attrNode("xmlns:i",
                        "http://www.w3.org/2001/XMLSchema-instance");
                attrNode xmlns_d = new attrNode("xmlns:d",
                        "http://www.w3.org/2001/XMLSchema");
                attrNode xmlns_c = new attrNode("xmlns:c",
                        "http://schemas.xmlsoap.org/soap/encoding/");
                attrNode xmlns_v = new attrNode("xmlns:v",
                        "http://schemas.xmlsoap.org/soap/envelope/");
                root.addAttrdNode(xmlns_i);
                root.addAttrdNode(xmlns_d);
                root.addAttrdNode(xmlns_c);
                root.addAttrdNode(xmlns_v);

                root.addChildNode(header);
                root.addChildNode(body1);
                String xmlStr = root.createXML();
                post.setEntity(new StringEntity(xmlStr, "UTF-8"));
                // execute blocks for up to TIME_OUT to connect and again for each socket read.
                HttpResponse response = client.execute(post);

                if (response != null) {
                    int code = response.getStatusLine().getStatusCode();
                    LogUtil.i("服务器返回code:" + code + " response=" + response);
                    // 206 is accepted as success along with 200; any other status keeps the
                    // fallback.
                    if (code == 200 || code == 206) {
                        HttpEntity entity = response.getEntity();
                        if (entity != null) {
                            in = entity.getContent();
                            byte[] buffer = new byte[4096];
                            baos = new ByteArrayOutputStream();
                            int len = 0;
                            while ((len = in.read(buffer)) != -1) {
                                baos.write(buffer, 0, len);
                            }
                            String str = new String(baos.toByteArray());
                            LogUtil.i("最终结果替换前str=" + str);
                            // Escaped quotes are turned back into literal quote characters before
                            // the text is parsed, so the JSON inside the SOAP text has real
                            // quotes.
                            str = str.replaceAll("&quot;", "\"");

                            // The reply is parsed with xmlParser and written back out with
                            // createXML, and the JSON is cut from that text. A parse failure
                            // reaches the generic catch and keeps the fallback.
                            xmlNode xmlNode = xmlParser.parserXML(str, "UTF-8");
                            String str1 = xmlNode.createXML();
                            LogUtil.i("最终结果截取前  jsonStr =" + str1);
                            // 截取第一个"{"到最后一个"}"之间的JSON
                            if (str1.contains("{") && str1.contains("}")) {
                                jsonStr = str1.substring(str1.indexOf("{"),
                                        str1.lastIndexOf("}") + 1);
                            }
                        }
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LogUtil.i("UnsupportedEncodingException  " + e.toString());
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            LogUtil.i("ClientProtocolException  " + e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.i("IOException  " + e.toString());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            LogUtil.i("IllegalStateException  " + e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i("其他Exception  " + e.toString());
        } finally {
            // Streams are closed and the client is shut down whether or not the request succeeded;
            // close failures are only logged.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.i("inputStream.close() IOException "
                            + e.toString());
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.i("baos.close() IOException " + e.toString());
                }
            }
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        LogUtil.i("调用方法结束前  jsonStr =" + jsonStr);
        return jsonStr;
    }


    /**
     * @param funcode
     * @param token
     * @param json
     * @return
     */
    public static String getPostData(String funcode, String token, JSONObject json) {

        //判断token时间，过期重新获取
        if (!funcode.equals("100102") && GetLatestTokenUtils.ifTokenExpire()) {
            // Refresh path, taken when the stored token has expired and the call is not itself the
            // 100102 token request. Excluding 100102 stops the nested getDataOfPost below from
            // re-entering this refresh. The stored token is cleared first, so if the refresh fails
            // the request goes ahead with an empty token.
            JSONObject jsonobj = new JSONObject();
            SaveDataGlobal.putString("token", "");
            try {
                jsonobj.put("authCode", SaveDataGlobal.getString("sysCode", null));
                // The password sent is Base64 of MD5 of MD5 of the saved authPsw; authCode is the
                // saved sysCode.
                jsonobj.put("password",
                        Base64Util.encode(MD5.getMD5(MD5.getMD5(SaveDataGlobal.getString("authPsw", null)))));
                // The data object of the 100102 reply supplies the new token, timeout and
                // connTime, which are saved to SaveDataGlobal for later calls.
                JSONObject data = JsonUtil.getJsonObj(getDataOfPost("100102", jsonobj.toString(), ""), "data");
                String tokens = JsonUtil.getStr(data, "token");
                String timeout = JsonUtil.getStr(data, "timeout");
                String connTime = JsonUtil.getStr(data, "connTime");
                SaveDataGlobal.putString("token", tokens);
                SaveDataGlobal.putString("timeout", timeout);
                SaveDataGlobal.putString("connTime", connTime);
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
            // Re-read so the request below uses the refreshed token, or the empty string if none
            // was obtained.
            token = SaveDataGlobal.getString("token", "");
        }

        // When no refresh was needed, the caller's token is passed through unchanged.
        return getPostDataFinally(funcode, token, json);

    }

    /**
     * @param askSecondUrl
     * @param json
     * @return
     */
    public static String getPostDataQuickPay(String askSecondUrl, String json) {
        // Posts the JSON body to QuickPayUtil's base URL followed by askSecondUrl, with
        // accessToken, partner and a constant version header. It returns the raw body on status
        // 200. Any other status, a missing body or an exception leaves the -999 error string.
        String returnStr = QuickPayUtil.GetCodeJSONString(-999, "请求数据失败，请稍后重试");
        InputStream in = null;
        ByteArrayOutputStream baos = null;

        String basicURL = QuickPayUtil.getInstance().getUrl();
        // The client comes from HttpClientHelper rather than a plain DefaultHttpClient; the same
        // timeouts and charset are applied to it.
        HttpClient client = HttpClientHelper.getNewHttpClient();
        client.getParams().setIntParameter("http.socket.timeout", TIME_OUT);
        client.getParams().setIntParameter("http.connection.timeout", TIME_OUT);
        client.getParams().setParameter("http.protocol.content-charset",
                "UTF-8");
        String postURL = basicURL + askSecondUrl;
        HttpPost post = new HttpPost(postURL);
        //header内容
        post.addHeader("accessToken", QuickPayUtil.getInstance().getAccessToken());
        post.addHeader("Content-Type", "application/json");
        post.addHeader("version", "1.1");//恒定值
        post.addHeader("partner", QuickPayUtil.getInstance().getPartner());
        try {
            HttpEntity entity = null;
            post.setEntity(new StringEntity(json, "UTF-8"));
            HttpResponse response = client.execute(post);
            if (response != null) {
                int code = response.getStatusLine().getStatusCode();
                if (code == 200) {
                    entity = response.getEntity();
                    if (entity != null) {
                        in = entity.getContent();
                        byte[] buffer = new byte[4096];
                        baos = new ByteArrayOutputStream();
                        int len = 0;
                        while ((len = in.read(buffer)) != -1) {
                            baos.write(buffer, 0, len);
                        }
                        returnStr = new String(baos.toByteArray());
                    }
                }

            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LogUtil.i("UnsupportedEncodingException  " + e.toString());
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            LogUtil.i("ClientProtocolException  " + e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.i("IOException  " + e.toString());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            LogUtil.i("IllegalStateException  " + e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i("其他Exception  " + e.toString());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.i("inputStream.close() IOException "
                            + e.toString());
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.i("baos.close() IOException " + e.toString());
                }
            }
            // The client is created before the try, so it is never null here and is shut down
            // unconditionally.
            client.getConnectionManager().shutdown();
        }

        return returnStr;
    }

    /**
     * Wraps the business arguments in a signed body and POSTs it to HospitalConfig's base URL
     * followed by the funcode. The body is {"captcha": token, "sign": ..., "args": json,
     * "funcode": funcode}, plus a top-level sysCode for funcodes accepted by isHealth; captcha is
     * left out when token is empty. The caller's json object is changed in place (sysCode and
     * hosId). Returns the raw body on status 200, otherwise the 0002 error JSON.
     */
    public static String getPostDataFinally(String funcode, String token, JSONObject json) {

        String returnStr = Utils.GetCodeJSONString(
                "0002", "请求数据失败，请稍后重试");
        InputStream in = null;
        ByteArrayOutputStream baos = null;
        String basicURL = HospitalConfig.getBaseUrl();
        HttpClient client = new DefaultHttpClient();
        client.getParams().setIntParameter("http.socket.timeout", TIME_OUT);
        client.getParams().setIntParameter("http.connection.timeout", TIME_OUT);
        client.getParams().setParameter("http.protocol.content-charset",
                "UTF-8");
        String postURL = basicURL + funcode;
        HttpPost post = new HttpPost(postURL);
        post.addHeader("Content-Type", "application/json");

        JSONObject paramJson = new JSONObject();

        //token作为一个签名参数
        long timer = System.currentTimeMillis();
        // The signature input is MD5(token + time) followed by the same millisecond time in clear.
        // Example: token abc and time 123 give MD5("abc123") followed by "123". A null token is
        // concatenated as the text null.
        String keySign = MD5.getMD5(token + timer) + timer;
        String sysCode = SaveDataGlobal.getString("sysCode", "");
        SaveDataGlobal.getString("patientId", "");
        try {
            HttpEntity httpentity = null;
            String sign = "";

            // The signature string is DES-encrypted with a fixed key, and spaces are stripped from
            // the result when it is put into the body.
            sign = DESUtil.enCrypto(keySign, "CHANGEME");

            // Health funcodes carry sysCode next to args. All others carry it inside args, where
            // an existing 3001001 is kept and any other value, or none, is replaced by the stored
            // sysCode.
            if(isHealth(funcode)){//sysCode放在外层参数中
                paramJson.put("sysCode", sysCode);
            }else {
                String sys = JsonUtil.getStr(json, "sysCode");
                if(StringUtil.isNotEmpty(sys) && sys.equals("3001001")){
                    json.put("sysCode", "3001001");
                }else{
                    json.put("sysCode", sysCode);
                }
            }
            String hosId = JsonUtil.getStr(json, "hosId");
            // A hosId already present in args wins; only an empty or missing one is filled from
            // the stored value.
            if(TextUtils.isEmpty(hosId)){//补充hosId值
                hosId = SaveDataGlobal.getString("hosId", "");
                json.put("hosId", hosId);
            }
            if(StringUtil.isNotEmpty(token)){
            	paramJson.put("captcha", token);
            }
            paramJson.put("sign", sign.replace(" ", ""));//密钥签名
            paramJson.put("args", json);
            paramJson.put("funcode", funcode);

            LogUtil.i("phs_", "url = " + "\n" + postURL + "\n" + "funcode = " + funcode);
            post.setEntity(new StringEntity(paramJson.toString(), "UTF-8"));
            HttpResponse response = client.execute(post);
            if (response != null) {
                int code = response.getStatusLine().getStatusCode();
                if (code == 200) {
                    httpentity = response.getEntity();
                    if (httpentity != null) {
                        in = httpentity.getContent();
                        byte[] buffer = new byte[4096];
                        baos = new ByteArrayOutputStream();
                        int len = 0;
                        while ((len = in.read(buffer)) != -1) {
                            baos.write(buffer, 0, len);
                        }
                        returnStr = new String(baos.toByteArray());
                        LogUtil.i("phs_", "result = " + "\n" + returnStr);
                    }
                }

            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LogUtil.i("UnsupportedEncodingException  " + e.toString());
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            LogUtil.i("ClientProtocolException  " + e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.i("IOException  " + e.toString());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            LogUtil.i("IllegalStateException  " + e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i("其他Exception  " + e.toString());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.i("inputStream.close() IOException "
                            + e.toString());
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.i("baos.close() IOException " + e.toString());
                }
            }
            client.getConnectionManager().shutdown();
        }

        return returnStr;
    }

    /**
     * @param funcode
     * @return
     */
    private static boolean isHealth(String funcode){
        // True only for the funcodes listed, 101501 through 101515, 101520 and 101521. A null
        // funcode returns false, because each comparison calls equals on the literal.
        if("101501".equals(funcode) ||
                "101502".equals(funcode) ||
                "101503".equals(funcode) ||
                "101504".equals(funcode) ||
                "101505".equals(funcode) ||
                "101506".equals(funcode) ||
                "101507".equals(funcode) ||
                "101508".equals(funcode) ||
                "101509".equals(funcode) ||
                "101510".equals(funcode) ||
                "101511".equals(funcode) ||
                "101512".equals(funcode) ||
                "101513".equals(funcode) ||
                "101514".equals(funcode) ||
                "101515".equals(funcode) ||
                "101512".equals(funcode) ||
                "101520".equals(funcode) ||
                "101521".equals(funcode)
                ){
            return true;
        }else{
            return false;
        }
    }

    // Get
    public static String GetDataTask(String queryUrl, String funcode,
                                     String tempParam) {

        // Sends a GET to queryUrl, funcode and tempParam joined with no separator, so any slash or
        // query mark must already be in the pieces. For example, a queryUrl ending in /, funcode
        // list and tempParam ?id=1 end in /list?id=1. Returns the raw body on status 200 and the
        // fixed failure text otherwise. Exceptions, including one from a null response, are
        // logged.
        String returnStr = "获取失败";
        InputStream in = null;
        ByteArrayOutputStream baos = null;
        HttpClient client = new DefaultHttpClient();
        client.getParams().setIntParameter("http.socket.timeout", TIME_OUT);
        client.getParams().setIntParameter("http.connection.timeout", TIME_OUT);
        client.getParams().setParameter("http.protocol.content-charset",
                "UTF-8");
        String getURL = queryUrl + funcode + tempParam;
        HttpGet httpget = new HttpGet(getURL);
        try {
            HttpResponse response = client.execute(httpget);
            int code = response.getStatusLine().getStatusCode();
            if (code == 200) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    in = entity.getContent();
                    byte[] buffer = new byte[4096];
                    baos = new ByteArrayOutputStream();
                    int len = 0;
                    while ((len = in.read(buffer)) != -1) {
                        baos.write(buffer, 0, len);
                    }
                    returnStr = new String(baos.toByteArray());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i("GetDataTask Exception  " + e.toString());
        } finally {
            // The client's connections are shut down on every path, success or failure.
            client.getConnectionManager().shutdown();
        }
        return returnStr;
    }

}
