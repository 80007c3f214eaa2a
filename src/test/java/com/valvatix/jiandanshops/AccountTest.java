/*
 * Drives the account and password screens end to end under Robolectric: it logs in as the owner or
 * a shop, fills fields, clicks, and checks both the toasts and what the backend's account records
 * end up holding. The private helpers chain navigation, each starting from a fresh owner login and
 * following the clicked view to the next screen, so every call repeats the whole login. Stored
 * passwords are compared with md5 of the typed text. A toast read with assertEquals right after a
 * click is shown synchronously; one read with waitForToast arrives only after a server answer.
 */
package com.valvatix.jiandanshops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioGroup;

import com.valvatix.jiandanshops.ui.BindAlipayActivity;
import com.valvatix.jiandanshops.ui.BindCardActivity;
import com.valvatix.jiandanshops.ui.BossMainActivity;
import com.valvatix.jiandanshops.ui.BossSettingActivity;
import com.valvatix.jiandanshops.ui.ChangeAccountActivity;
import com.valvatix.jiandanshops.ui.ChangeBusinessPassActivity;
import com.valvatix.jiandanshops.ui.ChangeDesPassActivity;
import com.valvatix.jiandanshops.ui.ChangeLoginPassActivity;
import com.valvatix.jiandanshops.ui.ChangePassActivity;
import com.valvatix.jiandanshops.ui.DepositActivity;
import com.valvatix.jiandanshops.ui.LoginActivity;
import com.valvatix.jiandanshops.ui.ResetDesActivity;
import com.valvatix.jiandanshops.ui.ResetLoginPassActivity;
import com.valvatix.jiandanshops.ui.SetDesPassActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {
    /**
     * Each call logs the owner in anew before opening settings; ownerAccount and ownerPasswords
     * both build on it.
     */
    private BossSettingActivity ownerSettings() {
        return clickTo(loginOwner(), R.id.main_btn_setting, BossSettingActivity.class);
    }

    private ChangeAccountActivity ownerAccount() {
        return clickTo(ownerSettings(), R.id.boss_setting_account, ChangeAccountActivity.class);
    }

    private ChangePassActivity ownerPasswords() {
        return clickTo(ownerSettings(), R.id.boss_setting_password, ChangePassActivity.class);
    }

    /** Account settings show what is set and bound, and each entry acts on it. */
    @Test
    public void accountSettingsShowWhatIsSetAndBound() {
        ChangeAccountActivity account = ownerAccount();
        // Both labels are filled only once the account's answer arrives, so they are polled rather
        // than read directly.
        waitFor(() -> text(account, R.id.mine_tv_depositpass).equals("已设置") && text(account, R.id.mine_tv_wechatid).equals("已绑定"));
        assertEquals("未绑定", text(account, R.id.mine_tv_payid));
        // No log line may hold the owner's bank card number, which DepositTest shows on the
        // owner's withdraw screen.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, log.msg.contains("6222020200112233446"));
        }
        click(account, R.id.mine_msg_wechatid);
        assertEquals("已绑定银行卡", ShadowToast.getTextOfLatestToast());
        click(account, R.id.mine_msg_depositpass);
        assertEquals("已设置提现密码", ShadowToast.getTextOfLatestToast());
        clickTo(account, R.id.mine_msg_payid, BindAlipayActivity.class);

        // Clearing the preferences drops the owner's saved login so the shop can log in from
        // scratch; the shop has no withdraw password, so its entry opens the screen to set one.
        prefs().edit().clear().commit();
        loginShop();
        ChangeAccountActivity shop = open(ChangeAccountActivity.class);
        waitFor(() -> text(shop, R.id.mine_tv_depositpass).equals("未设置"));
        clickTo(shop, R.id.mine_msg_depositpass, SetDesPassActivity.class);
    }

    /** Binding Alipay. */
    @Test
    public void bindAlipay() {
        ChangeAccountActivity account = ownerAccount();
        // The owner starts with no Alipay account bound.
        waitFor(() -> text(account, R.id.mine_tv_payid).equals("未绑定"));
        BindAlipayActivity bind = clickTo(account, R.id.mine_msg_payid, BindAlipayActivity.class);
        // An empty submit is refused locally, so the toast is read at once without waiting.
        click(bind, R.id.bindalipay_btn_sure);
        assertEquals("请输入完整的支付宝账号和用户名", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.bindalipay_edt_input, "shop@example.com");
        type(bind, R.id.bindalipay_edt_alipayname, "王简单");
        click(bind, R.id.bindalipay_btn_sure);
        // After the server answer, account 1 in the backend holds the address.
        waitForToast("绑定成功");
        assertEquals("shop@example.com", account(1).alipay_account);
        // A new account screen fetches the binding again and must show it as bound.
        ChangeAccountActivity again = open(ChangeAccountActivity.class);
        waitFor(() -> text(again, R.id.mine_tv_payid).equals("已绑定"));
    }

    /** Binding a bank card, from a withdrawal without one; credit cards are refused. */
    @Test
    public void bindBankCard() {
        // The shop, account 101, has no card bound and 980.50 available.
        DepositActivity deposit = clickTo(loginShop(), R.id.mine_layout_myrestmoney, DepositActivity.class);
        waitFor(() -> text(deposit, R.id.des_tv_desablemoney).equals("可提现金额为：980.50元"));
        // until the account's card (none) has arrived, the button asks for an amount
        waitFor(() -> {
            // The click sits inside the condition so that each retry runs after the looper has
            // delivered more answers.
            click(deposit, R.id.des_btn_sure);
            return "请先绑定银行卡".equals(ShadowToast.getTextOfLatestToast());
        });
        // The refusal opens the bind screen, which follow takes from the last started intent.
        BindCardActivity bind = follow(BindCardActivity.class);
        type(bind, R.id.bindcard_edt_name, "李店长");
        // Each number must be refused with its paired message before a valid one is tried; the
        // name stays the same throughout.
        String[][] refused = {{"62220202001", "请输入正确的银行卡号"}, {"6222020200112233445", "银行卡号不正确"},
                {"4388881234567896", "不支持绑定信用卡类型。"}};
        for (String[] card : refused) {
            type(bind, R.id.bindcard_edt_input, card[0]);
            click(bind, R.id.bindcard_btn_sure);
            waitForToast(card[1]);
        }
        type(bind, R.id.bindcard_edt_input, "6217001234567890122");
        click(bind, R.id.bindcard_btn_sure);
        waitForToast("绑定成功");
        // Account 101 in the backend now holds the accepted card.
        assertEquals("6217001234567890122", account(101).bank_card);
        // With the backend stopped, the same submit must end in the request error toast.
        backend.stop();
        click(bind, R.id.bindcard_btn_sure);
        waitForToast("请求错误");
    }

    /** Setting the withdraw password: two equal 6-digit entries. */
    @Test
    public void setWithdrawPassword() {
        loginShop();
        SetDesPassActivity set = open(SetDesPassActivity.class);
        // Five digits in both fields are refused at once, and the first field is emptied for
        // re-entry.
        type(set, R.id.setpass_edt_inputfirst, "13579");
        type(set, R.id.setpass_edt_inputagain, "13579");
        click(set, R.id.setpass_btn_sure);
        assertEquals("输入错误，请重新输入两次相同的6位数密码", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(set, R.id.setpass_edt_inputfirst));
        type(set, R.id.setpass_edt_inputfirst, "135790");
        type(set, R.id.setpass_edt_inputagain, "135790");
        click(set, R.id.setpass_btn_sure);
        waitForToast("提现密码设置成功");
        // Shop 101's withdraw password is saved as the MD5 of the six digits.
        assertEquals(md5("135790"), account(101).withdraw_password);
    }

    /** Changing the withdraw password checks the old one and the 6 digits. */
    @Test
    public void changeWithdrawPassword() {
        ChangeDesPassActivity change = clickTo(ownerPasswords(), R.id.boss_changepass_des, ChangeDesPassActivity.class);
        // The owner's current withdraw password is 112233, so 000000 is refused by the server.
        type(change, R.id.changepass_edt_inputfirst, "000000");
        type(change, R.id.changepass_edt_inputagain, "246810");
        click(change, R.id.changepass_btn_sure);
        waitForToast("原密码错误，请重新输入");
        type(change, R.id.changepass_edt_inputfirst, "112233");
        // With the right old password, a four-digit new one is still refused.
        type(change, R.id.changepass_edt_inputagain, "2468");
        click(change, R.id.changepass_btn_sure);
        waitForToast("请输入正确的6位数密码");
        // Only the second field changes; the first keeps 112233.
        type(change, R.id.changepass_edt_inputagain, "246810");
        click(change, R.id.changepass_btn_sure);
        waitForToast("修改成功");
        assertEquals(md5("246810"), account(1).withdraw_password);
    }

    /** The reset screen checks its entries and the identity the stand-in holds. */
    @Test
    public void resetWithdrawPassword() {
        ResetDesActivity reset = clickTo(ownerPasswords(), R.id.boss_resetpass_des, ResetDesActivity.class);
        // The mismatched new passwords are refused locally before any identity check is made.
        type(reset, R.id.reset_des_edt_idcard, "110101198001010011");
        type(reset, R.id.reset_des_edt_fullname, "王老板");
        type(reset, R.id.reset_des_edt_passfirst, "123123");
        type(reset, R.id.reset_des_edt_passagain, "123124");
        click(reset, R.id.reset_des_btn_sure);
        assertEquals("输入错误，请重新输入两次相同的6位密码", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.reset_des_edt_passagain, "123123");
        click(reset, R.id.reset_des_btn_sure);
        // This name does not match the identity the backend holds for the card number, so the
        // server refuses the reset.
        waitForToast("身份证号或姓名不正确");
        type(reset, R.id.reset_des_edt_fullname, "王简单");
        click(reset, R.id.reset_des_btn_sure);
        waitForToast("重置提现密码成功");
        // On success the reset screen closes itself.
        assertTrue(reset.isFinishing());
    }

    /** Changing the login password checks the old one, then asks to log in again. */
    @Test
    public void changeLoginPassword() {
        ChangeLoginPassActivity change = clickTo(ownerPasswords(), R.id.boss_changepass_login, ChangeLoginPassActivity.class);
        // The first field is the old password and the second the new one; 654321 is not the
        // owner's current 123456.
        type(change, R.id.changeloginpass_edt_inputfirst, "654321");
        type(change, R.id.changeloginpass_edt_inputagain, "a1b2c3");
        click(change, R.id.changeloginpass_btn_sure);
        waitForToast("原密码错误");
        type(change, R.id.changeloginpass_edt_inputfirst, "123456");
        click(change, R.id.changeloginpass_btn_sure);
        waitForToast("修改登录密码成功，请重新登录");
        // Success opens the login screen and removes the saved token from the preferences.
        follow(LoginActivity.class);
        assertEquals(md5("a1b2c3"), account(1).password);
        assertFalse(prefs().contains("token"));
    }

    /** Resetting the login password with the identity card and name. */
    @Test
    public void resetLoginPassword() {
        ResetLoginPassActivity reset = clickTo(ownerPasswords(), R.id.boss_resetpass_login, ResetLoginPassActivity.class);
        type(reset, R.id.reset_loginpass_edt_idcard, "110101198001010011");
        type(reset, R.id.reset_loginpass_edt_fullname, "王简单");
        // The identity is right this time; only the two new passwords differ, which is caught
        // before any request.
        type(reset, R.id.reset_loginpass_edt_passfirst, "x9y8z7");
        type(reset, R.id.reset_loginpass_edt_passagain, "x9y8z6");
        click(reset, R.id.reset_loginpass_btn_sure);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.reset_loginpass_edt_passagain, "x9y8z7");
        click(reset, R.id.reset_loginpass_btn_sure);
        waitForToast("重置登录密码成功,请重新登录");
        follow(LoginActivity.class);
        assertEquals(md5("x9y8z7"), account(1).password);
    }

    /** The owner resets the login password of the chosen shop's account. */
    @Test
    public void ownerResetsAShopsLoginPassword() {
        BossMainActivity home = loginOwner();
        // The owner has two shops; their radio buttons arrive asynchronously, so the count is
        // polled.
        waitFor(() -> ((RadioGroup) home.findViewById(R.id.main_radgroup_shops)).getChildCount() == 2);
        ((RadioGroup) home.findViewById(R.id.main_radgroup_shops)).getChildAt(1).performClick();
        ChangeBusinessPassActivity reset = clickTo(home, R.id.main_btn_business_pass, ChangeBusinessPassActivity.class);
        click(reset, R.id.changebusiness_loginpass_btn_sure);
        assertEquals("请输入完整的信息", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.changebusiness_loginpass_edt_passfirst, "shop102");
        type(reset, R.id.changebusiness_loginpass_edt_passagain, "shop103");
        click(reset, R.id.changebusiness_loginpass_btn_sure);
        assertEquals("两次输入不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.changebusiness_loginpass_edt_passagain, "shop102");
        click(reset, R.id.changebusiness_loginpass_btn_sure);
        waitForToast("重置商家登录密码成功");
        // Only the chosen shop changes, while shop 101 keeps 123456.
        assertEquals(md5("shop102"), account(102).password);
        assertEquals(md5("123456"), account(101).password);
    }
}
