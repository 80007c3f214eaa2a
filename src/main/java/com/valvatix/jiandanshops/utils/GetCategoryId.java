/*
 * Reads the stored service category id as an int from the shared preferences file and returns -1
 * when it is absent.
 */
package com.valvatix.jiandanshops.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 获取商家的服务分类
 */

public class GetCategoryId {
    public static int getCategoryId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Constans.SHARED_NAME, context.MODE_PRIVATE);
        return sp.getInt(Constans.CATEGORYIDKey, -1);
    }
}
