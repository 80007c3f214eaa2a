/*
 * Reads the business id string saved under IDKEY in the shared preferences file, defaulting to "0"
 * when absent.
 */
package com.valvatix.jiandanshops.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 获取商家的id
 */

public class GetId {
    public static String getId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Constans.SHARED_NAME, context.MODE_PRIVATE);
        return sp.getString(Constans.IDKEY, "0");
    }
}
