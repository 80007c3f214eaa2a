/*
 * Answers whether the active network is connected and whether it is Wi-Fi; both questions read the
 * active network from the connectivity service through one shared helper.
 */
package com.valvatix.jiandanshops.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */

public class NetWorkUtils {
    /**
     * @return 是否有可用的网络连接
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * @return 当前网络是否为Wi-Fi
     */
    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // isConnected is not checked here, so this can be true while isNetworkConnected is false.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service gives null, which both callers treat as false.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
