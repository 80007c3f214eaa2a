/*
 * Empties the app's internal cache directory or its databases directory, deleting everything
 * inside but keeping the directory itself; both public methods go through one recursive helper.
 */
package com.valvatix.jiandanshops.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除本应用的缓存和数据库
 */

public class DataCleanManager {
    /**
     * 清除内部缓存（/data/data/包名/cache）
     */
    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    /**
     * 清除数据库（/data/data/包名/databases）
     */
    public static void cleanDatabases(Context context) {
        // Only the parent of this path is used, so the name passed in never matters.
        deleteContents(context.getDatabasePath("x").getParentFile());
    }

    private static void deleteContents(File directory) {
        File[] files = directory == null ? null : directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Children go first because File.delete fails on a directory that still has entries; a
            // plain file lists as null and returns at once.
            deleteContents(file);
            file.delete();
        }
    }
}
