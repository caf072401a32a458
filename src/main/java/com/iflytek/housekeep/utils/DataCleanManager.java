/*
 * Reports and clears the app's cache directories: the internal cache always, and the external
 * cache when storage is mounted. Sizes are summed recursively and formatted with a binary unit.
 * Deletion empties each directory but keeps the directory itself.
 */
package com.iflytek.housekeep.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存的大小与清除：应用的缓存目录（内部及外部）
 */
public class DataCleanManager {

    /**
     * 缓存总大小，如 "12.5KB"
     */
    public String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        // The external cache is counted only when storage is mounted. A null external cache
        // directory counts as 0.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    // 删除目录下的文件，目录本身保留
    private static void deleteDir(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Children are emptied before the entry itself is deleted, because a directory can
            // only be removed once it is empty. The top-level directory is never deleted.
            deleteDir(file);
            file.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            // A plain file contributes its length; a directory contributes the sum of its entries.
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    // 字节数转为 B、KB、MB、GB
    private static String getFormatSize(double size) {
        String[] units = { "B", "KB", "MB", "GB" };
        int i = 0;
        // Example: 12800 bytes is divided once, giving 12.5, which is shown as "12.50KB". Plain
        // bytes use scale 0, so 500 gives "500B". Anything above GB stays in GB, so 2048 GB shows
        // as "2048.00GB".
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        return new BigDecimal(size).setScale(i == 0 ? 0 : 2, RoundingMode.HALF_UP).toPlainString() + units[i];
    }
}
