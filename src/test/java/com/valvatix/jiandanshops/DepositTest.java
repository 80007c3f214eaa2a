/*
 * Tests the withdraw screen and the withdrawal records against the backend: withdrawals to card
 * and Alipay, refusals for an amount over the balance, an unbound account or a missing payment
 * password, answers that fail after the screen is gone, and paging of the records. The helpers
 * open the withdraw screen from a home screen and wait for the available amount, then type an
 * amount, click a withdraw button and enter the password into the dialog it opens. Balance checks
 * read backend.shops directly to see whether money was taken.
 */
package com.valvatix.jiandanshops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.RadioButton;

import com.valvatix.jiandanshops.myview.PayPwdEditText;
import com.valvatix.jiandanshops.ui.BindAlipayActivity;
import com.valvatix.jiandanshops.ui.DepositActivity;
import com.valvatix.jiandanshops.ui.DepositRecordActivity;
import com.valvatix.jiandanshops.ui.SetDesPassActivity;

import backend.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

public class DepositTest extends AppTest {
    private static DepositActivity deposit(Activity home) {
        DepositActivity deposit = clickTo(home, R.id.mine_layout_myrestmoney, DepositActivity.class);
        // Only the label is awaited here; callers check the figure themselves.
        waitFor(() -> text(deposit, R.id.des_tv_desablemoney).startsWith("可提现金额为"));
        return deposit;
    }

    /** Types the payment password into the box that the withdraw button opens. */
    private static Dialog withdraw(DepositActivity deposit, int money, int button, String amount, String password) {
        type(deposit, money, amount);
        click(deposit, button);
        // The dialog must already be open after the click; no confirm click follows, so entering
        // the password alone leads to the request.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((PayPwdEditText) dialog.findViewById(R.id.ppe_pwd)).setText(password);
        return dialog;
    }

    /** A withdrawal to the card checks the payment password and then shows as pending. */
    @Test
    public void withdrawToCardAndSeeItPending() {
        DepositActivity deposit = deposit(loginOwner());
        // The card number arrives separately from the balance, so it is awaited on its own.
        waitFor(() -> text(deposit, R.id.des_tv_cardnumber).equals("6222020200112233446"));
        assertEquals("可提现金额为：980.50元", text(deposit, R.id.des_tv_desablemoney));
        withdraw(deposit, R.id.des_edt_money, R.id.des_btn_sure, "100", "000000");
        waitForToast("提现密码错误");
        Dialog dialog = withdraw(deposit, R.id.des_edt_money, R.id.des_btn_sure, "100", "112233");
        waitForToast("提现申请成功");
        // After success the dialog is closed and 100 is taken off the 980.50, leaving 880.50 in
        // the backend.
        assertFalse(dialog.isShowing());
        assertEquals(new BigDecimal("880.50"), backend.shops.get(0).verify_balance);

        DepositRecordActivity records = clickTo(deposit, R.id.deposit_tv_record, DepositRecordActivity.class);
        // Three records: the new pending one first, then two the backend already held.
        waitFor(() -> list(records, R.id.desrecode_listview).getAdapter().getCount() == 3);
        List<String> first = rows(list(records, R.id.desrecode_listview)).get(0);
        // Entries 2 to 4 of each row's texts are the destination, amount and status; the first two
        // are not checked.
        assertEquals(Arrays.asList("银行卡", "100.00", "待审核"), first.subList(2, 5));
        assertEquals(Arrays.asList("支付宝", "50.00", "失败"), rows(list(records, R.id.desrecode_listview)).get(1).subList(2, 5));
        assertEquals(Arrays.asList("银行卡", "200.00", "成功"), rows(list(records, R.id.desrecode_listview)).get(2).subList(2, 5));
    }

    @Test
    public void withdrawalsOverTheBalanceOrToAnUnboundAccountAreRefused() {
        DepositActivity deposit = deposit(loginOwner());
        // 980.51 is one cent over the 980.50 available.
        withdraw(deposit, R.id.des_edt_money, R.id.des_btn_sure, "980.51", "112233");
        waitForToast("可提现金额不足");
        ((RadioButton) deposit.findViewById(R.id.deposit_btn_alipay)).setChecked(true);
        // The Alipay views exist only once that tab is shown, hence the null check before reading
        // the text.
        waitFor(() -> deposit.findViewById(R.id.des_tv_pay_desablemoney) != null
                && text(deposit, R.id.des_tv_pay_desablemoney).startsWith("可提现金额为"));
        // Keeps the card withdrawal's dialog so the test can later show that the Alipay refusal
        // opened no new one.
        Dialog cardDialog = ShadowDialog.getLatestDialog();
        waitFor(() -> {
            click(deposit, R.id.des_btn_pay_sure);
            return "请先绑定支付宝".equals(ShadowToast.getTextOfLatestToast());
        });
        follow(BindAlipayActivity.class);
        // No new dialog appeared, and the refused attempts left the balance at 980.50.
        assertSame(cardDialog, ShadowDialog.getLatestDialog());
        assertEquals(new BigDecimal("980.50"), backend.shops.get(0).verify_balance);
    }

    /** A withdrawal to Alipay without a payment password sends the user to set one. */
    @Test
    public void withdrawToAlipayWithoutAPaymentPassword() {
        // Shop 101 gets an Alipay account before login, so only the payment password is missing.
        account(101).alipay_account = "shop101@example.com";
        DepositActivity deposit = deposit(loginShop());
        ((RadioButton) deposit.findViewById(R.id.deposit_btn_alipay)).setChecked(true);
        waitFor(() -> deposit.findViewById(R.id.des_tv_pay_cardnumber) != null
                && text(deposit, R.id.des_tv_pay_cardnumber).equals("shop101@example.com"));
        withdraw(deposit, R.id.des_edt_pay_money, R.id.des_btn_pay_sure, "10", "123456");
        waitForToast("请设置提现密码");
        follow(SetDesPassActivity.class);
        // The app opens the set-password screen and closes the withdraw screen.
        assertTrue(deposit.isFinishing());
    }

    /** Answers that fail after the Alipay withdrawal has been left are dropped. */
    @Test
    public void leavingBeforeTheAnswers() {
        loginOwner();
        // Built through a controller so its lifecycle can be ended by hand.
        ActivityController<DepositActivity> controller = Robolectric.buildActivity(DepositActivity.class).setup();
        waitFor(() -> text(controller.get(), R.id.des_tv_desablemoney).startsWith("可提现金额为"));
        // The backend stops before the Alipay tab loads, so that tab's requests fail.
        backend.stop();
        ((RadioButton) controller.get().findViewById(R.id.deposit_btn_alipay)).setChecked(true);
        // Runs the tab switch now so its requests start before the activity is destroyed.
        controller.get().getSupportFragmentManager().executePendingTransactions();
        controller.pause().stop().destroy();
        // Passes if the failures arriving after destroy run on the main looper without throwing.
        idleAfter(300);
    }

    /** Records come ten a page; pulling up loads the next, pulling down starts again. */
    @Test
    public void recordsPage() throws Exception {
        // Twelve withdrawals for shop 101 with amounts 1 to 12, each one second older than the
        // last, so amount 1 is the newest.
        for (int i = 0; i < 12; i++) {
            Backend.Withdrawal w = new Backend.Withdrawal();
            w.business_id = 101;
            w.withdrow_to = 1;
            w.money = new BigDecimal(i + 1);
            w.status = 1;
            w.add_time = System.currentTimeMillis() / 1000 - i;
            backend.withdrawals.add(w);
        }
        loginShop();
        DepositRecordActivity records = open(DepositRecordActivity.class);
        View list = records.findViewById(R.id.desrecode_listview);
        // The first page holds ten of fourteen records, the twelve added here plus two the shop
        // already had.
        waitFor(() -> list(records, R.id.desrecode_listview).getAdapter().getCount() == 10);
        assertEquals("1.00", rows(list(records, R.id.desrecode_listview)).get(0).get(3));
        // a pull up offline, or one that fails, ends and keeps the page to load
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network the pull ends at once with a toast and sends no request.
        shadowOf(manager).setActiveNetworkInfo(null);
        pull(list, false);
        assertEquals("请检查网络环境", ShadowToast.getTextOfLatestToast());
        shadowOf(manager).setActiveNetworkInfo(network);
        List<Backend.Withdrawal> withdrawals = backend.withdrawals;
        int port = backend.port();
        // The list and port are kept so that a new backend can take over on the port the proxy
        // settings point at.
        backend.stop();
        pull(list, false);
        waitForToast("请求出错");
        backend = Backend.start(port);
        backend.withdrawals = withdrawals;
        // The new backend keeps only the carried-over withdrawals, so the saved login is cleared
        // and the shop logs in again.
        prefs().edit().clear().commit();
        loginShop();
        pull(list, false);
        // The failed pulls kept the second page, which now adds the last four for 14 in all.
        waitFor(() -> list(records, R.id.desrecode_listview).getAdapter().getCount() == 14);
        for (int i = 0; i < 2; i++) {
            // Pulling down reloads from the first page and replaces the list with ten rows; twice
            // shows that it stays at ten.
            pull(list, true);
            waitFor(() -> list(records, R.id.desrecode_listview).getAdapter().getCount() == 10);
        }
    }
}
