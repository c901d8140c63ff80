package com.drarodor.cloud2.common;

import android.util.Log;

/**
 * 日志输出。Log 不接受 null 消息，所以消息先转成字符串（null 记为 "null"）。
 */
public class LogUtil {
    private static final String TAG = "phs_";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }
}
