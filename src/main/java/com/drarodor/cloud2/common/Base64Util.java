/*
 * A single static helper turns text into Base64 for callers.
 */
package com.drarodor.cloud2.common;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 编码（UTF-8字节，不换行）。
 */
public class Base64Util {

    public static String encode(String str) {
        try {
            // A null argument becomes the text "null" through String.valueOf and is encoded, not
            // rejected.
            return Base64.encodeToString(String.valueOf(str).getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
