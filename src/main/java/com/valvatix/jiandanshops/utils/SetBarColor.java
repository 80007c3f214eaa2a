/*
 * Colours the status bar with bg_bar_bar and makes the activity's first content child fit system
 * windows, so its content is padded clear of the bar. Call it after setContentView, because before
 * that the content frame has no child and no padding is applied.
 */
package com.valvatix.jiandanshops.utils;

import android.app.Activity;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.valvatix.jiandanshops.R;

/**
 * 改变状态栏的颜色
 */

public class SetBarColor {

    public static void setColor(Activity context) {

        Window window = context.getWindow();
        // Translucent status must be off and the window must draw bar backgrounds, or the colour
        // set below does not show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        //设置状态栏颜色
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(context.getResources().getColor(R.color.bg_bar_bar));
        }
        //使 ChildView 预留空间
        ViewGroup mContentView = (ViewGroup) context.findViewById(Window.ID_ANDROID_CONTENT);
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            ViewCompat.setFitsSystemWindows(mChildView, true);
        }
    }
}
