/*
 * Thin static wrappers that forward a tag and message to android.util.Log at error, info or debug
 * level, plus a short Toast shown on the given Context.
 */
package com.drarodor.cloud2.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class DTLog {

    public static final void showShortToast(Context mContext, String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    public static final void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static final void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static final void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
