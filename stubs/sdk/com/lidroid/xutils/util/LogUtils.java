package com.lidroid.xutils.util;

import android.util.Log;

/** Stand-in for xUtils' log helper. */
public class LogUtils {
    public static void e(String msg) {
        Log.e("xUtils", msg);
    }
}
