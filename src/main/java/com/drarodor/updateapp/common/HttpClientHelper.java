/*
 * Lazy singleton whose only work is regist, which stores the application context, not the
 * Application passed in, in DataExchangeUtil's static field.
 */
package com.drarodor.updateapp.common;

import android.app.Application;

import com.drarodor.updateapp.util.DataExchangeUtil;

/**
 * 升级模块的网络初始化：登记应用上下文，供升级模块的数据交换使用。
 */
public class HttpClientHelper {
    private static HttpClientHelper instance;

    private HttpClientHelper() {
    }

    /**
     * Created without locking; the instance has no fields, so which one a caller gets makes no
     * difference.
     */
    public static HttpClientHelper getInstance() {
        if (instance == null) {
            instance = new HttpClientHelper();
        }
        return instance;
    }

    public void regist(Application application) {
        DataExchangeUtil.context = application.getApplicationContext();
    }
}
