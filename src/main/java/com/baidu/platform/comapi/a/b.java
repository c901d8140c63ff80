package com.baidu.platform.comapi.a;

import com.baidu.mapapi.http.HttpClient;

/**
 * Wraps the callback given at construction and forwards both outcomes to it.
 */
class b extends HttpClient.ProtoResultCallback {
    final a b;

    final a.a_2 a_7;

    b(a outer, a.a_2 callback) {
        this.b = outer;
        this.a_7 = callback;
    }

    @Override
    public void onFailed(HttpClient.HttpStateError error) {
        this.a_7.a(error);
    }

    @Override
    public void onSuccess(String result) {
        // The response string is converted through the outer instance before the callback receives
        // it.
        this.a_7.a(a.access$9300(this.b, result));
    }
}
