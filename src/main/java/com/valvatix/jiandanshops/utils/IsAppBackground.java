/*
 * Tells whether this app's process is running at foreground importance, by scanning the running
 * processes for one whose name equals the package name.
 */
package com.valvatix.jiandanshops.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 判断应用是否在前台
 */

public class IsAppBackground {
    /**
     * @return 本应用的进程是否为前台进程
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // The first process named exactly after the package decides the answer; any other
            // processes of the app are never looked at.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
