/*
 * Listens for broadcasts with the action navigation_action_filter and logs the navigation result
 * they carry. registerListen builds the filter and a new NavigationReceiver and registers it on
 * the given context. unregisterListen removes that receiver and nulls the field, so a repeated
 * unregister does nothing. Android requires unregistering on the same context used to register.
 */
package com.drarodor.cloud2.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.drarodor.cloud2.utils.DTLog;

public class ShutanMapListen {
    private static final String Tag = "ShutanMapListen";

    private IntentFilter intentFilter;
    private NavigationReceiver navigationReceiver;
    private static final String TYPE_REAL = "real";
    private static final String TYPE_SIMULATION = "simulation";
    private static final String NAVIGATION_ACTION_FILTER = "navigation_action_filter";

    /**
     * 接受返回数据
     */
    class NavigationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // All four extras are read as strings and may be null; they are only written to
                // the log.
                String navigationType = intent.getStringExtra("navigation_type");
                String endAddress = intent.getStringExtra("end_address");
                String endFloor = intent.getStringExtra("end_floor");
                String startFloor = intent.getStringExtra("start_floor");

                // Only the exact type "simulation" is logged as simulated (模拟); a missing or any
                // other type is logged as real (真实).
                DTLog.d(Tag,
                        (!TextUtils.isEmpty(navigationType) && navigationType.equals(TYPE_SIMULATION) ? "模拟" : "真实")
                                + "-导航回调：终点名称-" + endAddress
                                + "，终点楼层：" + endFloor
                                + "，起点楼层：" + startFloor
                );
            }
        }
    }

    /**
     * 注册广播监听
     *
     * @param context
     */
    public void registerListen(@NonNull Context context) {
        intentFilter = new IntentFilter();
        intentFilter.addAction(NAVIGATION_ACTION_FILTER);
        // Each call replaces the field with a fresh receiver, so unregisterListen removes only the
        // most recent one; pair every register with one unregister.
        navigationReceiver = new NavigationReceiver();
        context.registerReceiver(navigationReceiver, intentFilter);
        DTLog.d(Tag, "--registerListen success");
    }

    /**
     * 注销广播监听
     *
     * @param context
     */
    public void unregisterListen(@NonNull Context context) {
        if (navigationReceiver != null) {
            context.unregisterReceiver(navigationReceiver);
            navigationReceiver = null;
            DTLog.d(Tag, "--unregisterListen success");
        }
    }
}
