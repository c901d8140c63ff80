package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for xUtils' image loader: display() fetches the image (http(s), file path), keeps a copy
 * in the disk cache folder, decodes it and sets it on the ImageView on the main thread.
 */
public class BitmapUtils {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(2);
    private final File cacheDir;
    private final Handler main = new Handler(Looper.getMainLooper());

    public BitmapUtils(Context context, String diskCachePath) {
        this.cacheDir = new File(diskCachePath);
    }

    public void display(final ImageView view, final String uri) {
        if (uri == null || uri.length() == 0) {
            return;
        }
        view.setTag(uri);
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri);
                if (bitmap == null) {
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (uri.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * This stub keeps no memory cache, so each display decodes the file again, unlike xUtils,
     * whose BitmapUtils also keeps decoded bitmaps in memory.
     */
    private Bitmap load(String uri) {
        if (!uri.startsWith("http")) {
            return BitmapFactory.decodeFile(uri);
        }
        File cached = new File(cacheDir, Integer.toHexString(uri.hashCode()));
        if (!cached.exists()) {
            try {
                cacheDir.mkdirs();
                HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(cached);
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                out.close();
                in.close();
            } catch (Exception e) {
                cached.delete();
                return null;
            }
        }
        return BitmapFactory.decodeFile(cached.getPath());
    }
}
