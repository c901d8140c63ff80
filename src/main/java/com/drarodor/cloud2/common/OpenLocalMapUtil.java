package com.drarodor.cloud2.common;

import android.net.Uri;

import java.io.File;

/**
 * 本地地图应用检测与网页版百度地图路线地址
 */
public class OpenLocalMapUtil {

    private static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";
    private static final String GAODE_MAP_PACKAGE = "com.autonavi.minimap";

    public static boolean isBaiduMapInstalled() {
        return isInstallPackage(BAIDU_MAP_PACKAGE);
    }

    public static boolean isGdMapInstalled() {
        return isInstallPackage(GAODE_MAP_PACKAGE);
    }

    private static boolean isInstallPackage(String packageName) {
        return new File("/data/data/" + packageName).exists();
    }

    /**
     * 网页版百度地图驾车路线：起点、终点的纬度、经度和名称，所在城市，来源应用名
     */
    public static String getWebBaiduMapUri(String originLat, String originLon, String originName,
                                           String desLat, String desLon, String destination,
                                           String region, String appName) {
        String uri = "http://api.map.baidu.com/direction?origin=latlng:%1$s,%2$s|name:%3$s"
                + "&destination=latlng:%4$s,%5$s|name:%6$s&mode=driving&region=%7$s&output=html"
                + "&src=%8$s";
        return String.format(uri, originLat, originLon, Uri.encode(originName), desLat, desLon,
                Uri.encode(destination), Uri.encode(region), Uri.encode(appName));
    }
}
