/*
 * Holds one lazily created instance each for the pool, diskCache, memoryCache and thumbnailLoader
 * fields, and returns the same object on every later call. getThumbnailLoader, getDiskCache and
 * getPool lock the CacheManager itself, while getMemoryCache locks the separate lock object, so
 * getMemoryCache never waits on the other three.
 */
package com.weldabex.gseul.cache;

import android.content.Context;

import com.weldabex.gallery3d.app.ab;
import com.weldabex.gallery3d.c.i;
import com.weldabex.gallery3d.c.m;
import com.weldabex.gallery3d.c.z;
import com.weldabex.gallery3d.d.e;
import com.weldabex.gallery3d.d.w;

import java.io.File;

public class CacheManager {

    /**
     * 64 * 1024 * 1024 = 67,108,864, computed in int and widened to long.
     */
    private static final long MAX_CACHE_BYTES = 64 * 1024 * 1024;

    private static final String CACHE_DIR_NAME = "download";

    private w pool;

    private m diskCache;

    private z memoryCache;

    private i thumbnailLoader;

    private Object lock = new Object();

    public void init(Context context) {
        e.a(context);
    }

    public synchronized i getThumbnailLoader(ab app) {
        if (thumbnailLoader == null) {
            thumbnailLoader = new i(app);
            thumbnailLoader.a();
        }
        return thumbnailLoader;
    }

    public z getMemoryCache(Context context) {
        synchronized (lock) {
            if (memoryCache == null) {
                memoryCache = new z(context);
            }
            return memoryCache;
        }

    }

    public synchronized m getDiskCache(Context context) {
        if (diskCache == null) {
            File cacheDir = new File(context.getExternalCacheDir(), CACHE_DIR_NAME);
            if (!cacheDir.isDirectory()) {
                cacheDir.mkdirs();
            }
            // Checked again after mkdirs: if the directory is still missing, the exception leaves
            // diskCache null, so a later call tries again.
            if (!cacheDir.isDirectory()) {
                throw new RuntimeException("fail to create: " + cacheDir.getAbsolutePath());
            }
            // The context must also be an ab, or this cast throws ClassCastException.
            diskCache = new m((ab) context, cacheDir, MAX_CACHE_BYTES);
        }
        return diskCache;
    }

    public synchronized w getPool() {
        if (pool == null) {
            pool = new w();
        }
        return pool;
    }

}
