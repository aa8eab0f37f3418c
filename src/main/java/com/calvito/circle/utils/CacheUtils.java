package com.calvito.circle.utils;

import java.io.File;

/**
 * 缓存目录的大小与清理。
 */
public class CacheUtils {

    /**
     * 删除目录下的所有文件（含子目录里的文件），目录本身保留
     */
    public static void deleteFilesByDirectory(File directory) {
        File[] files = directory == null ? null : directory.listFiles();
        if (files == null) {
            return;
        }
        for (File item : files) {
            if (item.isDirectory()) {
                deleteFilesByDirectory(item);
            } else {
                item.delete();
            }
        }
    }

    /**
     * 目录下所有文件的总字节数
     */
    public static long getFilesSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File item : files) {
                size += getFilesSize(item);
            }
        }
        return size;
    }

    /**
     * 字节数转成一位小数的 B/KB/MB/GB，如 0.0B、1.5MB
     */
    public static String getFormatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int i = 0;
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return Math.round(value * 10) / 10.0 + units[i];
    }
}
