package com.drarodor.cloud2.data;

import android.content.Context;

import java.io.File;

/**
 * 目录工具
 */
public class PathAction {

    /**
     * 应用根目录（以分隔符结尾）：优先外部存储中的应用目录，不可用时用内部存储目录
     */
    public static String createRootDir(Context ct) {
        File dir = ct.getExternalFilesDir(null);
        if (dir == null) {
            dir = ct.getFilesDir();
        }
        if (dir == null) {
            return null;
        }
        return addSeparator(dir.getAbsolutePath());
    }

    // 目录不存在时逐级创建
    public static boolean createDirectory(String strDir) {
        if (strDir == null) {
            return false;
        }
        File dir = new File(strDir);
        if (dir.exists()) {
            return dir.isDirectory();
        }
        return dir.mkdirs();
    }

    // 路径末尾补上分隔符
    public static String addSeparator(String strDir) {
        if (strDir == null) {
            return null;
        }
        if (strDir.endsWith(File.separator)) {
            return strDir;
        }
        return strDir + File.separator;
    }
}
