/*
 * Pauses the calling thread for iMil milliseconds, silently ignoring interruption.
 */
package com.drarodor.cloud2.common;

public class SleepGlobal {

    public static void sleep(int iMil) {
        try {
            Thread.sleep(iMil);
        } catch (Exception e) {
        }
    }

}
