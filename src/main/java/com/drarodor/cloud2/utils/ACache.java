/*
 * Keeps Serializable objects in files under the app cache directory. get hands out one shared
 * instance per absolute directory path. put serializes a value into a file whose name comes from
 * the key, and getAsObject reads it back. Errors on either side are logged through DTLog and never
 * thrown to the caller.
 */
package com.drarodor.cloud2.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 对象文件缓存：每个缓存名对应应用缓存目录下的一个子目录，每个key存为其中一个文件（Java序列化）。
 */
public class ACache {

    /**
     * Keyed by absolute directory path, so two cache names that resolve to the same directory
     * share one instance; access is guarded by locking on the map itself.
     */
    private static final Map<String, ACache> mInstanceMap = new HashMap<String, ACache>();

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context ctx, String cacheName) {
        File f = new File(ctx.getCacheDir(), cacheName);
        // Check-and-put runs under the lock so that concurrent callers cannot create two instances
        // for the same path.
        synchronized (mInstanceMap) {
            ACache cache = mInstanceMap.get(f.getAbsolutePath());
            if (cache == null) {
                cache = new ACache(f);
                mInstanceMap.put(f.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    /**
     * Creates the directory on every access, so a directory removed between calls is recreated.
     * The file name is the key's hashCode in decimal, so keys with equal hash codes map to the
     * same file; for example, "Aa" and "BB" both give 2112.
     */
    private File newFile(String key) {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    /**
     * 保存对象，写入失败时只记录日志
     */
    public void put(String key, Serializable value) {
        ObjectOutputStream oos = null;
        try {
            // FileOutputStream truncates an existing file, so a put replaces any earlier value
            // stored under the same file name.
            oos = new ObjectOutputStream(new FileOutputStream(newFile(key)));
            oos.writeObject(value);
            oos.flush();
        } catch (Exception e) {
            DTLog.e("ACache", "put " + key + " fail: " + e);
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (Exception e) {
                    DTLog.e("ACache", e.toString());
                }
            }
        }
    }

    /**
     * 读取对象，没有缓存或读取失败时返回null
     */
    public Object getAsObject(String key) {
        File file = newFile(key);
        // A missing file returns null without writing a log entry.
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new FileInputStream(file));
            return ois.readObject();
        } catch (Exception e) {
            DTLog.e("ACache", "get " + key + " fail: " + e);
            return null;
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (Exception e) {
                    DTLog.e("ACache", e.toString());
                }
            }
        }
    }
}
