package com.baidu.mapapi.http;

/** Stand-in for the Baidu map SDK's HTTP callback types, as the SDK-internal class b extends them. */
public class HttpClient {
    public enum HttpStateError { NO_ERROR, NETWORK_ERROR, INNER_ERROR, REQUEST_ERROR, SERVER_ERROR }

    public static abstract class ProtoResultCallback {
        public abstract void onSuccess(String result);

        public abstract void onFailed(HttpStateError error);
    }
}
