/*
 * Robolectric tests of the list screens: members, orders, employees, and the messages screen with
 * its employee applications. Each test first changes the backend's in-memory lists directly. It
 * then makes the app reload by a pull, a push broadcast or a swipe, and waits for the row count or
 * a row's text to change. rows and texts turn list rows into their visible strings for comparison.
 * The last two tests check that a recycled row view keeps each decision on the application it was
 * pressed for.
 */
package com.valvatix.jiandanshops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.valvatix.jiandanshops.adapter.BeWaiterAdapter;
import com.valvatix.jiandanshops.ui.MainActivity;
import com.valvatix.jiandanshops.ui.MyMemberActivity;
import com.valvatix.jiandanshops.ui.MyMessageActivity;
import com.valvatix.jiandanshops.ui.MyOrderActivity;
import com.valvatix.jiandanshops.ui.MyVipActivity;

import backend.Backend;

import org.junit.Test;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class ListsTest extends AppTest {
    /** Members, one row per member with what each spent, refreshed by a pull. */
    @Test
    public void membersList() {
        MyVipActivity vip = clickTo(loginShop(), R.id.main_btn_vip, MyVipActivity.class);
        waitFor(() -> list(vip, R.id.myvip_listview).getCount() == 3);
        // Row 1 holds the member's name and phone in one text, split by a line break, followed by
        // that member's total spent.
        assertEquals(Arrays.asList("小明\n13900000501", "¥94.50"), rows(list(vip, R.id.myvip_listview)).get(1).subList(0, 2));
        // Moving order 4 into shop 101 adds its amount to a member who is already listed. The
        // count therefore stays at 3 while row 2's total becomes ¥208.00, since the server groups
        // orders by member_id.
        backend.orders.get(4).business_id = 101;
        pull(vip.findViewById(R.id.myvip_listview), true);
        waitFor(() -> list(vip, R.id.myvip_listview).getCount() == 3 && rows(list(vip, R.id.myvip_listview)).get(2).get(1).equals("¥208.00"));
        assertEquals(3, list(vip, R.id.myvip_listview).getCount());
        // Once the server is stopped, the next pull fails. The screen must show the error toast,
        // end the refresh and be left with no rows.
        backend.stop();
        pull(vip.findViewById(R.id.myvip_listview), true);
        waitForToast("请求错误");
        assertRefreshEnded(vip.findViewById(R.id.myvip_listview));
        assertEquals(0, list(vip, R.id.myvip_listview).getCount());
    }

    /**
     * Takes the first child of the pull-to-refresh view as its header, which must be hidden once a
     * refresh ends, whether it succeeded or failed.
     */
    private static void assertRefreshEnded(View list) {
        assertEquals(View.GONE, ((ViewGroup) list).getChildAt(0).getVisibility());
    }

    /** Orders, refreshed when a push arrives. */
    @Test
    public void ordersRefreshOnPush() {
        MyOrderActivity orders = clickTo(loginShop(), R.id.main_btn_order, MyOrderActivity.class);
        waitFor(() -> list(orders, R.id.myorder_listview).getCount() == 4);
        // The server sorts orders newest first, so row 0 is the most recent order.
        assertEquals(Arrays.asList("阿强\n13900000503", "¥15.00"), rows(list(orders, R.id.myorder_listview)).get(0).subList(0, 2));
        Backend.Order order = new Backend.Order();
        order.business_id = 101;
        order.member_id = 504;
        order.nickname = "新客";
        order.phone = "13900000504";
        order.amount = new BigDecimal("9.90");
        // Seeded orders get add_time equal to the server's start time minus their age. One second
        // past now therefore sorts the new order ahead of all of them.
        order.add_time = System.currentTimeMillis() / 1000 + 1;
        backend.orders.add(order);
        // The new order reaches the screen only through this push broadcast; setPackage limits its
        // delivery to this app.
        context().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").setPackage(context().getPackageName()));
        waitFor(() -> list(orders, R.id.myorder_listview).getCount() == 5);
        // The ¥9.90 order now heads the list, in row 0.
        assertEquals("¥9.90", rows(list(orders, R.id.myorder_listview)).get(0).get(1));
        backend.stop();
        pull(orders.findViewById(R.id.myorder_listview), true);
        waitForToast("请求错误");
        assertRefreshEnded(orders.findViewById(R.id.myorder_listview));
    }

    /** Employees, each expanding to phone and join date, refreshed by a swipe. */
    @Test
    public void employeesList() throws Exception {
        MyMemberActivity members = clickTo(loginShop(), R.id.main_btn_member, MyMemberActivity.class);
        ExpandableListView list = (ExpandableListView) members.findViewById(R.id.mymember_listview);
        // Only employees with status 1 are listed, so there is one group before the change.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(Arrays.asList("李四"), texts(list.getExpandableListAdapter().getGroupView(0, false, null, list)));
        assertTrue(list.expandGroup(0));
        assertEquals("电话：13700000002",
                texts(list.getExpandableListAdapter().getChildView(0, 0, true, null, list)).get(0));
        // Marking the first application as agreed makes a second employee appear on the next
        // reload.
        backend.waiters.get(0).status = 1;
        View swipe = members.findViewById(R.id.mymember_swiperefreshlayout);
        // The drag runs from y 10 to 1200 in 50-pixel steps, long enough for SwipeRefreshLayout to
        // start refreshing when the finger lifts.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 60; y <= 1200; y += 50) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 50, 1200, 0));
        assertTrue(((SwipeRefreshLayout) swipe).isRefreshing());
        // the spinner's animation, which Robolectric does not draw, ends in the refresh
        Field animationEnd = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
        // mRefreshListener is a private field of SwipeRefreshLayout. If the library names it
        // otherwise, getDeclaredField throws NoSuchFieldException.
        animationEnd.setAccessible(true);
        ((Animation.AnimationListener) animationEnd.get(swipe)).onAnimationEnd(null);
        // Waiting for the spinner to stop as well as for the second group shows that the refresh
        // ran to completion.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2 && !((SwipeRefreshLayout) swipe).isRefreshing());
    }

    /** Messages list payment notices and employee applications; agreeing adds the employee. */
    @Test
    public void messagesAndAgreeingToAnApplication() {
        MainActivity home = loginShop();
        MyMessageActivity messages = clickTo(home, R.id.mine_layout_service, MyMessageActivity.class);
        // The payment tab opens first, with one notice per order of shop 101: four, the same count
        // as the orders list.
        waitFor(() -> ((ListView) messages.findViewById(R.id.msg_listview)).getCount() == 4);
        String notice = rows((ListView) messages.findViewById(R.id.msg_listview)).get(0).get(1);
        // The time is matched by pattern because it comes from the order's add_time, which is set
        // relative to the clock when the server started.
        assertTrue(notice, notice.matches("您于\\d\\d:\\d\\d:\\d\\d收到了一笔付款¥15.00如有疑问请联系提供方！"));

        ((RadioButton) messages.findViewById(R.id.mymsg_btn_othermsg)).setChecked(true);
        // Switching tabs swaps the adapter. Checking its type as well as the count avoids reading
        // rows from the payment list.
        waitFor(() -> ((ListView) messages.findViewById(R.id.msg_listview)).getAdapter() instanceof BeWaiterAdapter
                && ((ListView) messages.findViewById(R.id.msg_listview)).getCount() == 3);
        ListView applications = (ListView) messages.findViewById(R.id.msg_listview);
        List<List<String>> rows = rows(applications);
        // A pending application (status 0) shows its two buttons. Decided ones (1 and -1) show the
        // processed label and their outcome instead.
        assertEquals(Arrays.asList("用户13700000001【张三】申请成为你的员工，是否同意?", "同意", "拒绝"), rows.get(0));
        assertEquals(Arrays.asList("已处理", "已同意"), rows.get(1).subList(1, 3));
        assertEquals(Arrays.asList("已处理", "已拒绝"), rows.get(2).subList(1, 3));
        // A row view built by the adapter itself is clicked, so the click goes through the
        // adapter's own listener.
        View row = applications.getAdapter().getView(0, null, applications);
        row.findViewById(R.id.othermsg_btn_sure).performClick();
        waitForToast("提交成功，已同意该申请。");
        assertEquals(Arrays.asList("已处理", "已同意"), texts(row).subList(1, 3));
        // A freshly built row shows the decision too, which proves the adapter's data changed and
        // not only the clicked view.
        assertEquals(Arrays.asList("已处理", "已同意"), rows(applications).get(0).subList(1, 3));
        assertEquals(1, backend.waiters.get(0).status);

        MyMemberActivity members = clickTo(home, R.id.main_btn_member, MyMemberActivity.class);
        ExpandableListView list = (ExpandableListView) members.findViewById(R.id.mymember_listview);
        // The agreed applicant now appears among the employees, making two groups.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
    }

    /** A decision that arrives after its row's view has scrolled to another row shows on its own row. */
    @Test
    public void decisionAfterScrolling() {
        // Twelve extra pending applications make 15 rows in all, enough for the list to scroll.
        for (int i = 0; i < 12; i++) {
            Backend.Waiter w = new Backend.Waiter();
            w.id = 10 + i;
            w.business_id = 101;
            w.nickname = "申请" + i;
            w.phone = "1370000" + (1000 + i);
            backend.waiters.add(w);
        }
        loginShop();
        MyMessageActivity messages = open(MyMessageActivity.class);
        ((RadioButton) messages.findViewById(R.id.mymsg_btn_othermsg)).setChecked(true);
        waitFor(() -> ((ListView) messages.findViewById(R.id.msg_listview)).getCount() == 15);
        ListView applications = (ListView) messages.findViewById(R.id.msg_listview);
        // Advancing the main looper lets the list lay out its visible children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        synchronized (backend) { // holds the answer until the first row's view shows another row
            // Backend.handle builds every answer inside synchronized(this). While this block holds
            // the same lock, the agree request for application 0 cannot be answered.
            applications.getChildAt(0).findViewById(R.id.othermsg_btn_sure).performClick();
            // Scrolling to positions 7 and then 14 recycles the first row's view for another
            // application before the answer comes back.
            for (int position : new int[] {7, 14}) {
                applications.setSelection(position);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        }
        waitForToast("提交成功，已同意该申请。");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, backend.waiters.get(0).status);
        // Every visible row is still pending, so each must still show its reject button. A
        // decision shown here would mean the late answer went to the recycled view.
        for (int i = 0; i < applications.getChildCount(); i++) {
            assertEquals("拒绝", texts(applications.getChildAt(i)).get(2));
        }
    }

    /**
     * Rejecting sends status -1. The reject button must act for whichever row its view is bound to
     * when it is clicked.
     */
    @Test
    public void rejectingAnApplication() {
        loginShop();
        MyMessageActivity messages = open(MyMessageActivity.class);
        ((RadioButton) messages.findViewById(R.id.mymsg_btn_othermsg)).setChecked(true);
        waitFor(() -> ((ListView) messages.findViewById(R.id.msg_listview)).getAdapter() instanceof BeWaiterAdapter
                && ((ListView) messages.findViewById(R.id.msg_listview)).getCount() == 3);
        ListView applications = (ListView) messages.findViewById(R.id.msg_listview);
        View row = applications.getAdapter().getView(0, null, applications);
        // the pending row's view, bound again to a decided row, decides nothing
        applications.getAdapter().getView(1, row, applications).findViewById(R.id.othermsg_btn_cancle).performClick();
        // The short idle gives any request that the click might have sent time to reach the server
        // before the status is checked.
        idleAfter(300);
        // The status is still 0: the click on the rebound view acted for row 1, which was already
        // decided, and sent nothing for application 0.
        assertEquals(0, backend.waiters.get(0).status);
        // Binding the same view to position 0 again makes its reject button act for the pending
        // application.
        applications.getAdapter().getView(0, row, applications);
        row.findViewById(R.id.othermsg_btn_cancle).performClick();
        waitForToast("提交成功，已拒绝该申请。");
        assertEquals(Arrays.asList("已处理", "已拒绝"), rows(applications).get(0).subList(1, 3));
        // -1 is the rejected status that the server stores.
        assertEquals(-1, backend.waiters.get(0).status);
    }
}
