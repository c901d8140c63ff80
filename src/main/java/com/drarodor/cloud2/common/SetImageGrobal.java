/*
 * Shows images in an ImageView from a local file cache keyed by URL. When the file is missing, it
 * shows a default resource and starts a background download instead. getImageFileName builds the
 * path that isImageExists checks and setImageFromFile reads, so lookup and display agree for a
 * given directory and URL. setImage chooses between the cached file and AsyncThreadGetImage.
 * setBitmap decodes raw bytes, and returnBitMap fetches and decodes a URL on the calling thread.
 */
package com.drarodor.cloud2.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.drarodor.cloud2.data.PathAction;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class SetImageGrobal {

    // 取得图片文件完整路径
    public static String getImageFileName(String strDir, String strURL) {
        // The URL itself never appears in the path; only its MD5.getMD5 value is appended to
        // strDir after PathAction.addSeparator.
        String fileName = PathAction.addSeparator(strDir) + MD5.getMD5(strURL);
        return fileName;
    }

    public static void setBitmap(ImageView iv, byte[] pIcon) {
        if (iv == null || pIcon == null) {
            return;
        }
        // decodeByteArray returns null for bytes it cannot decode, and in that case the view is
        // left unchanged.
        Bitmap bm = BitmapFactory.decodeByteArray(pIcon, 0, pIcon.length);
        if (bm != null) {
            try {
                iv.setImageBitmap(bm);
            } catch (Exception e) {
            }
        }

    }

    public static boolean isFileExists(String fileName) {
        File dirFile = new File(fileName);
        // 检查文件是否存在
        return (dirFile.exists());
    }

    // 判断文件是否已存在
    public static boolean isImageExists(String strDir, String strURL) {
        String fileName = getImageFileName(strDir, strURL);
        File dirFile = new File(fileName);
        // 检查文件是否存在
        return (dirFile.exists());
    }

    public static boolean setImageFromFile(ImageView iv, String strDir, String strURL) {
        boolean rs = false;
        String fileName = getImageFileName(strDir, strURL);
        // The target width is the saved displayWidth minus 20. A stored 1080 gives 1060, and a
        // missing value gives 400 - 20 = 380, which is passed to BitmapAction.getBitmapFromFile.
        int w = SaveDataGlobal.getInt("displayWidth", 400);
        w = w - 20;
        // A null bitmap leaves the view showing whatever it had before.
        Bitmap bm = BitmapAction.getBitmapFromFile(fileName, w);
        if (bm != null) {
            try {
                iv.setImageBitmap(bm);
            } catch (Exception e) {

            }
        }
        return rs;
    }

    // 显示图片，如果网络上下载过则则直接本地读取,如果本地没有，则使用iRes作为默认图片，然后开启线程下载图片，下载完毕后替换iv图片
    public static boolean setImage(ImageView iv, String strUrl, String strDir, int iRes) {
        boolean rs = false;
        // A null view, URL or directory returns false without touching the view. Both other
        // branches return true, even when the download has only been queued.
        if (iv == null || strUrl == null || strDir == null) {
            return rs;
        }
        if (isImageExists(strDir, strUrl)) // 如果本地已存在
        {
            setImageFromFile(iv, strDir, strUrl);
            rs = true;
        } else // 本地不存在则下载
        {
            AsyncThreadGetImage.add(iv, strDir, strUrl);
            iv.setImageResource(iRes); // 先使用默认图标
            rs = true;
        }
        return rs;
    }

    public static boolean setImageFromFile(ImageView iv, String strDir, String strURL, boolean isOriginSize) {
        boolean rs = false;
        String fileName = getImageFileName(strDir, strURL);
        Bitmap bm;
        // When isOriginSize is true, the file is read without a width argument. When it is false,
        // the same displayWidth - 20 target as the three-argument overload applies.
        if (isOriginSize) {
            bm = BitmapAction.getBitmapFromFile(fileName);
        } else {
            int w = SaveDataGlobal.getInt("displayWidth", 400);
            w = w - 20;
            bm = BitmapAction.getBitmapFromFile(fileName, w);
        }

        if (bm != null) {
            try {
                iv.setImageBitmap(bm);
            } catch (Exception e) {

            }
        }
        return rs;
    }


    // 显示图片，如果网络上下载过则则直接本地读取,如果本地没有，则使用iRes作为默认图片，然后开启线程下载图片，下载完毕后替换iv图片
    public static boolean setImage(ImageView iv, String strUrl, String strDir, int iRes, boolean isOriginSize) {
        boolean rs = false;
        if (iv == null || strUrl == null || strDir == null) {
            return rs;
        }
        // This follows the same flow as the four-argument setImage, except the cached file is read
        // through the overload that honours isOriginSize. AsyncThreadGetImage.add receives no size
        // flag.
        if (isImageExists(strDir, strUrl)) // 如果本地已存在
        {
            setImageFromFile(iv, strDir, strUrl, isOriginSize);
            rs = true;
        } else // 本地不存在则下载
        {
            AsyncThreadGetImage.add(iv, strDir, strUrl);
            iv.setImageResource(iRes); // 先使用默认图标
            rs = true;
        }
        return rs;
    }

    public static Bitmap returnBitMap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        InputStream is = null;

        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // A malformed URL leaves myFileUrl null, so the method returns null before any connection
        // is opened.
        if (myFileUrl == null) {
            return bitmap;
        }
        try {
            // The connection and the decode both block the caller's thread, so Android will not
            // allow this on the main thread.
            HttpURLConnection conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            // decodeStream yields null when the response is not a decodable image, and an
            // IOException also leaves bitmap null.
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally so it is released whether decoding succeeded or
            // threw.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.i("inputStream.close() IOException " + e.toString());
                }
            }
        }
        return bitmap;
    }

}
