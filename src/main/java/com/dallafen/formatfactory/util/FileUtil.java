package com.dallafen.formatfactory.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.dallafen.formatfactory.entity.MusicVideoBean;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * File names, folders and sizes, and the device's videos and audio as MediaStore lists them.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /**
     * The extension without the dot: "/a/b.mp4" gives "mp4". A name without one gives "".
     */
    public static String getExtensionName(String filename) {
        if (filename == null) {
            return "";
        }
        int dot = filename.lastIndexOf('.');
        if (dot <= filename.lastIndexOf('/') || dot == filename.length() - 1) {
            return "";
        }
        return filename.substring(dot + 1);
    }

    /**
     * The folder of a path, with its trailing '/': "/a/b.mp4" gives "/a/".
     */
    public static String getFilePath(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(0, path.lastIndexOf('/') + 1);
    }

    /**
     * Names of the files (not folders) in a folder that start with startWith and end with endWith;
     * empty strings match every name. A missing folder gives an empty list.
     */
    public static Vector<String> GetFileName(String fileAbsolutePath, String startWith, String endWith) {
        Vector<String> names = new Vector<>();
        File[] files = new File(fileAbsolutePath).listFiles();
        if (files == null) {
            return names;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isFile() && name.startsWith(startWith) && name.endsWith(endWith)) {
                names.add(name);
            }
        }
        return names;
    }

    /**
     * A byte count in KB (type 2), MB (3) or GB (4), else in bytes, rounded to 2 decimals.
     */
    public static double FormetFileSize(long size, int sizeType) {
        long unit;
        switch (sizeType) {
            case SIZETYPE_KB:
                unit = 1024L;
                break;
            case SIZETYPE_MB:
                unit = 1024L * 1024;
                break;
            case SIZETYPE_GB:
                unit = 1024L * 1024 * 1024;
                break;
            default:
                unit = 1L;
                break;
        }
        return BigDecimal.valueOf(size)
                .divide(BigDecimal.valueOf(unit), 2, RoundingMode.HALF_UP)
                .doubleValue();
    }

    /**
     * The device's videos, newest first.
     */
    public static List<MusicVideoBean> getVideoList(Context context) {
        return queryMedia(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }

    /**
     * The device's audio files, newest first.
     */
    public static List<MusicVideoBean> getMp3Infos(Context context) {
        return queryMedia(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
    }

    /**
     * time holds DATE_ADDED in seconds, as the list adapter expects.
     */
    private static List<MusicVideoBean> queryMedia(Context context, Uri uri) {
        List<MusicVideoBean> list = new ArrayList<>();
        String[] projection = {
                MediaStore.MediaColumns.TITLE,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DURATION,
                MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATE_ADDED
        };
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            LogUtil.e(TAG, "query " + uri + " returned no cursor");
            return list;
        }
        try {
            int titleIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE);
            int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            int durationIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DURATION);
            int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE);
            int dateIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED);
            while (cursor.moveToNext()) {
                String url = cursor.getString(dataIndex);
                if (url == null) {
                    continue;
                }
                MusicVideoBean bean = new MusicVideoBean();
                bean.setTitle(cursor.getString(titleIndex));
                bean.setUrl(url);
                bean.setDuration(cursor.getInt(durationIndex));
                bean.setSize(cursor.getLong(sizeIndex));
                bean.setTime(cursor.getLong(dateIndex));
                list.add(bean);
            }
        } finally {
            cursor.close();
        }
        Collections.sort(list);
        return list;
    }
}
