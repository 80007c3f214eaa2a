/*
 * Robolectric tests of smaller pieces: the suggestion form, the push receiver's handling of an
 * opened notification, the MyDialog input dialog, and the two timestamp formatters. The push test
 * sets the app's process importance through the ActivityManager shadow, because the intent the
 * receiver starts depends on whether the app is in front.
 */
package com.valvatix.jiandanshops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valvatix.jiandanshops.ui.LoginActivity;
import com.valvatix.jiandanshops.ui.SuggestionActivity;
import com.valvatix.jiandanshops.utils.ChangeDate;
import com.valvatix.jiandanshops.utils.ChangeDateMore;
import com.valvatix.jiandanshops.utils.MyDialog;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

public class MiscTest extends AppTest {
    /** A suggestion reaches the stand-in for the shop. */
    @Test
    public void suggestion() {
        SuggestionActivity suggestion = clickTo(loginShop(), R.id.mine_layout_suggestion, SuggestionActivity.class);
        click(suggestion, R.id.suggestion_btn_submit);
        // An empty suggestion is refused by the app itself; the server's message for a missing
        // content would be different.
        assertEquals("请输入意见内容", ShadowToast.getTextOfLatestToast());
        type(suggestion, R.id.suggestion_edt, "希望增加夜间提现");
        click(suggestion, R.id.suggestion_btn_submit);
        waitForToast("提交成功，感谢您的建议！");
        // A successful submit clears the text field.
        assertEquals("", text(suggestion, R.id.suggestion_edt));
        // The server records the suggestion under the shop id, which is 101 for the shop login.
        assertEquals(101, backend.suggestions.get(0).get("business_id"));
        assertEquals("希望增加夜间提现", backend.suggestions.get(0).get("content"));
    }

    /**
     * Reports this app's process with the given importance, so any check of whether the app is in
     * front sees that value.
     */
    private static void importance(int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(context().getPackageName(), 1, null);
        process.importance = importance;
        ActivityManager manager = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Collections.singletonList(process));
    }

    /** An opened push opens the login screen, with the push when the app is in front. */
    @Test
    public void openedPushOpensLogin() {
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(context().getPackageName())
                .putExtra(JPushInterface.EXTRA_ALERT, "您收到一笔付款");
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        context().sendBroadcast(push);
        // The condition is always true; the call is there only to let queued work, such as
        // delivering the broadcast, run before the started intent is read.
        waitFor(() -> true);
        Intent login = shadowOf(context()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // When the app is in front, the login screen receives flagreceiver 1 and the push's extras
        // in a bundle.
        assertEquals(1, login.getIntExtra("flagreceiver", 0));
        assertEquals("您收到一笔付款", login.getBundleExtra("bundle").getString(JPushInterface.EXTRA_ALERT));

        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        context().sendBroadcast(push);
        waitFor(() -> true);
        login = shadowOf(context()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(login.hasExtra("flagreceiver"));
        // From the background the activity is started outside any activity, which Android allows
        // only with FLAG_ACTIVITY_NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** MyDialog shows its title and hint and hands on the typed text or the cancel. */
    @Test
    public void myDialog() {
        final List<String> calls = new ArrayList<>();
        MyDialog myDialog = new MyDialog("修改店铺名称", "请输入店铺名称", open(LoginActivity.class));
        myDialog.setOnclickListener(new MyDialog.OnClickListener() {
            @Override
            public void onClickSure(View view, String edString, Dialog dialog) {
                calls.add("sure:" + edString);
            }

            @Override
            public void onClickCancle(View view, Dialog dialog) {
                calls.add("cancel");
            }
        });
        // The test never calls show, yet the latest dialog is MyDialog's, so the dialog is
        // displayed as it is built or given its listener.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("修改店铺名称", ((TextView) dialog.findViewById(R.id.dialog_tv_title)).getText().toString());
        EditText input = (EditText) dialog.findViewById(R.id.dialog_edt_input);
        assertEquals("请输入店铺名称", input.getHint().toString());
        input.setText("简单小馆");
        dialog.findViewById(R.id.dialog_btn_sure).performClick();
        dialog.findViewById(R.id.dialog_btn_cancle).performClick();
        // The order of the entries shows that sure passed the typed text and that each button
        // called its own method exactly once.
        assertEquals(List.of("sure:简单小馆", "cancel"), calls);
    }

    @Test
    public void timestampsFormatAsTimeAndDate() {
        TimeZone zone = TimeZone.getDefault();
        // A fixed zone makes the output fixed; the finally block restores the default for the
        // other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        try {
            // 1797098800 is 65200 seconds, 18:06:40, into its UTC day. In GMT+8 that becomes
            // 02:06:40 on the next day, and ChangeDateMore formats that day's date.
            assertEquals("02:06:40", ChangeDate.changeTime("1797098800"));
            // ChangeDateMore's result begins with a space.
            assertEquals(" 2026-12-13", ChangeDateMore.changeTime("1797098800"));
            // null, the empty string and the text "null" all give an empty string in both
            // formatters.
            for (String none : new String[]{null, "", "null"}) {
                assertEquals("", ChangeDate.changeTime(none));
                assertEquals("", ChangeDateMore.changeTime(none));
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
