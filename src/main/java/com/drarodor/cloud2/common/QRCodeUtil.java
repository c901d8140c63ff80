package com.drarodor.cloud2.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/**
 * 生成二维码、条形码图片（白底黑码）。displayCode为true时在码下方写出内容文字。
 * 内容无法编码时返回null。
 */
public class QRCodeUtil {

    private static final int TEXT_SIZE_SP = 14;

    public static Bitmap createQRCode(Context context, String contents, int size, boolean displayCode) {
        Bitmap codeBitmap = encodeAsBitmap(contents, BarcodeFormat.QR_CODE, size, size);
        if (codeBitmap == null || !displayCode) {
            return codeBitmap;
        }
        return appendText(context, codeBitmap, contents);
    }

    public static Bitmap creatBarcode(Context context, String contents, int desiredWidth,
                                      int desiredHeight, boolean displayCode) {
        Bitmap codeBitmap = encodeAsBitmap(contents, BarcodeFormat.CODE_128, desiredWidth, desiredHeight);
        if (codeBitmap == null || !displayCode) {
            return codeBitmap;
        }
        return appendText(context, codeBitmap, contents);
    }

    private static Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int width, int height) {
        if (contents == null || contents.length() == 0 || width <= 0 || height <= 0) {
            return null;
        }
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(contents, format, width, height, hints);
        } catch (WriterException e) {
            LogUtil.e(e.toString());
            return null;
        } catch (IllegalArgumentException e) {
            LogUtil.e(e.toString());
            return null;
        }
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    // 在码的下方加一行内容文字
    private static Bitmap appendText(Context context, Bitmap codeBitmap, String text) {
        float textSize = TEXT_SIZE_SP * context.getResources().getDisplayMetrics().scaledDensity;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        int textHeight = (int) (textSize * 1.6f);
        Bitmap result = Bitmap.createBitmap(codeBitmap.getWidth(), codeBitmap.getHeight() + textHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(codeBitmap, 0, 0, null);
        canvas.drawText(text, codeBitmap.getWidth() / 2f, codeBitmap.getHeight() + textSize * 1.2f, paint);
        return result;
    }
}
