/*
 * Robolectric tests of the login screen: a successful login for each account type, the checks that
 * refuse a login, the password and phone controls with the back key, and the first login that
 * forces a new login password. A successful login is judged by the preferences it leaves:
 * login_type 1 for the owner, or 2 with bussiness_id for a shop. A refused login is judged by the
 * token staying empty.
 */
package com.valvatix.jiandanshops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.widget.EditText;

import com.valvatix.jiandanshops.ui.BossMainActivity;
import com.valvatix.jiandanshops.ui.LoginActivity;
import com.valvatix.jiandanshops.ui.MainActivity;
import com.valvatix.jiandanshops.ui.SetLoginPassActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {
    /** The owner and a shop account each reach their home screen with the stand-in's figures. */
    @Test
    public void ownerAndShopAccountReachTheirHomeScreens() {
        BossMainActivity boss = loginOwner();
        waitFor(() -> text(boss, R.id.main_tv_total).equals("累计收款：¥229.50"));
        // login_type 1 is the value that later sends a saved session to BossMainActivity rather
        // than MainActivity.
        assertEquals("1", prefs().getString("login_type", ""));
        // Clearing the preferences removes the owner's session before the shop account logs in.
        prefs().edit().clear().commit();
        MainActivity shop = loginShop();
        waitFor(() -> text(shop, R.id.main_tv_members).equals("会员总数：3"));
        // Both figures come from the server's account info: a full balance of 1280.50, of which
        // 980.50 can be withdrawn.
        assertEquals("余额：¥1280.50（可提现¥980.50）", text(shop, R.id.main_tv_balance));
        assertEquals("101", prefs().getString("bussiness_id", ""));
        assertEquals("2", prefs().getString("login_type", ""));
    }

    /**
     * The checks run in order. Empty fields are refused before the network is looked at, and a
     * missing network is refused before any password is sent.
     */
    @Test
    public void loginRefusesEmptyFieldsNoNetworkAndAWrongPassword() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.login_btn_sure_bussiness);
        assertEquals("请输入完整的手机号和密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_edt_user_tel, "13800000001");
        type(login, R.id.login_edt_user_password, "000000");
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network the app refuses locally. The saved network info is put back
        // afterwards so that the last click reaches the server.
        shadowOf(manager).setActiveNetworkInfo(null);
        click(login, R.id.login_btn_sure_bussiness);
        assertEquals("请检查网络环境", ShadowToast.getTextOfLatestToast());
        shadowOf(manager).setActiveNetworkInfo(network);
        click(login, R.id.login_btn_sure_bussiness);
        // The server answers 400 with this message when no account matches phone, password and
        // type together.
        waitForToast("账号或密码错误");
        assertTrue(prefs().getString("token", "").isEmpty());
    }

    @Test
    public void passwordShowsAndHidesPhoneClearsAndBackAsksTwice() {
        LoginActivity login = open(LoginActivity.class);
        EditText pass = (EditText) login.findViewById(R.id.login_edt_user_password);
        click(login, R.id.login_img_showpass);
        assertTrue(pass.getTransformationMethod() instanceof PasswordTransformationMethod);
        // The icon toggles: the first click leaves the field masked and the second shows the text.
        click(login, R.id.login_img_showpass);
        assertTrue(pass.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        type(login, R.id.login_edt_user_tel, "13800000001");
        click(login, R.id.login_img_delete);
        assertEquals("", text(login, R.id.login_edt_user_tel));
        // A first back press returns true, which consumes it: the screen shows the hint instead of
        // closing.
        assertTrue(login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
    }

    /** An account without a login password sets one first, then logs in with it. */
    @Test
    public void firstLoginSetsTheLoginPassword() {
        // Account 102's password_type is not yet 1, so logging in leads to SetLoginPassActivity
        // rather than a home.
        SetLoginPassActivity set = login("13800000102", "888888", false, SetLoginPassActivity.class);
        type(set, R.id.setloginpass_edt_inputfirst, "abc123");
        type(set, R.id.setloginpass_edt_inputagain, "abc124");
        click(set, R.id.setloginpass_btn_sure);
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        type(set, R.id.setloginpass_edt_inputagain, "abc123");
        click(set, R.id.setloginpass_btn_sure);
        waitForToast("设置成功！");
        assertTrue(set.isFinishing());
        // The server stores the password exactly as sent. A stored value equal to md5 of the typed
        // text shows the app hashes it before sending.
        assertEquals(md5("abc123"), account(102).password);
        assertEquals(1, account(102).password_type);
        // With the new password the same account now goes straight to its home, which shows shop
        // 102's ¥88.00.
        MainActivity home = login("13800000102", "abc123", false, MainActivity.class);
        waitFor(() -> text(home, R.id.main_tv_total).equals("累计收款：¥88.00"));
    }
}
