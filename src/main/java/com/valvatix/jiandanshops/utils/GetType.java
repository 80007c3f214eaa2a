/*
 * Reads the saved login type from the shared preferences file; the default "0" matches neither
 * BUSSINESSTYPEVALUE ("2") nor BOSSTYPEVALUE ("1").
 */
package com.valvatix.jiandanshops.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 获取用户类型：BUSSINESSTYPEVALUE， BOSSTYPEVALUE
 */

public class GetType {
    public static String getType(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constans.SHARED_NAME, context.MODE_PRIVATE);
        return  sharedPreferences.getString(Constans.TYPE, "0");
    }
}
