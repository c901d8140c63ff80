/*
 * Keeps one shared ShutanMapHelper, created on the first getInstance call and returned by every
 * later call, along with a helper that checks permission grant results.
 */
package com.drarodor.cloud2.common;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

public class ShutanMapHelper {
    private static ShutanMapHelper shutanMapHelper = null;
    private static final String Tag = "ShutanMapHelper";
    private static final int ACTIVITY_ASK_NONE = 0;
    private static final int ACTIVITY_ASK_MAIN = 1;
    private static final int ACTIVITY_ASK_ADDRESS = 2;
    private int currentAsk = ACTIVITY_ASK_NONE;
    private Activity tagActivity;
    private String tagAddress;

    public static ShutanMapHelper getInstance() {
        if (shutanMapHelper == null) {
            shutanMapHelper = new ShutanMapHelper();
        }
        return shutanMapHelper;
    }

    public void toActivityMain(@NonNull Activity activity, int permissionsRequestCode) {

    }

    public void toActivityAddress(@NonNull Activity activity, @NonNull String address, int permissionsRequestCode) {

    }

    public void onPermissionsResult(Activity activity, String[] permissions, int[] grantResults) {


    }

    /**
     * Returns true only when at least one result exists and every result is PERMISSION_GRANTED. An
     * empty array counts as not granted, and {GRANTED, DENIED} gives false.
     */
    private boolean checkPermissions(int... grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }
}
