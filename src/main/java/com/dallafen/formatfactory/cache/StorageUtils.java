package com.dallafen.formatfactory.cache;

import android.content.Context;

import java.io.File;

/**
 * 缓存目录
 */
public class StorageUtils {

    /**
     * The app's own cache directory.
     */
    public static File getCacheDirectory(Context context) {
        return context.getCacheDir();
    }
}
