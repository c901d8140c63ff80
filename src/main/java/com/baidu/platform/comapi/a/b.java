/*
 * Relays an HttpClient proto-result callback: a failure passes the error straight on, while a
 * success first converts the result string through a static helper on the outer class.
 */
package com.baidu.platform.comapi.a;

import com.baidu.mapapi.http.HttpClient;

class b extends HttpClient.ProtoResultCallback {
    final a outer;

    final a.a_2 callback;

    b(a outer, a.a_2 callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void onFailed(HttpClient.HttpStateError error) {
        this.callback.a(error);
    }

    @Override
    public void onSuccess(String result) {
        this.callback.a(a.access$9300(this.outer, result));
    }
}
