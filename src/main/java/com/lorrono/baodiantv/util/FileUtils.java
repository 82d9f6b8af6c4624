package com.lorrono.baodiantv.util;

import com.lorrono.baodiantv.ApplicationContext;

import java.io.File;

/**
 * Sizes and removal of cache folders.
 */
public class FileUtils {

    /** Outside the cache folder that the settings screen measures as the image cache, so it is counted once. */
    public static String getBitmapDiskCachePath() {
        return ApplicationContext.mContext.getFilesDir().getAbsolutePath() + "/bitmap";
    }

    /**
     * Bytes of a file, or of everything below a folder; 0 when the path does not exist.
     */
    public static long getFileOrFilesSize(String path) {
        File file = new File(path);
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileOrFilesSize(child.getAbsolutePath());
            }
        }
        return size;
    }

    public static void deleteDirectory(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        file.delete();
    }
}
