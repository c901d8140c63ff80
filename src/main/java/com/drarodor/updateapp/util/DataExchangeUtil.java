/*
 * Sends JSON requests by HTTP POST to a stored base URL followed by a function code, and returns
 * the server's reply. getDataOfPost parses the caller's args into JSON, passes the stored
 * post_token as the captcha to getPostData, and parses the reply text back into a JSONObject.
 * getPostData wraps the args in an envelope holding funcode, captcha and an encrypted, timestamped
 * sign. On any network failure or non-200 status it returns the default error string from
 * Utils.GetCodeJSONString. getDataOfPost turns malformed args or a non-JSON reply into an empty
 * JSONObject.
 */
package com.drarodor.updateapp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarodor.cloud2.common.DESUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.MD5;
import com.drarodor.cloud2.common.Utils;
import com.drarodor.updateapp.common.SaveUpdateData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class DataExchangeUtil {
	public static Context context;
	private SharedPreferences sp;
	private static final int TIME_OUT = 1000*60;
	public static final String TYPE_MT = "MT";
	public static final String TYPE_MT2 = "MT2";
	public static final String TYPE_PC2 = "PC2";
	public static JSONObject getDataOfPost(String funcode,String args,String captcha){
		JSONObject json = null;
		try {
			// The args string is parsed before the request is sent, so malformed args throw
			// JSONException here and no request is made.
			json = new JSONObject(getPostData(funcode, SaveUpdateData.getString("post_token", ""), new JSONObject(args)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// json is null only when one of the two parses threw, so callers never receive null.
		json = json != null ? json : new JSONObject();
		return json;
	}
	
	/**
	 * 统一传参
	 */
	public static String getPostData(String funcode, String captcha, JSONObject json) {
		// 默认返回请求失败
		String returnStr = Utils.GetCodeJSONString("0002","请求数据失败，请稍后重试");
		InputStream inputStream = null;
		ByteArrayOutputStream baos = null;
		
		// The explicit null check below covers a stored null, which the default argument passed to
		// getString does not replace.
		String basicURL = SaveUpdateData.getString("basicURL", "http://api.example/hosws/services/f/");
		if(basicURL==null){
			basicURL = "http://api.example/hosws/services/f/";
		}
		HttpClient client = new DefaultHttpClient();
		// Both the read and connect timeouts are 60 000 ms.
		client.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, TIME_OUT);
		client.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, TIME_OUT);
		client.getParams().setParameter("http.protocol.content-charset", "UTF-8");
		// The function code is appended directly, so the base URL must end with a slash, as the
		// default does.
		String url = basicURL + funcode;
		HttpPost post = new HttpPost(url);
		post.addHeader("Content-Type", "application/json");
		post.addHeader("Connection", "close");// http请求用完释放资源
		JSONObject jsonObject = new JSONObject();
		
		long timer = System.currentTimeMillis();

		// An empty or null captcha falls back to the stored post_token.
		if (captcha == null || "".equals(captcha)) {
			captcha = SaveUpdateData.getString("post_token", "");
		}
		// The sign is the MD5 of captcha plus millis, followed by the same millis; with captcha
		// "abc" and timer 123 it is MD5("abc123") + "123".
		String sign = MD5.getMD5(captcha + timer) + timer;
		
		try {
			// The sign is DES-encrypted with a fixed key, and any spaces in the result are removed
			// before it is sent.
			sign = DESUtil.enCrypto(sign, "CHANGEME");
			jsonObject.put("funcode", funcode);
			jsonObject.put("captcha", captcha);
			jsonObject.put("sign", sign.replace(" ", ""));
			jsonObject.put("args", json);
			// 日志中只输出业务参数，不输出 captcha 与 sign
			LogUtil.e(String.valueOf(json));
			
			LogUtil.i("phs_", "url = \n" + url + "\nparams = \n"
					+ String.valueOf(json));

			post.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
			HttpResponse httpResponse = client.execute(post);
			// Only a 200 response replaces the default failure string; any other status returns
			// that string unchanged.
			if (httpResponse != null && httpResponse.getStatusLine().getStatusCode()==200) {
				HttpEntity httpentity = httpResponse.getEntity();
				if (httpentity != null) {
					inputStream = httpentity.getContent();
					byte[] buf = new byte[4096];
					int len;
					baos = new ByteArrayOutputStream();
					while ((len = inputStream.read(buf)) != -1) {
						baos.write(buf,0,len);
					}
					// The bytes are decoded with the platform default charset, not the UTF-8 used
					// for the request.
					returnStr = new String(baos.toByteArray());
					LogUtil.i("phs_", "result = \n" + returnStr);
				}
			}
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			LogUtil.i("UnsupportedEncodingException  "+e.toString());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			LogUtil.i("ClientProtocolException  "+e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.i("IOException  "+e.toString());
		} catch (IllegalStateException e) {
			e.printStackTrace();
			LogUtil.i("IllegalStateException  "+e.toString());
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.i("其他Exception  "+e.toString());
		}finally {
			if (inputStream !=null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
					LogUtil.i("inputStream.close() IOException "+e.toString());
				}
			}
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
					LogUtil.i("baos.close() IOException "+e.toString());
				}
			}
			// Each call builds its own client, so its connection manager is shut down after every
			// request.
			client.getConnectionManager().shutdown();
		}
		return returnStr;
	}
}
