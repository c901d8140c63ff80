/*
 * An empty service: onStartCommand returns START_STICKY, so the system recreates it after its
 * process is killed, and binding is refused by returning null.
 */
package com.drarodor.cloud2.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推推送服务：由 PushManager.initialize 启动，推送连接由个推SDK维护，消息经 PhsIntentService 到达。
 */
public class PhsPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
