/*
 * Every reading is positional substring work on the card number, with getBirth as the shared step
 * that turns both lengths into an 8-character yyyyMMdd string for getBirthDate and getAgeByIdCard
 * to format or parse.
 */
package com.drarodor.cloud2.common;

import java.util.Calendar;

/**
 * 从身份证号读取性别、出生日期和年龄。支持15位和18位号码；其他长度取不到信息。
 */
public class IdentityCard {

    /**
     * 性别："1"男，"2"女；号码无效时返回""
     */
    public static String getSex(String idCard) {
        String digit;
        if (idCard == null) {
            return "";
        } else if (idCard.length() == 18) {
            // The 17th character (index 16) of an 18-digit number, or the last of a 15-digit one,
            // is odd for male; a non-digit there gives "".
            digit = idCard.substring(16, 17);
        } else if (idCard.length() == 15) {
            digit = idCard.substring(14, 15);
        } else {
            return "";
        }
        try {
            return Integer.parseInt(digit) % 2 == 1 ? "1" : "2";
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * 出生日期 yyyyMMdd；号码无效时返回""
     */
    private static String getBirth(String idCard) {
        if (idCard == null) {
            return "";
        } else if (idCard.length() == 18) {
            return idCard.substring(6, 14);
        } else if (idCard.length() == 15) {
            // A 15-digit number holds only yyMMdd at index 6 to 11, so the century is taken as 19.
            return "19" + idCard.substring(6, 12);
        }
        return "";
    }

    /**
     * 出生日期 yyyy-MM-dd；号码无效时返回""
     */
    public static String getBirthDate(String idCard) {
        String birth = getBirth(idCard);
        // getBirth returns "" for unsupported lengths, so this length check is how invalid numbers
        // are caught; the digits themselves are not checked here.
        if (birth.length() != 8) {
            return "";
        }
        return birth.substring(0, 4) + "-" + birth.substring(4, 6) + "-" + birth.substring(6, 8);
    }

    /**
     * 出生日期 yyyy-MM-dd（体检预约提交用）
     */
    public static String getBirthDay(String idCard) {
        return getBirthDate(idCard);
    }

    /**
     * 周岁年龄；号码无效时返回0
     */
    public static int getAgeByIdCard(String idCard) {
        String birth = getBirth(idCard);
        if (birth.length() != 8) {
            return 0;
        }
        try {
            int year = Integer.parseInt(birth.substring(0, 4));
            int month = Integer.parseInt(birth.substring(4, 6));
            int day = Integer.parseInt(birth.substring(6, 8));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - year;
            int nowMonth = now.get(Calendar.MONTH) + 1;
            // 今年生日还没到则减一岁
            if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
                age--;
            }
            return age;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
