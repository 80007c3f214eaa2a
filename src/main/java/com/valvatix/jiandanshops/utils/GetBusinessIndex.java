/*
 * Reads the stored business index string from the shared preferences file and returns "-1" when
 * none has been saved.
 */
package com.valvatix.jiandanshops.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 获取商家的index
 */

public class GetBusinessIndex {
    public static String getBusinessIndex(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Constans.SHARED_NAME, context.MODE_PRIVATE);
        return sp.getString(Constans.BUSINESSINDEXKEY, "-1");
    }
}
