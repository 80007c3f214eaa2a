/*
 * Base class for the UI tests. Before each test it starts a new Backend with port 0, routes the
 * app's HTTP through it with the JVM proxy properties, and blanks the static Alipay and card
 * values in Constans; afterwards it stops the backend. The static helpers open activities, type
 * into and click views by id, follow the intents the app starts, and poll the main looper until
 * asynchronous answers have arrived. Login goes through the real login screen, so every test
 * starts logged out against a backend holding its initial accounts.
 */
package com.valvatix.jiandanshops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.valvatix.jiandanshops.ui.BossMainActivity;
import com.valvatix.jiandanshops.ui.LoginActivity;
import com.valvatix.jiandanshops.ui.MainActivity;
import com.valvatix.jiandanshops.utils.Constans;
import com.valvatix.jiandanshops.utils.Tool_MD5;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the backend stand-in, which the JVM's proxy settings
 * put in place of http://203.0.113.10:9788.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * DepositTest restarts this mid-test on the same port, so helpers always read the field and
     * never keep a copy.
     */
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0);
        // Only the http.* properties are set, so only plain-HTTP requests are sent to the backend.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        // Constans keeps these statically across tests in one JVM, so they are blanked here the
        // same way ResetLogin does.
        Constans.alipay = "";
        Constans.card = "";
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, as the stand-in's answers arrive. */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten seconds of wall-clock time: answers come on real threads, so the loop sleeps between
        // idles instead of advancing the paused looper clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first lets callbacks posted by arrived answers run before the condition is
            // read; the condition may itself click, as the retry loops in the tests do.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Gives answers that may still come the time to arrive, then runs what they posted. */
    protected static void idleAfter(long millis) {
        // For cases with nothing to observe: a fixed sleep, then an idle, so whatever late answers
        // post runs, and throws, inside the test.
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T open(Class<T> type) {
        // setup drives create, start and resume, so the views exist when this returns.
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Opens the activity that the app started last, which must be of the given type. */
    protected static <T extends Activity> T follow(Class<T> type) {
        // getNextStartedActivity consumes the intent, so each started screen can be followed only
        // once; if nothing was started, the null intent throws here.
        Intent intent = shadowOf(context()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the app's own intent, so its extras reach the new screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Every text shown under the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Invisible and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            // An empty TextView contributes its hint instead, so an unfilled field still shows up;
            // one with neither text nor hint adds nothing.
            CharSequence text = ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
            if (text != null) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    protected static SharedPreferences prefs() {
        return context().getSharedPreferences("shared", 0);
    }

    protected Backend.Account account(int id) {
        // The backend's live record is returned, so changes made through the app are visible; an
        // unknown id fails the test.
        for (Backend.Account a : backend.accounts) {
            if (a.id == id) {
                return a;
            }
        }
        throw new AssertionError(id);
    }

    protected static String md5(String text) {
        return new Tool_MD5().MD5(text);
    }

    protected static MainActivity loginShop() {
        return login("13800000101", "123456", false, MainActivity.class);
    }

    /** The owner's home, once it has chosen a shop and shows it. */
    protected static BossMainActivity loginOwner() {
        BossMainActivity home = login("13800000001", "123456", true, BossMainActivity.class);
        // findViewById returns null until that view exists, so the condition polls for the view
        // itself.
        waitFor(() -> home.findViewById(R.id.mine_btn_exit) != null);
        return home;
    }

    /** Opens the screen that a click on the view starts. */
    protected static <T extends Activity> T clickTo(Activity activity, int id, Class<T> next) {
        click(activity, id);
        return follow(next);
    }

    /** The list inside a pull-to-refresh list. */
    protected static ListView list(Activity activity, int id) {
        // Assumes the ListView is the second child of the pull-to-refresh container.
        return (ListView) ((ViewGroup) activity.findViewById(id)).getChildAt(1);
    }

    /** Scrolls a pull-to-refresh list to its start or end and drags it down or up there. */
    protected static void pull(View list, boolean down) {
        ListView rows = (ListView) ((ViewGroup) list).getChildAt(1);
        // The drag only counts with the list at that end, so it is scrolled there first and given
        // 100 ms of looper time to settle.
        rows.setSelection(down ? 0 : rows.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        // A pull down drags from y=100 to 900 and a pull up from 900 to 100, in two moves 50 ms
        // apart followed by a release, all at x=50.
        float from = down ? 100 : 900, to = down ? 900 : 100;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, (from + to) / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, to, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, to, 0));
    }

    /** The rows of a list, each as the texts it shows. */
    protected static List<List<String>> rows(ListView list) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built fresh by the adapter with no view to reuse, so the texts are
            // what the adapter produces, not what is on screen.
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** Logs in from the login screen and returns the screen it goes to. */
    protected static <T extends Activity> T login(String phone, String password, boolean owner, Class<T> next) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_edt_user_tel, phone);
        type(login, R.id.login_edt_user_password, password);
        ((CheckBox) login.findViewById(R.id.login_checkbox)).setChecked(owner);
        click(login, R.id.login_btn_sure_bussiness);
        // Waits until the login answer starts some activity; peek leaves the intent for follow to
        // take.
        waitFor(() -> shadowOf(context()).peekNextStartedActivity() != null);
        return follow(next);
    }
}
