/*
 * Encodes a string into a square QR code bitmap with ZXing: dark modules become opaque black, and
 * every other pixel keeps the array default 0, which is fully transparent.
 */
package com.drarodor.cloud2.zxing.encoding;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/**
 * 生成二维码图片：黑色码点，其余透明。
 */
public final class EncodingHandler {
	private static final int BLACK = 0xff000000;

	/**
	 * widthAndHeight is the requested side in pixels; the bitmap takes its size from the returned
	 * matrix. Throws WriterException when the text cannot be encoded.
	 */
	public static Bitmap createQRCode(String str, int widthAndHeight) throws WriterException {
		Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
		// Text is encoded as UTF-8 bytes, so non-ASCII characters such as Chinese survive.
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		// 纠错级别H：码中间盖上图标（医生二维码名片）后仍能识别
		hints.put(EncodeHintType.ERROR_CORRECTION, "H");
		BitMatrix matrix = new MultiFormatWriter().encode(str,
				BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					// Row-major: pixel (x, y) is at y * width + x, so x 3, y 2 in a 100-wide
					// matrix is index 203.
					pixels[y * width + x] = BLACK;
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		// Stride equals width because the array has no padding between rows.
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
