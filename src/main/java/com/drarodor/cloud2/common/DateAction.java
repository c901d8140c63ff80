/*
 * Static helpers that convert between date strings, Date and Calendar objects and epoch
 * milliseconds, and that build week-aligned lists of CalendarBean entries for a date picker.
 * Fixed-position slicers reformat digit strings such as yyyyMMdd without parsing them. The parsing
 * helpers go through SimpleDateFormat and mostly return null, 0 or "" on bad input instead of
 * throwing. The GMT+8 helpers funnel into the general convert methods, which call setTimeZone on
 * the format they are given, so a shared static format keeps that zone for every later caller in
 * the process. Difference helpers either step a Calendar one unit at a time or divide a
 * millisecond gap.
 */
package com.drarodor.cloud2.common;

import android.text.TextUtils;
import android.util.Log;

import com.drarodor.cloud2.activity.bean.CalendarBean;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DateAction {


    /**
     * Each shared format below starts with the default locale and default time zone; a zone set
     * later through convertLongToString, convertStringToDate or getCurrentTime stays on the
     * instance.
     */
    public static final SimpleDateFormat yMdChineseFormat = new SimpleDateFormat("yyyy年MM月dd日");
    public static final SimpleDateFormat yMdNormalFormat = new SimpleDateFormat("yyyyMMdd");
    public static final SimpleDateFormat yMdSlashFormat = new SimpleDateFormat("yyyy/MM/dd");
    public static final SimpleDateFormat yMdHmChineseFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    public static final SimpleDateFormat HmColonFormat = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat yMdHyphenFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Locale.CHINA makes the EEEE field print the full weekday name in Chinese; the two tab
     * characters are literal separators, needed in the input when parsing.
     */
    public static final SimpleDateFormat yMdEHyphenFormat = new SimpleDateFormat("yyyy-MM-dd\t\tEEEE", Locale.CHINA);
    public static final SimpleDateFormat yMdHmsSlashFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    public static final SimpleDateFormat yMdHmHyphenFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static final SimpleDateFormat yMSlashFormat = new SimpleDateFormat("yyyy/MM");
    public static final SimpleDateFormat yMHyphenFormat = new SimpleDateFormat("yyyy-MM");
    public static final SimpleDateFormat yMdHmsHyphenFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat yMdHmSlashFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    public static final SimpleDateFormat yMdPointFormat = new SimpleDateFormat("yyyy.MM.dd");

    /**
     * A plain static field read at each call by DayBetween, getDateBetweenDate and
     * getDateDelayDays, so those methods treat every day as exactly this many milliseconds.
     */
    public static long LENGHT_DAY_MSEC = 1000 * 60 * 60 * 24;//86400000ms= 1 day(24 hour) 一天24小时差

    /**
     * 1435 --> 14:35
     */
    public static String getTimeNoSecond(String hm) {
        // Characters past the fourth are dropped, so "143502" also gives "14:35"; null, empty or
        // shorter input returns null.
        if (TextUtils.isEmpty(hm) || hm.length() < 4) {
            return null;
        } else {
            return hm.substring(0, 2) + ":" + hm.substring(2, 4);
        }
    }

    /**
     * 20160231---->2016-02-31
     *
     * @param ymd
     * @return
     */
    public static String getYMD(String ymd) {
        // Only string positions are used, so no digit or range check happens; anything past eight
        // characters is ignored.
        if (TextUtils.isEmpty(ymd) || ymd.length() < 8) {
            return null;
        } else {
            return ymd.substring(0, 4) + "-" + ymd.substring(4, 6) + "-" + ymd.substring(6, 8);
        }
    }

    /**
     * Same slicing as getYMD, but the year, month and day parts are followed by the Chinese year,
     * month and day markers instead of hyphens.
     */
    public static String getYMD2(String ymd) {
        if (TextUtils.isEmpty(ymd) || ymd.length() < 8) {
            return null;
        } else {
            return ymd.substring(0, 4) + "年" + ymd.substring(4, 6) + "月" + ymd.substring(6, 8) + "日";
        }
    }

    /**
     * 20160231---->2016/02/31
     *
     * @param ymd
     * @return
     */
    public static String getYMD3(String ymd) {
        if (TextUtils.isEmpty(ymd) || ymd.length() < 8) {
            return null;
        } else {
            return ymd.substring(0, 4) + "/" + ymd.substring(4, 6) + "/" + ymd.substring(6, 8);
        }
    }

    /**
     * 20160231---->02/31
     *
     * @param ymd
     * @return
     */
    public static String getMD(String ymd) {
        // The year part, positions 0 to 3, is discarded.
        if (TextUtils.isEmpty(ymd) || ymd.length() < 8) {
            return null;
        } else {
            return ymd.substring(4, 6) + "/" + ymd.substring(6, 8);
        }
    }

    /**
     * 20160231---->02-31
     *
     * @param ymd
     * @return
     */
    public static String getMD2(String ymd) {
        // getDatePickerList and getDatePickerListFromMonday call this on each formatted date, so
        // it only yields "MM-dd" when their format puts month and day at positions 4 to 7.
        if (TextUtils.isEmpty(ymd) || ymd.length() < 8) {
            return null;
        } else {
            return ymd.substring(4, 6) + "-" + ymd.substring(6, 8);
        }
    }

    public static long getDateTime(String time) {
        // Uses the shared yMdHyphenFormat, whose zone is GMT+8 once getDateByYmdStr or
        // getLongByHmStrAtToday has run, and the default zone before that; a parse failure returns
        // 0.
        Date d = getDate(time, yMdHyphenFormat);
        return d == null ? 0 : d.getTime();
    }

    public static Date getDate(String timeStr, SimpleDateFormat df) {
        Date d = null;
        try {
            // Returns null when parsing fails; the exception is only printed.
            d = df.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    public static Date getDate(String timeStr) {
        // A fresh format in the default zone, so this is not affected by zones set on the shared
        // formats.
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date d = null;
        try {
            d = df.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Current wall-clock time in the default zone; getDate() and getDateTime() below work the same
     * way with their own patterns.
     */
    public static String getTime() {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");//设置日期格式
        return df.format(new Date());
    }

    public static String getDate() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        return df.format(new Date());
    }

    public static String getDateTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        return df.format(new Date());
    }

    public static String getDateTime(Date d) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");//设置日期格式
        return df.format(d);
    }

    public static String getDateTimeWithOutSecond(Date d) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");//设置日期格式
        return df.format(d);
    }

    /**
     * Unlike the neighbouring methods this formats with the shared yMdSlashFormat, so the output
     * follows whatever zone was last set on it.
     */
    public static String getDate(Date d) {
        SimpleDateFormat df = yMdSlashFormat;//设置日期格式
        return df.format(d);
    }

    public static String getDateTimeNoNormal() {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");//设置日期格式
        return df.format(new Date());
    }

    /**
     * 时间格式化
     *
     * @param seconds
     * @param formate
     * @return
     */
    public static String dateFormate(long seconds, String formate) {
        // The value goes straight to new Date, which counts milliseconds since the epoch.
        Date date = new Date(seconds);
        return dateFormate(date, formate);
    }

    /**
     * 时间格式化
     *
     * @param date
     * @param formate
     * @return
     */
    public static String dateFormate(Date date, String formate) {
        // A null date returns null rather than throwing; the pattern is compiled afresh on every
        // call.
        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(formate);
            return sdf.format(date);
        }
        return null;
    }

    /**
     * 计算两个时间之间相差的returnTimeFormat单位数
     *
     * @param earlyDate
     * @param lateDate
     * @return
     */
    public static int getBetweenTime(Calendar earlyDate, Calendar lateDate, int returnTimeFormat) {
        // Both calendars are cloned so the caller's objects are not advanced by the loop.
        Calendar early = (Calendar) earlyDate.clone();
        Calendar late = (Calendar) lateDate.clone();
        int time = 0;
        // Counts how many steps of one returnTimeFormat unit bring early to or past late, so
        // partial units round up: with DAY_OF_MONTH, a late value 2.5 days after early gives
        // Jan-style steps +1, +2, +3 and returns 3. If early is not before late the result is 0.
        while (early.before(late)) {
            early.add(returnTimeFormat, 1);
            time++;
        }
        return time;
    }


    /**
     * 计算两个时间之间相差的returnTimeFormat单位数
     *
     * @param earlyDate
     * @param lateDate
     * @return
     */
    public static int getBetweenTime(Date earlyDate, Date lateDate, int returnTimeFormat) {
        // Both calendars take the default zone, which decides where day and month boundaries fall
        // for the stepping.
        Calendar cnow = Calendar.getInstance();
        cnow.setTime(earlyDate);
        Calendar clast = Calendar.getInstance();
        clast.setTime(lateDate);
        return getBetweenTime(cnow, clast, returnTimeFormat);
    }

    /**
     * 获取天数
     *
     * @param begin
     * @param last
     * @return
     */
    public static int getBetweenDays(Date begin, Date last) {

        // Calendar.add on DAY_OF_MONTH carries into the month and year, so spans across month ends
        // are counted correctly; a fraction of a day counts as a whole day.
        return getBetweenTime(begin, last, Calendar.DAY_OF_MONTH);

    }

    /**
     * 是否在startH点--->endH点
     * 24 小时制
     * 含临界值
     *
     * @param startH
     * @param endH
     * @return
     */
    public static boolean isBetween(int startH, int endH) {
        // Reads the current hour and minute in the default zone.
        Calendar cal = Calendar.getInstance();

        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int nowTimeMinute = hour * 60 + minute;//转化成分钟

        int beginLimt = startH * 60;
        int endLimit = endH * 60;
        // Both ends are inclusive at whole hours: with startH 8 and endH 17, 17:00 is inside and
        // 17:01 is not. A startH greater than endH can never match, so a range that wraps past
        // midnight always returns false.
        if (nowTimeMinute >= beginLimt && nowTimeMinute <= endLimit) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否在startH点--->endH点
     * 24 小时制
     * 含临界值
     *
     * @param startH
     * @param endH
     * @return
     */
    public static boolean isBetween(int startH, int endH, int setH, int setM) {

        // The same inclusive check as the no-argument version, applied to the given hour and
        // minute instead of the clock.
        int nowTimeMinute = setH * 60 + setM;//转化成分钟

        int beginLimt = startH * 60;
        int endLimit = endH * 60;
        if (nowTimeMinute >= beginLimt && nowTimeMinute <= endLimit) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 某一分钟 与当前分钟比较
     *
     * @param hintTime yyyyMMddHHmm
     * @return
     */
    public static boolean isSameMinute(String hintTime) {
        boolean flag = false;
        try {
            long now = System.currentTimeMillis();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
            String now_str = sdf.format(now);
            // Both sides are compared as numbers, so a non-numeric or null hintTime lands in the
            // catch and returns false.
            long now_long = Long.parseLong(now_str);
            long pre_long = Long.parseLong(hintTime);
            flag = now_long == pre_long ? true : false;
        } catch (Exception e) {
            return false;
        }
        return flag;
    }

    /**
     * 判断选中的时间是否是当天
     *
     * @param hintTime 日期字符串 yyyyMMdd
     * @return
     */
    public static boolean isSameDay(String hintTime) {
        boolean flag = false;
        try {
            long now = System.currentTimeMillis();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String now_str = sdf.format(now);
            long now_long = Long.parseLong(now_str);
            // A hintTime that is not all digits, or is null, makes parseLong throw and the method
            // returns false.
            long pre_long = Long.parseLong(hintTime);
            flag = now_long == pre_long ? true : false;
        } catch (Exception e) {
            return false;
        }
        return flag;
    }

    public static String formatString(String ymdHm) {
        // Positions 0-3, 4-5, 6-7, 8-9 and 10-11 are read as year, month, day, hour and minute,
        // each followed by its Chinese unit marker; shorter input returns null.
        if (TextUtils.isEmpty(ymdHm) || ymdHm.length() < 12) {
            return null;
        } else {
            return ymdHm.substring(0, 4) + "年" + ymdHm.substring(4, 6) + "月"
                    + ymdHm.substring(6, 8) + "日" + ymdHm.substring(8, 10)
                    + "时" + ymdHm.substring(10, 12) + "分";
        }
    }

    public static String formatString2CheckReprotTime(String ymdHm) {
        if (TextUtils.isEmpty(ymdHm) || ymdHm.length() < 12) {
            return null;
        } else {
            // Same slicing as formatString, producing a "yyyy-MM-dd HH:mm" shaped string.
            return ymdHm.substring(0, 4) + "-" + ymdHm.substring(4, 6) + "-"
                    + ymdHm.substring(6, 8) + " " + ymdHm.substring(8, 10)
                    + ":" + ymdHm.substring(10, 12) ;
        }
    }

    /**
     * 比较两个时间的先后
     *
     * @param d1        时间1
     * @param d2        时间2
     * @param formatter 时间格式
     * @return 1：时间1晚于时间2；0：时间1和时间2相等；-1：时间1早于时间2。
     */
    public static int compareDate(String d1, String d2, String formatter) {
        int res = 0;
        // An empty d1 against a non-empty d2 sorts first (-1) and the reverse sorts last (1)
        // without parsing; two empty strings fall through, fail to parse and return 0.
        if (d1 != null && d1.equals("") && d2 != null && !d2.equals("")) {
            return -1;
        } else if (d1 != null && !d1.equals("") && d2 != null && d2.equals("")) {
            return 1;
        }
        SimpleDateFormat df = new SimpleDateFormat(formatter);
        try {
            Date date1 = df.parse(d1);
            Date date2 = df.parse(d2);
            // Any parse failure also leaves res at 0, so an unparseable pair reads as equal.
            if ((date1.getTime() - date2.getTime()) > 0) {
                res = 1;
            } else if ((date1.getTime() - date2.getTime()) < 0) {
                res = -1;
            }
            return res;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return res;
    }

    public static int dayForWeek(String pTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            // pTime must hold at least eight characters laid out as yyyyMMdd, or substring throws.
            // If parsing fails, c still holds the current time, so today's weekday is returned.
            c.setTime(format.parse(pTime.substring(0, 4) + "-" + pTime.substring(4, 6) + "-" + pTime.substring(6, 8)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int dayForWeek = 0;
        // Calendar numbers Sunday as 1 through Saturday as 7; this remaps to Monday 1 through
        // Sunday 7, and the final -1 gives Monday 0 through Sunday 6.
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            dayForWeek = 7;
        } else {
            dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
        }
        return dayForWeek - 1;
    }

    public static String dayOfWeek(String pTime) {
        String res = "周";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            // Same yyyyMMdd slicing and fallback to the current day as dayForWeek.
            c.setTime(format.parse(pTime.substring(0, 4) + "-" + pTime.substring(4, 6) + "-" + pTime.substring(6, 8)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int dayForWeek = 0;
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            dayForWeek = 7;
        } else {
            dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
        }
        // After the remap dayForWeek is always 1 to 7, so every path appends one weekday character
        // to the prefix.
        switch (dayForWeek) {
            case 1:
                res = res + "一";
                break;
            case 2:
                res = res + "二";
                break;
            case 3:
                res = res + "三";
                break;
            case 4:
                res = res + "四";
                break;
            case 5:
                res = res + "五";
                break;
            case 6:
                res = res + "六";
                break;
            case 7:
                res = res + "日";
                break;
        }
        return res;
    }

    /**
     * 判断date是否晚于now
     *
     * @param now
     * @param date
     * @return 是返回true，不是返回false
     */
    public static boolean isAfterToday(String now, String date) {
        boolean flag = false;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        try {
            Date rightNow = formatter.parse(now);
            Date mydate = formatter.parse(date);
            // Strictly later only: equal dates return false, and so does a parse failure of either
            // string.
            if ((mydate.getTime() - rightNow.getTime()) > 0) {
                flag = true;

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 日期字符串按照指定pattern格式转换成long
     *
     * @param date
     * @param pattern
     * @return
     */
    public static long getTimeByPattern(String date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date d = null;
        try {
            d = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A parse failure returns 0, the epoch, rather than throwing.
        return d == null ? 0 : d.getTime();
    }

//-----------------------------------------------------------------------------

    /**
     * 得到当前日期，几点几分秒是0
     *
     * @return
     */
    public static Date getNowShortDateInstance() {
        Calendar calendar = Calendar.getInstance();
        // The three-field GregorianCalendar constructor leaves hour, minute, second and
        // millisecond at 0 in the default zone, giving today's midnight.
        Date date = (new GregorianCalendar(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE))).getTime();

        return date;
    }

    /**
     * 把Date类型转换为String
     *
     * @param date
     * @return
     */
    public static String convertDateToString(Date date, SimpleDateFormat simpleDateFormat) {
        return simpleDateFormat.format(date);
    }

    /**
     * 把string转换为date
     *
     * @param dateStr
     * @return
     */
    public static Date convertStringToDate(String dateStr, SimpleDateFormat simpleDateFormat) {
        // The ParsePosition overload returns null on failure instead of throwing, and text after a
        // successful match is ignored.
        return simpleDateFormat.parse(dateStr, new ParsePosition(0));
    }

    /**
     * 把string转换为string2
     *
     * @param dateStr
     * @return
     */
    public static String convertStringToString(String dateStr, SimpleDateFormat dateFormatBefore, SimpleDateFormat dateFormatAfter) {
        String resultStr = "";
        try {
            // Any exception, including one from a null dateStr, is logged and turns into an empty
            // string.
            Date date = dateFormatBefore.parse(dateStr);
            resultStr = dateFormatAfter.format(date);
        } catch (Exception e) {
            Log.d("phs_", "e.message=" + e.getMessage());
            return "";

        }
        return resultStr;
    }

    /**
     * 返回由给定的Date对象和天数生成的Date对象
     *
     * @param date
     * @param dayNum
     * @return Date
     */
    public static Date getDateBetween(Date date, int dayNum) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);
        // Adds calendar days in the default zone, so the wall-clock time is kept across
        // daylight-saving changes; a negative dayNum moves back.
        gc.add(gc.DATE, dayNum);
        return gc.getTime();
    }

    /**
     * 返回由给定的String对象和天数生成的String对象
     *
     * @param time
     * @param dayNum
     * @return String, NULL表示时间格式不合法
     */
    public static String getStringBetween(String time, int dayNum, SimpleDateFormat simpleDateFormat) {
        GregorianCalendar gc = new GregorianCalendar();
        try {
            // The same format parses the input and formats the result, so the output keeps the
            // input layout; a parse failure returns null.
            gc.setTime(simpleDateFormat.parse(time));
            gc.add(gc.DATE, dayNum);

            return simpleDateFormat.format(gc.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取年份
     *
     * @param dateStr
     * @return int
     */
    public static int getYear(String dateStr, SimpleDateFormat simpleDateFormat) {
        Date date = convertStringToDate(dateStr, simpleDateFormat);
        GregorianCalendar gc = new GregorianCalendar();
        // A string that does not parse gives 0 instead of a year.
        if (date == null) {
            return 0;
        }
        gc.setTime(date);
        int year = gc.get(gc.YEAR);
        return year;
    }

    /**
     * 获取月份
     *
     * @param dateStr
     * @return int
     */
    public static int getMonth(String dateStr, SimpleDateFormat simpleDateFormat) {
        Date date = convertStringToDate(dateStr, simpleDateFormat);
        GregorianCalendar gc = new GregorianCalendar();
        if (date == null) {
            return 0;
        }
        gc.setTime(date);
        // Calendar months run from 0 for January to 11, so 0 is returned both for January and for
        // an unparseable string.
        int month = gc.get(gc.MONTH);
        return month;
    }

    /**
     * 获取日期
     *
     * @param dateStr
     * @return int
     */
    public static int getDay(String dateStr, SimpleDateFormat simpleDateFormat) {
        Date date = convertStringToDate(dateStr, simpleDateFormat);
        GregorianCalendar gc = new GregorianCalendar();
        if (date == null) {
            return 0;
        }
        gc.setTime(date);
        // Day of the month, 1 to 31; 0 means the string did not parse.
        int day = gc.get(gc.DATE);
        return day;
    }

//-----------------------------------------------------------------------------
	
	/*
	 * 日期 天数 差值
	 * dateStr1 大于dateStr2 则差值为正
	 * dateStr1 小于dateStr2 则差值为负
	 */

    public static int DayBetween(String dateStr1, String dateStr2, SimpleDateFormat simpleDateFormat) {
        int flag = 0;
        long l_1 = 0;
        long l_2 = 0;
        Date date1 = null;
        try {
            date1 = simpleDateFormat.parse(dateStr1);
            Date date2 = simpleDateFormat.parse(dateStr2);

            l_1 = date1.getTime();
            l_2 = date2.getTime();
            // The millisecond gap divided by 86400000 truncates toward zero: 36 hours gives 1 and
            // -36 hours gives -1. A parse failure leaves 0.
            flag = (int) ((l_1 - l_2) / LENGHT_DAY_MSEC);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 获取指定日期后的日期
     *
     * @param dateStr
     * @param simpleDateFormat
     * @param betweenDays      间隔天数
     * @return
     */
    public static String getDateBetweenDate(String dateStr, SimpleDateFormat simpleDateFormat, int betweenDays) {
        // Starts empty so a parse failure returns "".
        String dateStr2 = "";
        try {
            Date date1 = simpleDateFormat.parse(dateStr);
            // LENGHT_DAY_MSEC is long, which keeps the product in long: 30 days is 2,592,000,000
            // ms, beyond the int maximum of 2,147,483,647. Fixed 24-hour spans are added, not
            // calendar days. A parse failure returns "".
            Date date2 = new Date(date1.getTime() + betweenDays * LENGHT_DAY_MSEC);
            dateStr2 = convertDateToString(date2, simpleDateFormat);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStr2;
    }

    /**
     * 今天指定时分(HH:mm)对应的时间戳(GMT8)
     *
     * @param time
     * @return
     */
    public static long getLongByHmStrAtToday(String time) {
        // Today's date is taken in GMT+8, not the device zone, then joined with the given "HH:mm"
        // and parsed in GMT+8: "09:30" gives 09:30 on the current GMT+8 date. Bad input yields 0.
        return getLongByYmdHsStr(getCurrentTimeGMT8(yMdHyphenFormat) + " " + time);
    }

    public static Date getDateByHmStrAtToday(String strDate) {
        // When the string does not parse, getLongByHmStrAtToday returns 0 and this Date is the
        // epoch.
        return new Date(getLongByHmStrAtToday(strDate));
    }

    /**
     * 获得从现在移动 n天 的时间
     *
     * @param now
     * @param days
     * @return
     */
    public static Date getDateDelayDays(Date now, int days) {
        // Shifts by days - 1 whole 24-hour spans: days = 1 returns the same instant, days = 3 adds
        // 172,800,000 ms and days = 0 goes back one day.
        return new Date(now.getTime() + (days - 1) * LENGHT_DAY_MSEC);
    }


    /**
     * 把时区为GMT8的时间字符串(yyyy-MM-dd HH:mm)转换为long
     *
     * @param yMdHmHyphen
     * @return
     */
    public static long getLongByYmdHsStr(String yMdHmHyphen) {
        // Parses with the shared yMdHmHyphenFormat, which is left set to GMT+8 afterwards.
        return convertStringToLongGMT8(yMdHmHyphen, yMdHmHyphenFormat);
    }

    /**
     * 把long转换为GMT8时区的时间字符串(yyyy-MM-dd HH:mm)
     *
     * @param l
     * @return
     */
    public static String getYmdHmStrByLong(long l) {
        // Formats with the shared yMdHmHyphenFormat after switching it to GMT+8.
        return convertLongToStringGMT8(l, yMdHmHyphenFormat);
    }

    /**
     * 把时间字符串转换为时区为GMT8的date(格式为：yyyy-MM-dd)
     *
     * @param yMdHyphen
     * @return
     */
    public static Date getDateByYmdStr(String yMdHyphen) {
        return convertStringToDateGMT8(yMdHyphen, yMdHyphenFormat);
    }

    /**
     * 把时间字符串转换为时区为GMT8的date(格式为：yyyy-MM-dd HH:mm)
     *
     * @param yMdHmHyphen
     * @return
     */
    public static Date getDateByYmdHmStr(String yMdHmHyphen) {
        return convertStringToDateGMT8(yMdHmHyphen, yMdHmHyphenFormat);
    }

    //---------------------中国时区----GMT8------------------------------------------

    /**
     * Long转换为GMT8头时区的String
     *
     * @param l                要转换的时间戳(单位：毫秒)
     * @param simpleDateFormat 要转换的格式
     * @return 按照simpleDateFormat格式转换的时间字符串
     */
    public static String convertLongToStringGMT8(long l, SimpleDateFormat simpleDateFormat) {
        // "GMT+8" is a fixed offset with no daylight-saving rules.
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
        return convertLongToString(l, simpleDateFormat, timeZone);
    }

    /**
     * String转换为GMT8头时区的long
     *
     * @param time             要转换的时间字符串
     * @param simpleDateFormat 要转换的格式
     * @return
     */
    public static long convertStringToLongGMT8(String time, SimpleDateFormat simpleDateFormat) {
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
        return convertStringToLong(time, simpleDateFormat, timeZone);
    }

    /**
     * String转换为GMT8头时区的Date
     *
     * @param time
     * @param format
     * @return
     */
    public static Date convertStringToDateGMT8(String time, SimpleDateFormat format) {
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
        return convertStringToDate(time, format, timeZone);
    }

    /**
     * 获取当前GMT8头的时间
     *
     * @param simpleDateFormat
     * @return
     */
    public static String getCurrentTimeGMT8(SimpleDateFormat simpleDateFormat) {
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
        return getCurrentTime(simpleDateFormat, timeZone);
    }

    //----------------------通用------------------------------------------

    public static String convertLongToString(long l, SimpleDateFormat simpleDateFormat, TimeZone timeZone) {
        Date date = new Date(l);
        // setTimeZone changes the caller's format object, and the zone stays on it after the call
        // returns.
        simpleDateFormat.setTimeZone(timeZone);
        return simpleDateFormat.format(date);
    }

    public static long convertStringToLong(String time, SimpleDateFormat format, TimeZone timeZone) {
        Date d = convertStringToDate(time, format, timeZone);
        // A parse failure is reported as 0.
        return d == null ? 0 : d.getTime();
    }

    public static Date convertStringToDate(String time, SimpleDateFormat format, TimeZone timeZone) {
        Date date = null;
        // The zone is set before parsing so the fields are read as wall-clock time in that zone; a
        // failure returns null.
        format.setTimeZone(timeZone);
        try {
            date = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String getCurrentTime(SimpleDateFormat simpleDateFormat, TimeZone timeZone) {
        // Leaves the given zone on the format for later callers.
        simpleDateFormat.setTimeZone(timeZone);

        return simpleDateFormat.format(new Date());
    }

    public static String getCurrentTime(SimpleDateFormat simpleDateFormat) {
        // Uses whatever zone the format currently holds, which for a shared format may be GMT+8
        // from an earlier call.
        return simpleDateFormat.format(new Date());
    }

    /**
     * 秒差
     *
     * @param dateStr1
     * @param dateStr2
     * @param simpleDateFormat
     * @return
     */
    public static int SecondBetween(String dateStr1, String dateStr2, SimpleDateFormat simpleDateFormat) {
        int flag = 0;
        long l_1 = 0;
        long l_2 = 0;
        Date date1 = null;
        try {
            date1 = simpleDateFormat.parse(dateStr1);
            Date date2 = simpleDateFormat.parse(dateStr2);

            l_1 = date1.getTime();
            l_2 = date2.getTime();
            // The millisecond gap divided by 1000 truncates toward zero, and the int cast only
            // holds spans up to 2,147,483,647 seconds, about 68 years. A parse failure returns 0.
            flag = (int) ((l_1 - l_2) / (1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }

    public static List<CalendarBean> getDatePickerList(int day, SimpleDateFormat fmt) {

        Calendar cal = Calendar.getInstance();
        Date dd = new Date();
        cal.setTime(dd);
        System.out.println("date:" + fmt.format(cal.getTime()));
        // Taken in the default zone; the time of day is kept in every date that follows.
        int week = cal.get(Calendar.DAY_OF_WEEK);//获取当前日期的星期数  周日=1   周一= 2   周六= 7
        System.out.println(week);
        // Stepping back by the weekday number lands on the Saturday before this week: a Wednesday
        // (4) goes back four days.
        cal.add(Calendar.DATE, -week);//当前日期减去星期数得到上周六
        Date date_begin = cal.getTime();
        // Moving forward week + day - 1 days from that Saturday lands on today + day - 1, the last
        // day that may be picked.
        cal.add(Calendar.DAY_OF_MONTH, week + day - 1);//当前天数加上总共天数  减1得到指定日期
        System.out.println(day + "天后的日期：" + fmt.format(cal.getTime()));
        int week_end = cal.get(Calendar.DAY_OF_WEEK);//得到指定日期的星期几
        // Advances to the Saturday of that week; a Saturday (7) does not move.
        cal.add(Calendar.DATE, 7 - week_end);//从指定日期加上7-星期几就是周六
        System.out.println(day + "天后的周六：" + fmt.format(cal.getTime()));
        Date date_end = cal.getTime();
        List<CalendarBean> list = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.setTime(date_begin);
        int n = 0;
        // The day is added before each check, so the list starts on the Sunday after date_begin
        // and ends with the Saturday at date_end, always covering whole Sunday-to-Saturday weeks.
        while (true) {
            n++;
            c.add(Calendar.DATE, 1);
            Date date = c.getTime();
            String dateStr = fmt.format(date);
            String timeStr = DateAction.getMD2(dateStr);
            if (date.after(date_end)) {
                break;
            } else {
                CalendarBean d = new CalendarBean();
                d.setDateStr(dateStr);
                d.setTimeStr(timeStr);
                d.setIsSelected("0");
                // Today sits at n == week, so entries week through week + day - 1 are editable.
                // With week 4 (Wednesday) and day 10 the list spans 14 days and n 4 to 13 are
                // editable, while 1 to 3 and 14 are read-only.
                if (n > week - 1 && n < day + week)
                    d.setReadOnly(false);
                else
                    d.setReadOnly(true);
                list.add(d);
            }
        }
        return list;
    }

    public static List<CalendarBean> getDatePickerListFromMonday(Date dd, int day, SimpleDateFormat fmt) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(dd);
        System.out.println("date:" + fmt.format(cal.getTime()));
        int week = cal.get(Calendar.DAY_OF_WEEK);//获取当前日期的星期数  周日=1   周一= 2   周六= 7
        System.out.println(week);
        int diff;
        // A Sunday (1) belongs to the Monday-based week that started six days earlier, so the
        // start moves back a full seven days to the Sunday before that Monday.
        if (week < 2) {
            cal.add(Calendar.DATE, -7);
            diff = 7;
        } else {
            // Any other weekday moves back week - 1 days: a Monday (2) goes back one day to the
            // preceding Sunday.
            cal.add(Calendar.DATE, -(week - 1));//当前日期减去后得到上周日
            diff = week - 1;
        }
        Date date_begin = cal.getTime();
        // Adding diff + day - 1 from that Sunday lands on dd + day - 1 in every case.
        cal.add(Calendar.DAY_OF_MONTH, diff + day - 1);//当前天数加上总共天数  减1得到指定日期
        System.out.println(day + "天后的日期：" + fmt.format(cal.getTime()));
        int week_end = cal.get(Calendar.DAY_OF_WEEK);//得到指定日期的星期几
        // Pushes a non-Sunday end day forward to the Sunday that closes its Monday-based week; a
        // Sunday already is that end.
        if (week_end > 1)
            cal.add(Calendar.DATE, 8 - week_end);//从指定日期加上8-星期几就是周日
        System.out.println(day + "天后的周日：" + fmt.format(cal.getTime()));
        Date date_end = cal.getTime();
        List<CalendarBean> list = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.setTime(date_begin);
        int n = 0;
        // As in getDatePickerList, the first entry is the Monday after date_begin and the list
        // runs Monday to Sunday in whole weeks.
        while (true) {
            n++;
            c.add(Calendar.DATE, 1);
            Date date = c.getTime();
            String dateStr = fmt.format(date);
            String timeStr = DateAction.getMD2(dateStr);
            if (date.after(date_end)) {
                break;
            } else {
                CalendarBean d = new CalendarBean();
                d.setDateStr(dateStr);
                d.setTimeStr(timeStr);
                d.setIsSelected("0");
                // dd sits at n == week - 1, or at n == 7 when dd is a Sunday, so exactly day
                // entries from dd onward get setReadOnly(false). With week 4 (Wednesday) and day 5
                // the list holds 7 entries and n 3 to 7 are editable. setReadOnly is never called
                // for the other entries, so they keep the value a new CalendarBean starts with.
                if (week > 1) {
                    if (n > week - 2 && n < day + week - 1)
                        d.setReadOnly(false);
                } else {
                    if (n > 6 && n < day + 7)
                        d.setReadOnly(false);
                }
                list.add(d);
            }
        }

        return list;
    }
}
