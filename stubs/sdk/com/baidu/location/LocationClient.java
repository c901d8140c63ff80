package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client. There is no device position here: start() reports
 * the fixed position set with setPosition (Beijing by default) to each listener on the main thread.
 */
public class LocationClient {
    private static double latitude = 39.9087;
    private static double longitude = 116.3975;
    private static String city = "北京市";

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    /** Sets the position that every client reports. */
    public static void setPosition(double lat, double lng, String cityName) {
        latitude = lat;
        longitude = lng;
        city = cityName;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) { this.option = option; }
    public LocationClientOption getLocOption() { return option; }
    public boolean isStarted() { return started; }

    /**
     * This stub reports one location per start and ignores the option's scan span, while the Baidu
     * SDK keeps locating at that interval when it is 1000 ms or more.
     */
    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() { started = false; }

    public int requestLocation() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = new BDLocation(BDLocation.TypeNetWorkLocation, latitude, longitude, city);
                for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                    l.onReceiveLocation(location);
                }
            }
        });
        // This stub always returns 0, even when the client is stopped or has no listener, while
        // the Baidu SDK returns other codes for those cases.
        return 0;
    }
}
