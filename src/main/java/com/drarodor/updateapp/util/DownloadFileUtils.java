/*
 * Builds download folder paths with a trailing separator. It tries public external storage first,
 * then app-specific external storage, then internal storage, and creates each folder when it is
 * missing.
 */
package com.drarodor.updateapp.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 安装包下载目录（都以分隔符结尾，目录不存在时创建）。
 */
public class DownloadFileUtils {
    private final Context context;

    public DownloadFileUtils(Context context) {
        this.context = context;
    }

    /**
     * 应用私有目录下的 download，外部存储不可用时也能写
     */
    public String getSafePath() {
        // getExternalFilesDir returns null when shared storage is unavailable; the fallback lies
        // under the app's internal files folder.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        return makeDir(dir);
    }

    /**
     * 外部存储的公共下载目录；外部存储不可用时同 getSafePath
     */
    public String getDownloadPath() {
        // Only a mounted state counts; read-only or removed storage falls through to getSafePath.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return makeDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
        }
        return getSafePath();
    }

    private String makeDir(File dir) {
        if (!dir.exists()) {
            // The result of mkdirs is ignored, so a folder that cannot be created still yields its
            // path.
            dir.mkdirs();
        }
        // The trailing separator lets callers append a file name directly, e.g. .../Download/ plus
        // app.apk.
        return dir.getAbsolutePath() + File.separator;
    }
}
