package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the old WeChat SDK's factory. There is no WeChat client on this device: the API
 * registers, reports WeChat as not installed and sends nothing, so no share is made and no order
 * is paid.
 */
public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override public boolean registerApp(String id) { return true; }
            @Override public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) { return false; }
            @Override public boolean isWXAppInstalled() { return false; }
            @Override public boolean isWXAppSupportAPI() { return false; }
            @Override public boolean sendReq(BaseReq req) { return false; }
        };
    }
}
