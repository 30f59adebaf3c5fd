package com.dallafen.formatfactory.util;

import java.io.File;

/**
 * Size of a file, or of a folder with everything in it.
 */
public class FileSizeUtil {

    /**
     * sizeType as in FileUtil.FormetFileSize (SIZETYPE_MB for MB). A missing path gives 0.
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        return FileUtil.FormetFileSize(getSize(new File(filePath)), sizeType);
    }

    private static long getSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }
}
