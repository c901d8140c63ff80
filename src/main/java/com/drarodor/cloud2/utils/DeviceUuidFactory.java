/*
 * Produces one UUID per install and shares it through a static field. The first constructor call
 * fills the field under a lock, preferring a value already saved in SharedPreferences. Without a
 * saved value, it derives one from ANDROID_ID or falls back to a random one, then saves the
 * result. getDeviceUuid only reads the field, so it returns the same value for every instance in
 * the process.
 */
package com.drarodor.cloud2.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 设备唯一标识：首次由 ANDROID_ID 生成（取不到或为已知的重复值时随机生成），保存在 device_id 文件中，之后一直返回同一个。
 */
public class DeviceUuidFactory {

    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_id";
    // 部分设备共用的错误 ANDROID_ID
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    /**
     * volatile together with the double check in the constructor lets threads see a fully set
     * value without taking the lock, and builds it at most once per process.
     */
    private static volatile UUID uuid;

    public DeviceUuidFactory(Context context) {
        if (uuid == null) {
            synchronized (DeviceUuidFactory.class) {
                if (uuid == null) {
                    final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                    final String id = prefs.getString(PREFS_DEVICE_ID, null);
                    if (id != null) {
                        // UUID.fromString throws IllegalArgumentException on a malformed stored
                        // string; it is not caught here.
                        uuid = UUID.fromString(id);
                    } else {
                        final String androidId = Settings.Secure.getString(context.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        try {
                            if (androidId != null && !BROKEN_ANDROID_ID.equals(androidId)) {
                                // nameUUIDFromBytes builds an MD5 name-based UUID, so the same
                                // ANDROID_ID always yields the same UUID, even after the prefs
                                // file has been cleared.
                                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else {
                                // A random UUID can be recovered only from the saved preference,
                                // so clearing app data produces a new one.
                                uuid = UUID.randomUUID();
                            }
                        } catch (UnsupportedEncodingException e) {
                            uuid = UUID.randomUUID();
                        }
                        // commit writes synchronously, so the value is on disk before the
                        // constructor returns.
                        prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
                    }
                }
            }
        }
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
