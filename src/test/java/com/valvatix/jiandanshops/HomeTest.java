/*
 * Robolectric tests of the shop and owner home screens, their Mine panels, the settings screen and
 * the information screen, run against the in-memory backend server. Each test logs in, waits for
 * figures that arrive from the server after the screen opens, then checks which activity each
 * entry starts and what the app left in shared preferences. The shop choice and exit cases depend
 * on the preference keys businessindexkey, bussiness_id, isfirst and token, which the app reads
 * again when a screen is opened afresh.
 */
package com.valvatix.jiandanshops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.valvatix.jiandanshops.ui.BossInformationActivity;
import com.valvatix.jiandanshops.ui.BossMainActivity;
import com.valvatix.jiandanshops.ui.BossSettingActivity;
import com.valvatix.jiandanshops.ui.ChangeBusinessPassActivity;
import com.valvatix.jiandanshops.ui.DepositActivity;
import com.valvatix.jiandanshops.ui.LoginActivity;
import com.valvatix.jiandanshops.ui.MainActivity;
import com.valvatix.jiandanshops.ui.MyMemberActivity;
import com.valvatix.jiandanshops.ui.MyMessageActivity;
import com.valvatix.jiandanshops.ui.MyOrderActivity;
import com.valvatix.jiandanshops.ui.MyVipActivity;
import com.valvatix.jiandanshops.ui.SettingActivity;
import com.valvatix.jiandanshops.ui.SuggestionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class HomeTest extends AppTest {
    /** The shop's home shows its figures and opens each entry. */
    @Test
    public void shopHomeShowsFiguresAndOpensEntries() {
        MainActivity home = loginShop();
        // The total is filled in only when the statistics answer arrives, so the test waits for
        // it. The member count comes in that same answer, so it can be asserted directly once the
        // total shows.
        waitFor(() -> text(home, R.id.main_tv_total).equals("累计收款：¥229.50"));
        assertEquals("会员总数：3", text(home, R.id.main_tv_members));
        // All four entries are clicked from the same home instance, so none of them may finish the
        // home.
        clickTo(home, R.id.main_btn_vip, MyVipActivity.class);
        clickTo(home, R.id.main_btn_order, MyOrderActivity.class);
        clickTo(home, R.id.main_btn_member, MyMemberActivity.class);
        clickTo(home, R.id.main_btn_setting, SettingActivity.class);
    }

    /** The owner chooses one of the shops, and the home screen shows that shop. */
    @Test
    public void ownerChoosesAShop() {
        BossMainActivity home = loginOwner();
        RadioGroup shops = (RadioGroup) home.findViewById(R.id.main_radgroup_shops);
        waitFor(() -> text(home, R.id.main_tv_total).equals("累计收款：¥229.50"));
        // The server lists every shop whose owner is this account, and the app makes one radio
        // button per shop; this owner has two.
        assertEquals(2, shops.getChildCount());
        // The first shop is chosen by default, so the first total shown is the first shop's.
        assertTrue(((RadioButton) shops.getChildAt(0)).isChecked());
        shops.getChildAt(1).performClick();
        // Choosing a shop reloads both the statistics and the wallet. Waiting on both keeps the
        // test from asserting on a screen that is only half updated.
        waitFor(() -> text(home, R.id.main_tv_total).equals("累计收款：¥88.00") && text(home, R.id.mine_tv_wallet).equals("300.00"));
        // The choice is saved twice: as the list index and as the shop id. Here index 1 maps to
        // shop 102.
        assertEquals("1", prefs().getString("businessindexkey", ""));
        assertEquals("102", prefs().getString("bussiness_id", ""));
        clickTo(home, R.id.main_btn_business_pass, ChangeBusinessPassActivity.class);
        clickTo(home, R.id.main_btn_setting, BossSettingActivity.class);
        // the chosen shop stays chosen
        BossMainActivity again = open(BossMainActivity.class);
        waitFor(() -> text(again, R.id.main_tv_total).equals("累计收款：¥88.00"));
    }

    /** Mine shows the balance and version and opens its entries; exit goes back to login. */
    @Test
    public void mineShowsBalanceAndVersionAndExits() {
        MainActivity home = loginShop();
        // The wallet shows only the withdrawable 980.50, not the full balance of 1280.50 shown on
        // the home's balance line.
        waitFor(() -> text(home, R.id.mine_tv_wallet).equals("980.50"));
        assertEquals("V1.0", text(home, R.id.mine_tv_version));
        clickTo(home, R.id.mine_layout_myrestmoney, DepositActivity.class);
        clickTo(home, R.id.mine_layout_message, BossInformationActivity.class);
        clickTo(home, R.id.mine_layout_service, MyMessageActivity.class);
        clickTo(home, R.id.mine_layout_suggestion, SuggestionActivity.class);
        click(home, R.id.mine_layout_callus);
        // getNextStartedActivity removes the intent it returns from Robolectric's queue, and the
        // dial intent must be the next one waiting.
        Intent call = shadowOf(context()).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:01234567890", call.getDataString());
        clickTo(home, R.id.mine_btn_exit, LoginActivity.class);
        // Exit finishes the home and sets isfirst to true, the flag that keeps the login screen
        // from skipping straight to a home.
        assertTrue(home.isFinishing());
        assertTrue(prefs().getBoolean("isfirst", false));
    }

    /** The settings screen's balance, switch, cache cleaning, call, suggestion and exit. */
    @Test
    public void settingsSwitchCleanCallSuggestionAndExit() throws Exception {
        SettingActivity settings = clickTo(loginShop(), R.id.main_btn_setting, SettingActivity.class);
        assertEquals("V1.0", text(settings, R.id.mine_tv_version));
        waitFor(() -> text(settings, R.id.mine_tv_wallet).equals("980.50"));
        click(settings, R.id.setting_switch);
        // The switch is saved under update as soon as it is clicked, and a newly opened settings
        // screen reads it back as checked.
        assertTrue(prefs().getBoolean("update", false));
        assertTrue(((Switch) open(SettingActivity.class).findViewById(R.id.setting_switch)).isChecked());
        click(settings, R.id.setting_switch);
        assertFalse(prefs().getBoolean("update", true));

        // A cache file and a database are created first so that cleaning has both kinds of data to
        // remove. Both must be gone afterwards.
        File cached = new File(context().getCacheDir(), "image.tmp");
        assertTrue(cached.createNewFile());
        context().openOrCreateDatabase("cache.db", 0, null).close();
        click(settings, R.id.mine_layout_clean);
        assertEquals("缓存已清空", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        assertFalse(context().getDatabasePath("cache.db").exists());

        click(settings, R.id.mine_layout_callus);
        // The settings screen dials a different number from the one on the Mine panel.
        assertEquals("tel:02300000000", shadowOf(context()).getNextStartedActivity().getDataString());
        clickTo(settings, R.id.mine_layout_suggestion, SuggestionActivity.class);
        clickTo(settings, R.id.mine_btn_exit, LoginActivity.class);
        assertTrue(prefs().getBoolean("isfirst", false));
        // Unlike the home's exit, this also checks that the session keys token and bussiness_id
        // are removed.
        assertFalse(prefs().contains("token"));
        assertFalse(prefs().contains("bussiness_id"));
    }

    /** Information shows the shop of each login type. */
    @Test
    public void informationShowsTheShopOfEachLoginType() {
        BossMainActivity owner = loginOwner();
        waitFor(() -> text(owner, R.id.main_tv_total).equals("累计收款：¥229.50"));
        ((RadioGroup) owner.findViewById(R.id.main_radgroup_shops)).getChildAt(1).performClick();
        // Shop 102 was chosen just before, so the information screen must follow the saved choice
        // rather than the first shop.
        BossInformationActivity info = clickTo(owner, R.id.mine_layout_message, BossInformationActivity.class);
        waitFor(() -> text(info, R.id.mine_tv_id).equals("102"));
        assertEquals("简单小馆解放路店", text(info, R.id.mine_tv_salename));
        assertEquals("解放路6号", text(info, R.id.mine_tv_address));
        click(info, R.id.bar_img_back);
        assertTrue(info.isFinishing());

        // commit writes synchronously, so the owner's session is gone before the shop account logs
        // in.
        prefs().edit().clear().commit();
        BossInformationActivity shop = clickTo(loginShop(), R.id.mine_layout_message, BossInformationActivity.class);
        waitFor(() -> text(shop, R.id.mine_tv_id).equals("101"));
        // For a shop login the screen also shows the contact phone and the service hours.
        assertEquals("0731-88880101", text(shop, R.id.mine_tv_callus));
        assertEquals("09:00-21:00", text(shop, R.id.mine_tv_service_time));
        click(shop, R.id.bar_img_back);
        assertTrue(shop.isFinishing());
    }
}
