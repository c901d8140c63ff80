package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Baidu statistics SDK: page and event calls go to the log only. */
public class StatService {
    private static final String TAG = "StatService";

    public static void onResume(Context context) { Log.d(TAG, "onResume " + context.getClass().getSimpleName()); }

    public static void onPause(Context context) { Log.d(TAG, "onPause " + context.getClass().getSimpleName()); }

    public static void onEvent(Context context, String eventId, String label, int count) {
        Log.d(TAG, "onEvent " + eventId + " " + label + " " + count);
    }
}
