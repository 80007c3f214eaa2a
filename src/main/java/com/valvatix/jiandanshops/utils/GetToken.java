/*
 * Reads the saved token string from the shared preferences file and returns "-1" when no token has
 * been stored.
 */
package com.valvatix.jiandanshops.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 获取商家的Token
 */

public class GetToken {
    public static String getToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Constans.SHARED_NAME, context.MODE_PRIVATE);
        return sp.getString(Constans.TokenKey, "-1");
    }
}
