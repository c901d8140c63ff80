/*
 * Decides whether this app is in the background, using the process importance from Lollipop on and
 * the top activity of the most recent task before that.
 */
package com.drarodor.cloud2.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import java.util.List;

/**
 * 应用状态
 */
public class ToolUtils {

    /**
     * 最上层的任务不是本应用时视为在后台
     */
    public static boolean isApplicationInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks is restricted for other apps' tasks from API 21, so this branch looks up
        // this process's own importance instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == android.os.Process.myPid()) {
                        // Any importance other than FOREGROUND counts as background, including
                        // VISIBLE.
                        return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    }
                }
            }
            // If this process is missing from the list, or the list is null, the app is reported
            // as being in the foreground.
            return false;
        }
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        if (taskList != null && !taskList.isEmpty()) {
            ComponentName topActivity = taskList.get(0).topActivity;
            // An empty task list or a null top activity also reports the app as being in the
            // foreground.
            if (topActivity != null && !topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
