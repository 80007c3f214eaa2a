/*
 * Handles push-service broadcasts. Every broadcast first posts a SendMsg event on the default
 * EventBus. Only the notification-opened action goes on to start LoginActivity, and the
 * notification extras travel with it only when the app is in the foreground.
 */
package com.valvatix.jiandanshops.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.valvatix.jiandanshops.ui.LoginActivity;
import com.valvatix.jiandanshops.utils.IsAppBackground;
import com.valvatix.jiandanshops.utils.SendMsg;

import org.greenrobot.eventbus.EventBus;

public class JPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // This runs before the action check, so subscribers hear about every broadcast this
        // receiver gets, not only opened notifications.
        EventBus.getDefault().post(new SendMsg("msg"));
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            //用户点击打开了通知
            if (IsAppBackground.isAppOnForeground(context)){
                Bundle bundle = intent.getExtras();
                bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
                bundle.getString(JPushInterface.EXTRA_ALERT);
                bundle.getString(JPushInterface.EXTRA_EXTRA);
                Intent loginIntent = new Intent(context, LoginActivity.class);
                loginIntent.putExtra("bundle",bundle);
                loginIntent.putExtra("flagreceiver",1);
                // A receiver's context is not an activity, so NEW_TASK is needed to start an
                // activity from here.
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(loginIntent);
            }else{
                context.startActivity(new Intent(context, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }
}
