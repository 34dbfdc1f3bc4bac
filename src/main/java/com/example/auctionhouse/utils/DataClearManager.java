/*
 * Reports and frees the space used by the app's cache folders. getTotalCacheSize sums
 * getFolderSize over the internal cache and, when external storage is mounted, the external cache,
 * then getFormatSize turns the byte count into text. clearAllCache walks the same folders with
 * deleteDir. No state is kept between calls.
 */
package com.example.auctionhouse.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Measures and clears the app's cache folders (internal, and external when mounted).
 */
public class DataClearManager {

    /** The size of the caches as text, e.g. "1.2MB". */
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        // The external cache counts only when the storage state is MEDIA_MOUNTED; otherwise it is
        // left out.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /** Deletes what the caches hold; the cache folders themselves stay. */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    private static void deleteDir(File dir) {
        // A null or plain-file argument does nothing, so a missing external cache dir is harmless.
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        // listFiles gives null when the folder cannot be read; the walk stops there.
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Subfolders are emptied first because File.delete fails on a non-empty folder; failed
            // deletes are not reported.
            if (child.isDirectory()) {
                deleteDir(child);
            }
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        // A plain file adds its length; a folder adds its children's sizes recursively.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** Bytes as B, KB, MB or GB with one decimal. */
    private static String getFormatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        // E.g. 1,500,000 bytes gives 1464.8 KB, which is not under 1024, so 1.43 MB is shown as
        // "1.4MB".
        double kiloByte = size / 1024.0;
        if (kiloByte < 1024) {
            return oneDecimal(kiloByte) + "KB";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1024) {
            return oneDecimal(megaByte) + "MB";
        }
        return oneDecimal(megaByte / 1024) + "GB";
    }

    private static String oneDecimal(double value) {
        // HALF_UP rounds to one place, and toPlainString keeps the result out of scientific
        // notation.
        return new BigDecimal(value).setScale(1, RoundingMode.HALF_UP).toPlainString();
    }
}
