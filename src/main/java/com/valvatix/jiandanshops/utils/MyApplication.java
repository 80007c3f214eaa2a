/*
 * Application subclass that initializes Fresco image loading once at process start and turns on
 * MobclickAgent debug mode.
 */
package com.valvatix.jiandanshops.utils;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.umeng.analytics.MobclickAgent;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(getApplicationContext());
        MobclickAgent.setDebugMode(true);
    }
}
