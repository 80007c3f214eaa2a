/*
 * Bare View subclass: one context constructor, no drawing or behaviour of its own.
 */
package com.valvatix.jiandanshops.myview.wheel.widget;

import android.content.Context;
import android.view.View;

/**
 * The wheel view that the wheel listeners are given.
 */
public class WheelView extends View {
    public WheelView(Context context) {
        super(context);
    }
}
