/*
 * Reports whether external storage is mounted by comparing its state with MEDIA_MOUNTED, so a
 * read-only mount reports false.
 */
package com.valvatix.jiandanshops.utils;

import android.os.Environment;

public class SDCardUtils {
    /**
     * 判断SDCard是否存在
     *
     * @return true if sdcard exists; false otherwise
     */
    public static boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }
}
