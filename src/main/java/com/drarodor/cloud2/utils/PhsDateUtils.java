/*
 * Formats the current instant with a caller-given SimpleDateFormat pattern in the fixed GMT+8
 * zone, whatever the device's zone is.
 */
package com.drarodor.cloud2.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期工具
 */
public class PhsDateUtils {

    // 按给定格式返回当前时间（GMT+8，与DateAction计算提醒日期的时区一致）
    public static String getCurrentDateStr(String pattern) {
        // A new formatter on each call means concurrent callers share no SimpleDateFormat state;
        // the locale affects only month and day names.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format.format(new Date());
    }
}
