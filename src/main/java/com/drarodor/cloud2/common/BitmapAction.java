/*
 * Decodes image files into Bitmaps, either at full size or downsampled by a power of two chosen
 * from a first bounds-only pass.
 */
package com.drarodor.cloud2.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 从文件读取图片
 */
public class BitmapAction {

    // 原尺寸读取，文件不存在或无法解码时返回null
    public static Bitmap getBitmapFromFile(String fileName) {
        if (fileName == null) {
            return null;
        }
        return BitmapFactory.decodeFile(fileName);
    }

    // 按宽度缩小读取：宽度超过width时按2的倍数抽样
    public static Bitmap getBitmapFromFile(String fileName, int width) {
        if (fileName == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, opts);
        int sample = 1;
        if (width > 0) {
            // sample doubles while the result would still be at least width wide; e.g. outWidth
            // 1000, width 300: 500 >= 300 gives 2, 250 < 300 stops, so the bitmap decodes 500
            // wide.
            while (opts.outWidth / (sample * 2) >= width) {
                sample *= 2;
            }
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(fileName, opts);
    }
}
