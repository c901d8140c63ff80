package com.drarodor.cloud2.common;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class MatcherUtil {

    // 是否含有汉字
    public static boolean checkChs(String str) {
        return str != null && Pattern.compile("[\\u4e00-\\u9fa5]").matcher(str).find();
    }

    // 手机号：1开头的11位数字
    public static boolean validatePhone(String phone) {
        return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
    }

    // 只含字母和数字（卡号、密码）
    public static boolean validatePassword(String str) {
        return str != null && Pattern.matches("^[A-Za-z0-9]+$", str);
    }

    // 姓名：汉字（可含少数民族姓名的间隔点"·"），或英文字母和空格
    public static boolean checkName(String name) {
        return name != null && (Pattern.matches("^[\\u4e00-\\u9fa5]+([·•][\\u4e00-\\u9fa5]+)*$", name)
                || Pattern.matches("^[A-Za-z]+( [A-Za-z]+)*$", name));
    }

    // 身份证号：15位数字，或17位数字加一位数字或X
    public static boolean validateIdentityCard(String idCard) {
        return idCard != null && Pattern.matches("^(\\d{15}|\\d{17}[0-9Xx])$", idCard);
    }
}
