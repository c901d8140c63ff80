/*
 * Requests one location fix from the Baidu location client each time the service is started,
 * broadcasts it, then stops itself. onCreate configures the client for high accuracy, bd09ll
 * coordinates, address lookup and GPS, and registers the listener. onStartCommand starts the
 * client only if it is not already running. The listener's first non-null callback sends the
 * broadcast and calls stopSelf, and onDestroy then unregisters the listener and stops the client.
 */
package com.drarodor.cloud2.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.drarodor.cloud2.common.Constant;

/**
 * 定位服务：启动后用百度定位取一次位置，以广播 locationAction 发出经纬度（locationLat、locationLng），
 * 然后停止定位并结束自己。页面注册接收该广播，需要时也可以用 stopService 提前结束。
 */
public class MobileLocationService extends Service {

    private LocationClient locationClient;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        locationClient.setLocOption(option);
        // Registered once per service instance; onDestroy removes this same listener object before
        // stopping the client.
        locationClient.registerLocationListener(locationListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Further startService calls while a fix is pending arrive here again, and this check
        // keeps them from restarting a running client.
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
        // If the process is killed before a fix arrives, the system does not recreate the service,
        // so no broadcast is sent for that request.
        return START_NOT_STICKY;
    }

    private final BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null callback sends nothing and leaves the service and client running until a
            // later callback arrives.
            if (location == null) {
                return;
            }
            Intent intent = new Intent(Constant.Common.LOCATION_ACTION);
            int locType = location.getLocType();
            // A failed fix is sent without coordinates, which the receivers read as no fix.
            if (locType != BDLocation.TypeServerError && locType != BDLocation.TypeNetWorkException
                    && locType != BDLocation.TypeCriteriaException) {
                intent.putExtra(Constant.Common.LOCATION_LAT, location.getLatitude());
                intent.putExtra(Constant.Common.LOCATION_LNG, location.getLongitude());
            }
            sendBroadcast(intent);
            // Stopping after the first broadcast means each start produces at most one broadcast;
            // onDestroy then releases the client.
            stopSelf();
        }
    };

    @Override
    public void onDestroy() {
        // Guards onDestroy against running before onCreate has created the client.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        super.onDestroy();
    }
}
