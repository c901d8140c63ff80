package com.baidu.platform.comapi.a;

import com.baidu.mapapi.http.HttpClient;

/**
 * Stand-in for the Baidu map SDK-internal class that the app's class b calls back into:
 * the result callback type and the converter of a response string.
 */
public class a {
    public interface a_2 {
        void a(HttpClient.HttpStateError error);

        void a(String result);
    }

    static String access$9300(a outer, String result) {
        return result;
    }
}
