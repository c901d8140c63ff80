/*
 * Resolves a cache directory and a files directory once, when the class is first loaded, and
 * builds file paths inside them. It uses app-specific external storage when that storage is
 * mounted and internal storage otherwise. The static initializer reads RCApplication.getContext(),
 * so the class must not be touched before the application context is set.
 */
package com.drarodor.cloud2.utils;

import android.os.Environment;

import com.drarodor.cloud2.application.RCApplication;

import java.io.File;

public class FileUtils {

    public static String pathDiv = "/";
    public static File cacheDir;
    public static File fileDir;

    static {
        if (!isExternalStorageWritable()) {
            cacheDir = RCApplication.getContext().getCacheDir();
            fileDir = RCApplication.getContext().getFilesDir();
        } else {
            cacheDir = RCApplication.getContext().getExternalCacheDir();
            fileDir = RCApplication.getContext().getExternalFilesDir("");
        }

        if (!fileDir.exists()) {
            fileDir.mkdir();
        }

        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
    }

    /**
     * Checks if external storage is available for read and write
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    protected static void deleteFilesByDirectory(File directory) {
        if (null != directory && directory.exists() && directory.isDirectory()) {
            // Only direct children are deleted; File.delete does not remove a subdirectory that
            // still has content, and failures are not reported.
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }

    /**
     * 返回缓存文件路径
     *
     * @param cacheFileName 只传文件名即可，不含路径
     */
    public static String getCacheFilePath(String cacheFileName) {
        // For example "a.jpg" gives the cache directory's absolute path followed by "/a.jpg".
        return cacheDir.getAbsolutePath() + pathDiv + cacheFileName;
    }

    public static String getFilePath(String fileName) {
        return fileDir.getAbsolutePath() + pathDiv + fileName;
    }

}
