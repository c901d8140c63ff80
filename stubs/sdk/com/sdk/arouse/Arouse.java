package com.sdk.arouse;

import android.app.Activity;
import android.widget.Toast;

/**
 * Stand-in for the quick-pay app launcher SDK. There is no quick-pay app on this device: the user
 * is told so, and nothing is paid.
 */
public class Arouse {
    public static void launchapp(Activity activity, String partner, String tradeNo, String packageName, String className) {
        Toast.makeText(activity, "未安装支付客户端", Toast.LENGTH_SHORT).show();
    }
}
