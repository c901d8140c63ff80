/*
 * Encodes a bitmap as PNG bytes, optionally recycling the source afterwards.
 */
package com.drarodor.cloud2.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享用的图片转换
 */
public class WxUtil {

    // 图片转PNG字节，needRecycle为true时转换后回收原图
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // The bitmap is recycled only after compress has finished, and callers must not draw
            // it afterwards.
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; the bytes were already copied out.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
