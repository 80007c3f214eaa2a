package com.valvatix.jiandanshops;

import com.valvatix.jiandanshops.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void opens() {
        Robolectric.buildActivity(LoginActivity.class).setup();
    }
}
