/*
 * Stores response strings on disk through one DiskLruCache held in a static field. The first put
 * or get opens it in a folder named http under StorageUtils' cache directory. A failed open leaves
 * the field null, and the next call tries again. Each key holds one string at index 0, which
 * matches ENTRY_COUNT.
 */
package com.dallafen.formatfactory.http;

import android.content.Context;

import com.dallafen.formatfactory.cache.DiskLruCache;
import com.dallafen.formatfactory.cache.StorageUtils;

import java.io.File;

/**
 * 本地缓存
 *
 */
public class HttpCache {
    private static final int MAX_CACHE_COUNT = 500;
    /**
     * 10 * 1024 * 1024 gives 10,485,760 bytes, and open also receives the 500-entry limit.
     */
    private final static int MAX_CACHE_SIZE = 10 * 1024 * 1024;
    private static final int VERSION = 1;
    private static final int ENTRY_COUNT = 1;
    private static DiskLruCache mCache;
    //缓存地址
    private static String SUB_CACHE_DIR_NAME = "http";

    public static void put(Context context, String key, String value) {
        if (null == mCache) {
            initCache(context);
        }
        try {
            if (null != mCache) {
                DiskLruCache.Editor edit = mCache.edit(key);
                edit.set(0, value);
                edit.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String get(Context context, String key) {
        if (null == mCache) {
            initCache(context);
        }
        try {
            // If opening failed, mCache is still null here. The exception that follows is caught
            // below and get returns null, just as it does for a missing key.
            DiskLruCache.Snapshot snapshot = mCache.get(key);
            if (null != snapshot) {
                return snapshot.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void initCache(Context context) {
        try {
            File cacheDir = StorageUtils.getCacheDirectory(context);
            mCache = DiskLruCache.open(new File(cacheDir, SUB_CACHE_DIR_NAME), VERSION, ENTRY_COUNT, MAX_CACHE_SIZE, MAX_CACHE_COUNT);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

}
