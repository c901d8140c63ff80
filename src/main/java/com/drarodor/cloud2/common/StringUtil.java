package com.drarodor.cloud2.common;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.text.DecimalFormat;

/**
 * 字符串工具
 */
public class StringUtil {

    // null或""视为空
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    // 保留两位小数，如 12.5 -> "12.50"
    public static String PointTwoFormat(double value) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(value);
    }

    /**
     * 两段文字拼在一起，各用自己的字号(dp)和颜色(颜色资源id)
     */
    public static SpannableString twoSpannableStr(Context context, String first, String second,
                                                  int firstSize, int secondSize,
                                                  int firstColor, int secondColor) {
        String one = first == null ? "" : first;
        String two = second == null ? "" : second;
        SpannableString span = new SpannableString(one + two);
        int end = one.length();
        span.setSpan(new AbsoluteSizeSpan(firstSize, true), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(firstColor)), 0, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(secondSize, true), end, span.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(secondColor)), end,
                span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
