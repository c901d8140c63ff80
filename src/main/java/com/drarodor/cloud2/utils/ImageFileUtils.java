/*
 * Resolves the takePhoto directory under FileUtils.fileDir, creating it and any missing parents
 * with mkdirs, and returns its absolute path.
 */
package com.drarodor.cloud2.utils;

import java.io.File;

/**
 * 图片文件目录
 */
public class ImageFileUtils {

    /**
     * 拍照图片的保存目录（应用文件目录下的 takePhoto，不存在时创建），不以分隔符结尾
     */
    public static String getTakePhotoPath() {
        File dir = new File(FileUtils.fileDir, "takePhoto");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
