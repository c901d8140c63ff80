/*
 * Static wrapper around one private SharedPreferences file; open must run first, and it can be
 * called again, since it always opens the same file.
 */
package com.drarodor.updateapp.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 升级模块自己的存储（文件 saveUpdateData）：服务地址 basicURL、令牌 post_token、timeout、connTime。
 * open 之前读取返回默认值，写入不生效。
 */
public class SaveUpdateData {
    private static final String FILE_NAME = "saveUpdateData";
    /**
     * Shared by all callers; stays null until open.
     */
    private static SharedPreferences sp = null;

    public static void open(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean putString(String key, String value) {
        if (sp == null) {
            return false;
        }
        // commit writes synchronously and returns whether the write reached storage; false also
        // means open was never called.
        return sp.edit().putString(key, value).commit();
    }

    public static String getString(String key, String def) {
        if (sp == null) {
            return def;
        }
        // def is returned when the key is missing, as well as before open.
        return sp.getString(key, def);
    }
}
