/*
 * Builds a new Apache DefaultHttpClient per call, configured for HTTP/1.1 and UTF-8 content; no
 * instance is cached, so each caller owns the returned client and its connections.
 */
package com.drarodor.cloud2.common;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * 创建 HttpClient（HTTP/1.1，UTF-8）。超时由调用方设置。
 */
public class HttpClientHelper {

    public static HttpClient getNewHttpClient() {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        return new DefaultHttpClient(params);
    }
}
