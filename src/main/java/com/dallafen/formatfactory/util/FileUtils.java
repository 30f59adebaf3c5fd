package com.dallafen.formatfactory.util;

import java.io.File;

/**
 * Renames and deletes single files.
 */
public class FileUtils {

    /**
     * False when the source is missing or another file already has the new name.
     */
    public static boolean renameFile(String oldPath, String newPath) {
        File oldFile = new File(oldPath);
        File newFile = new File(newPath);
        if (!oldFile.exists()) {
            return false;
        }
        if (oldPath.equals(newPath)) {
            return true;
        }
        if (newFile.exists()) {
            return false;
        }
        return oldFile.renameTo(newFile);
    }

    /**
     * Deletes a file (not a folder); false when it is missing or cannot be deleted.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
