/*
 * Robolectric tests of app start: the launcher entry, a saved session skipping the login screen,
 * and the version check. That check asks about an update, downloads the package and starts its
 * install. serveNewVersion makes the server report version 2.0, and updateDialog and install wait
 * for the dialog or the install intent that follows. The download is saved in external storage
 * under the file name taken from the server's data_url.
 */
package com.valvatix.jiandanshops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.valvatix.jiandanshops.ui.BossMainActivity;
import com.valvatix.jiandanshops.ui.BossSettingActivity;
import com.valvatix.jiandanshops.ui.LoginActivity;
import com.valvatix.jiandanshops.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.List;

public class StartTest extends AppTest {
    /** The README's start command: the launcher opens the login screen. */
    @Test
    public void launcherOpensLoginScreen() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context().getPackageName());
        List<ResolveInfo> launchers = context().getPackageManager().queryIntentActivities(main, 0);
        // Resolving the launcher intent shows that the manifest declares LoginActivity as the
        // entry point.
        assertEquals(LoginActivity.class.getName(), launchers.get(0).activityInfo.name);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, main).setup().get();
        List<String> texts = texts(login.getWindow().getDecorView());
        // Prints the login screen's texts into the test output.
        System.out.println("LoginActivity shows: " + texts);
        assertTrue(texts.contains("登录"));
        assertFalse(login.isFinishing());
    }

    /** A saved login goes straight to the home screen of its login type. */
    @Test
    public void savedLoginGoesToItsHomeScreen() {
        // A newer version is served here only to prove that a login screen which finishes never
        // shows the update dialog.
        serveNewVersion(0, "target/resources.ap_");
        // isfirst false with login_type 2 is a saved shop session, and the login screen finishes
        // at once.
        prefs().edit().putBoolean("isfirst", false).putString("login_type", "2").commit();
        assertTrue(open(LoginActivity.class).isFinishing());
        follow(MainActivity.class);
        // With login_type 1 the same start leads to the owner's home instead.
        prefs().edit().putString("login_type", "1").commit();
        open(LoginActivity.class);
        follow(BossMainActivity.class);
        // the finished login screen does not go on to ask about the update
        idleAfter(300);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * The server's data_url ends in /download/ plus the file's name, and the app saves under that
     * name at the root of external storage.
     */
    private static File download(String name) {
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    /**
     * Makes the server report a version above the app's. mustUpdate 1 makes the update mandatory,
     * and apk is the file served at /download/ followed by its name.
     */
    private void serveNewVersion(int mustUpdate, String apk) {
        backend.settings.version_str = "2.0";
        backend.settings.must_update = mustUpdate;
        backend.settings.apk = new File(apk).getAbsolutePath();
    }

    /**
     * ShadowAlertDialog keeps only the latest dialog, so this returns the one shown by the version
     * check.
     */
    private static AlertDialog updateDialog() {
        open(LoginActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The install request is an ACTION_VIEW intent that carries the downloaded file.
     */
    private static Intent install() {
        waitFor(() -> shadowOf(context()).peekNextStartedActivity() != null);
        Intent install = shadowOf(context()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        return install;
    }

    /** A newer version asks; 更新 downloads it and asks to install this app's package. */
    @Test
    public void newerVersionIsDownloadedAndInstalled() {
        serveNewVersion(0, "target/resources.ap_");
        AlertDialog dialog = updateDialog();
        assertEquals("检测到版不是最新版本，是否更新？", shadowOf(dialog).getMessage().toString());
        // The negative button is the one labelled 更新, which starts the download.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(download("resources.ap_").getAbsolutePath(), install().getData().getPath());
    }

    @Test
    public void updateCheckOutcomes() {
        // the same version: nothing
        open(LoginActivity.class);
        // With the version from the seed data, no dialog appears after the check has had time to
        // run.
        idleAfter(300);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // a mandatory update
        serveNewVersion(1, "target/resources.ap_");
        // A mandatory update changes the dialog's message.
        assertEquals("版本有重要更新，请更新后使用。", shadowOf(updateDialog()).getMessage().toString());
        // a download that is not this app's package is not kept
        serveNewVersion(0, "target/classes/backend/seed.json");
        // seed.json is not an Android package, so the app deletes it after downloading, while the
        // download directory remains.
        updateDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> download("seed.json").getParentFile().exists() && !download("seed.json").exists());
    }

    /** The settings' Wi-Fi switch downloads a newer version on Wi-Fi without asking. */
    @Test
    public void wifiSwitchUpdatesWithoutAsking() {
        prefs().edit().putBoolean("isfirst", false).putString("login_type", "1").commit();
        BossSettingActivity settings = open(BossSettingActivity.class);
        // The switch saves update as true, the choice to update on Wi-Fi without asking.
        click(settings, R.id.setting_switch);
        assertTrue(prefs().getBoolean("update", false));
        // isfirst true keeps the login screen open, so it runs the version check.
        prefs().edit().putBoolean("isfirst", true).commit();
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is set to a connected Wi-Fi network so the automatic path applies.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        serveNewVersion(1, "target/resources.ap_");
        open(LoginActivity.class);
        install();
        // Even a mandatory update is downloaded and installed with no dialog shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
