/*
 * Forgets the saved login by removing its keys from the shared preferences and blanking the Alipay
 * and card values held statically in Constans.
 */
package com.valvatix.jiandanshops.utils;

import android.content.Context;

/**
 * 清除保存的登录信息
 */

public class ResetLogin {
    public static void resetLogin(Context context) {
        // commit writes synchronously, so the keys are gone before this returns.
        context.getSharedPreferences(Constans.SHARED_NAME, Context.MODE_PRIVATE).edit()
                .remove(Constans.TokenKey)
                .remove(Constans.TYPE)
                .remove(Constans.IDKEY)
                .remove(Constans.BUSINESSINDEXKEY)
                .remove(Constans.CATEGORYIDKey)
                .commit();
        Constans.alipay = "";
        Constans.card = "";
    }
}
