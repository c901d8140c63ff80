/*
 * Asks PackageManager for the activity's own package with no extra flags and returns its
 * versionName.
 */
package com.drarodor.updateapp.util;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * 当前安装包的版本名（versionName），取不到时返回""
 */
public class ApkVersion {

    public static String getApkVersion(Activity activity) {
        try {
            String versionName = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionName;
            // versionName is null when the manifest sets none; it is mapped to "" just like a
            // missing package.
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
