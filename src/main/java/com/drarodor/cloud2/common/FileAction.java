/*
 * Recursively deletes a directory tree, children before parents, since a directory can only be
 * removed once empty.
 */
package com.drarodor.cloud2.common;

import java.io.File;

/**
 * 文件操作
 */
public class FileAction {

    /**
     * 删除目录下的所有文件和子目录；deleteSelf为true时连目录本身一起删除
     */
    public static void deleteDir(String dirPath, boolean deleteSelf) {
        if (dirPath == null) {
            return;
        }
        deleteFile(new File(dirPath), deleteSelf);
    }

    private static void deleteFile(File file, boolean deleteSelf) {
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles returns null when the directory cannot be read; its contents are then
            // skipped.
            if (children != null) {
                for (File child : children) {
                    deleteFile(child, true);
                }
            }
        }
        if (deleteSelf) {
            file.delete();
        }
    }
}
