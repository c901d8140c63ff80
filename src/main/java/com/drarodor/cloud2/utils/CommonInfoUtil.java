/*
 * Builds a device identifier string for network use. It tries the telephony device id first, then
 * a Wi-Fi MAC address, then a UUID from DeviceUuidFactory, and prefixes the chosen value with "T",
 * "M" or "U" so the source can be read from the result. Each private getter returns the value or
 * null and handles its own failures, and getDeviceId calls all three before choosing.
 */
package com.drarodor.cloud2.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

/**
 * <p>
 * 一些比较常用的方法放在这个类里面，用来获取常用信息
 * </p>
 * <p>
 * 对于联网的唯一设备标识的获取，采取优先级 IMEI >> MAC >> 自定义设备标识。
 * </p>
 */

public class CommonInfoUtil {

    private static final String UNKNOW_DEVICE_ID = "AccidentUnKnowDeviceId";
    private static final String FLAG_TELE_DEVICE_ID = "T";
    private static final String FLAG_MAC_ADD = "M";
    private static final String FLAG_UUID = "U";

    private static String getMacAdd(Context context) {
        String macAdd = null;

        // Below Android M the MAC comes from WifiManager's connection info; from M on it is read
        // from the network interfaces, taking the first interface whose name starts with "wlan"
        // and has a hardware address.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiMan.getConnectionInfo();
            macAdd = info.getMacAddress();
            Log.d("getMacAdd", "mac:" + macAdd);
        } else {
            try {
                Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                while (interfaces.hasMoreElements()) {
                    NetworkInterface iF = interfaces.nextElement();

                    byte[] addr = iF.getHardwareAddress();
                    if (addr == null || addr.length == 0) {
                        continue;
                    }

                    StringBuilder buf = new StringBuilder();
                    for (byte b : addr) {
                        // Each byte becomes two upper-case hex digits plus a colon, e.g. bytes
                        // 0x02, 0xAB give "02:AB:", and the trailing colon is removed just below.
                        buf.append(String.format("%02X:", b));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    String mac = buf.toString();

                    if (iF.getName().startsWith("wlan")) {
                        if (!TextUtils.isEmpty(mac)) {
                            macAdd = mac;
                            Log.d("getMacAdd", "mac:" + macAdd);
                            break;
                        }
                    }

                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(macAdd)) {
            // 去除 ":"；空格等符号
            macAdd = macAdd.replace(":", "").replace(" ", "");
        }
        return macAdd;
    }

    private static String getTeleDeviceId(Context context) {
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception, such as a missing phone-state permission, is printed and leaves the
            // result null, so getDeviceId falls through to the MAC.
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    private static String getUuid(Context context) {
        DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(context);
        UUID uuid = deviceUuidFactory.getDeviceUuid();
        return uuid.toString();
    }

    public static String getDeviceId(Context context) {
        String TeleDeviceId = getTeleDeviceId(context);
        String macAdd = getMacAdd(context);
        String uuid = getUuid(context);

        // Priority order: for example, no telephony id but a MAC of "02ABCD" yields "M02ABCD".
        if (TextUtils.isEmpty(TeleDeviceId)) {
            if (TextUtils.isEmpty(macAdd)) {
                if (TextUtils.isEmpty(uuid)) {
                    // 到这一步就表示三个都无法正常获取，就是一个异常了
                    return UNKNOW_DEVICE_ID;
                } else {
                    return FLAG_UUID + uuid;
                }
            } else {
                return FLAG_MAC_ADD + macAdd;
            }
        } else {
            return FLAG_TELE_DEVICE_ID + TeleDeviceId;
        }
    }

}
