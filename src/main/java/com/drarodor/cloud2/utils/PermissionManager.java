/*
 * Runs a two-step runtime permission flow. requestRunPermission checks each permission and either
 * calls onGranted at once or asks the system only for the missing ones, tagged with REQUEST_CODE.
 * The activity must forward its own onRequestPermissionsResult to the static method of the same
 * name together with a listener. That method ignores other request codes and reports either
 * success or the list of refused permissions.
 */
package com.drarodor.cloud2.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请。已全部授予时直接回调 onGranted；否则申请未授予的权限，
 * 结果由页面的 onRequestPermissionsResult 转给 onRequestPermissionsResult 处理。
 */
public class PermissionManager {

    /**
     * The activity's own permission requests must use a different code, since any result with this
     * code is handled here and any other code is ignored.
     */
    public static final int REQUEST_CODE = 0x2F01;

    public static void requestRunPermission(String[] permissions, PermissionListener listener, Activity activity) {
        List<String> deniedList = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedList.add(permission);
            }
        }
        // An empty permissions array also ends here and calls onGranted without asking the system.
        if (deniedList.isEmpty()) {
            listener.onGranted();
        } else {
            // The outcome reaches the activity's onRequestPermissionsResult, not the listener
            // given to this call.
            ActivityCompat.requestPermissions(activity, deniedList.toArray(new String[deniedList.size()]), REQUEST_CODE);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  PermissionListener listener) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        List<String> deniedList = new ArrayList<String>();
        // An empty grantResults array leaves deniedList empty and so leads to onGranted.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedList.add(permissions[i]);
            }
        }
        if (deniedList.isEmpty()) {
            listener.onGranted();
        } else {
            // Only permissions refused in this result are listed; asking for CAMERA and storage
            // with only storage refused gives onDenied with just storage.
            listener.onDenied(deniedList);
        }
    }

    public interface PermissionListener {
        void onGranted();

        void onDenied(List<String> deniedPermission);
    }
}
