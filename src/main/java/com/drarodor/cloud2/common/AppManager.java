/*
 * A lazily created singleton fronts a static Stack shared however many times getAppManager is
 * called; addActivity pushes, finishActivity removes one, and finishAllActivity finishes and
 * clears them all.
 */
package com.drarodor.cloud2.common;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity栈管理：记录打开的页面，用于退出应用时全部关闭。
 */
public class AppManager {

    private static Stack<Activity> activityStack = new Stack<Activity>();
    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    // 添加Activity到栈
    public void addActivity(Activity activity) {
        // No duplicate check: adding the same activity twice stores it twice, and finishActivity's
        // remove takes out only the first occurrence.
        activityStack.add(activity);
    }

    // 结束指定的Activity并移出栈
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    // 结束所有Activity
    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    public int getActivityCount() {
        return activityStack.size();
    }
}
