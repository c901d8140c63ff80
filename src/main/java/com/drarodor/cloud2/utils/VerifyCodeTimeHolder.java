/*
 * Static countdown state: a fixed 60-second total and two mutable counters, each starting at that
 * total.
 */
package com.drarodor.cloud2.utils;

/**
 * verify code time
 */
public class VerifyCodeTimeHolder {

    public static final int totalCuuntDownTime = 60;

    public static int changePhoneCurrentCuuntDownTime = totalCuuntDownTime;

    public static int currentCountDownTime = totalCuuntDownTime;
}
