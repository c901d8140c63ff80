/*
 * Reads one string from the application's manifest meta-data, logging the ApplicationInfo and its
 * bundle along the way, and returns an empty string when the package lookup fails.
 */
package com.drarodor.cloud2.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lidroid.xutils.util.LogUtils;

public class MetaDataUtils {

    public static String getMetaData(String key, Context context) {
        String metaData = "";
        try {
            ApplicationInfo applicationinfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            LogUtils.e("applicationinfo = " + applicationinfo);
            LogUtils.e("applicationinfo metaData = " + applicationinfo.metaData);
            // Bundle.getString returns null for an absent key, so callers can get null as well as
            // an empty string.
            metaData = applicationinfo.metaData
                    .getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }
}
