package com.dallafen.formatfactory.util;

import android.content.Context;

import com.dallafen.formatfactory.MyApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * New output paths: temporary ones in the app's cache, kept ones in the works folder. The file is
 * not created; each call gives a name no earlier call (and no existing file) has.
 */
public class SaveUtils {

    private static long lastStamp = 0;

    /**
     * ext may come with or without its dot ("mp4", ".MP3") and keeps its case.
     */
    public static String getTempPath(Context context, String ext) {
        return newPath(context.getCacheDir(), ext);
    }

    /**
     * A new file in MyApplication.AUDIO_PATH, so the result shows under the works.
     */
    public static String getAudioPath(Context context, String ext) {
        return newPath(new File(MyApplication.AUDIO_PATH), ext);
    }

    private static synchronized String newPath(File dir, String ext) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        while (ext.startsWith(".")) {
            ext = ext.substring(1);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US);
        long stamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        File file = new File(dir, format.format(new Date(stamp)) + "." + ext);
        while (file.exists()) {
            stamp++;
            file = new File(dir, format.format(new Date(stamp)) + "." + ext);
        }
        lastStamp = stamp;
        return file.getAbsolutePath();
    }
}
