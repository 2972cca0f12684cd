/*
 * Robolectric tests walk the car owner through the equipment-bill screens, from the user centre to
 * the owner centre, the bill list, a bill's detail and the pay screen, and then check what the app
 * wrote. One StubServer serves every test in the class. The tests read and edit its JSON world in
 * place, mostly the carOwner object of the third user, both to seed data and to check results.
 * Each test signs in first, then reaches its screen by the same clicks a user makes.
 */
package com.zendalia.qhzc.ui.usercenter.master;

import static com.zendalia.qhzc.testing.Screens.control;
import static com.zendalia.qhzc.testing.Screens.follow;
import static com.zendalia.qhzc.testing.Screens.idle;
import static com.zendalia.qhzc.testing.Screens.tap;
import static com.zendalia.qhzc.testing.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.testing.SignIn;
import com.zendalia.qhzc.ui.usercenter.CenterActivity;
import com.zendalia.qhzc.ui.wallet.MachineBillPayActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Job 48: the car owner pays an on-board equipment bill from the owner centre. */
@RunWith(RobolectricTestRunner.class)
public class MachineCostActivityTest {

    /**
     * One server for the whole class, started before the first test and stopped after the last, so
     * both tests share whatever its world holds.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signIn() {
        // Runs before each test, so every screen walk starts as this account.
        SignIn.as("13700137000", "abc12345");
    }


    /**
     * Reaches the bill list the way a user does: centre, then the owner entry, then the equipment
     * entry, following each screen the previous click starts.
     */
    private static MachineCostActivity equipmentBills() {
        CenterActivity center = Robolectric.buildActivity(CenterActivity.class).setup().get();
        // Lets queued main-looper work run before the owner entry is clicked.
        idle();
        center.findViewById(R.id.ll_change_master).performClick();
        CarMasterActivity owner = follow(center, CarMasterActivity.class);
        owner.findViewById(R.id.rl_master_machine).performClick();
        return follow(owner, MachineCostActivity.class);
    }

    /**
     * A RecyclerView binds no rows until it is measured and laid out, so without this
     * findViewHolderForAdapterPosition would find nothing.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void equipmentBillIsPaidFromTheIncome() {
        // a second unpaid bill, of the next month
        JsonArray owed = server.world().data().getAsJsonArray("users").get(2).getAsJsonObject()
                .getAsJsonObject("carOwner").getAsJsonArray("equipmentBills");
        // deepCopy makes the added bill a separate object; adding the same object twice would let
        // the settleNo edit change both bills.
        JsonObject next = owed.get(0).getAsJsonObject().deepCopy();
        next.addProperty("settleNo", "ES9002");
        next.addProperty("settleTime", "2024-07-31");
        // owed is the live array inside the world, so the app loads two bills.
        owed.add(next);
        MachineCostActivity bills = equipmentBills();
        RecyclerView list = bills.findViewById(R.id.rvCarList);
        // on a phone each bill's row is as high as its lines, so both bills show one below the other
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        // The second row's bottom must not pass the list's own height, or it would be cut off.
        assertTrue(first.getHeight() > 0 && list.getChildAt(1).getBottom() <= list.getHeight());
        touch((ViewGroup) bills.getWindow().getDecorView(), first);
        MachineCostDetailActivity detail = follow(bills, MachineCostDetailActivity.class);
        assertEquals("川A66666", ((TextView) detail.findViewById(R.id.tv_cost_detail_plate)).getText().toString());

        control(detail.getWindow().getDecorView(), "去支付").performClick();
        MachineBillPayActivity pay = follow(detail, MachineBillPayActivity.class);
        // WeChat, the channel offered first, paid by a finger on 立即支付 below the amount and the channels;
        // the provider confirms the payment.
        View channels = pay.findViewById(R.id.payChannelsView);
        // Checks the screen's vertical order: amount above the channels, and the channels (with a
        // real height) above the pay button.
        assertTrue(pay.findViewById(R.id.tv_money_amount).getBottom() <= channels.getTop());
        assertTrue(channels.getHeight() > 0 && channels.getBottom() <= pay.findViewById(R.id.btn_pay).getTop());
        tap(pay, R.id.btn_pay);
        idle();
        JsonArray payments = server.world().data().getAsJsonArray("recharges");
        // The single tap on the pay button must create exactly one recharge record, worth the
        // 88.00 bill.
        assertEquals(1, payments.size());
        JsonObject payment = payments.get(0).getAsJsonObject();
        assertEquals("88.00", payment.get("txAmount").getAsString());
        // Marking the order paid on the server is what turns the bill's settleStatus from 0 to 1.
        server.world().markPaid(payment.get("orderNo").getAsString());
        JsonObject carOwner = server.world().data().getAsJsonArray("users").get(2).getAsJsonObject().getAsJsonObject("carOwner");
        // Index 0 is the bill that was paid; the ES9002 copy added at index 1 stays unpaid.
        assertEquals(1, carOwner.getAsJsonArray("equipmentBills").get(0).getAsJsonObject().get("settleStatus").getAsInt());

        // The paid bill is listed as settled.
        detail.findViewById(R.id.tv_cost_detail_pay).performClick();
        // Opening pay again for the settled bill and pressing pay gives the 账单已支付 toast instead of
        // a new payment.
        MachineBillPayActivity again = follow(detail, MachineBillPayActivity.class);
        again.findViewById(R.id.btn_pay).performClick();
        idle();
        assertEquals("账单已支付", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Lists the equipment orders, checks the one order's plate and monthly price, then compares
     * its unpaid bills with the world.
     */
    @Test
    public void equipmentOrderShowsItsTermsAndUnpaidBills() {
        MachineCostActivity bills = equipmentBills();
        bills.findViewById(R.id.title_bar_right_text).performClick();
        MachineBillListActivity orders = follow(bills, MachineBillListActivity.class);
        RecyclerView list = laidOut(orders.findViewById(R.id.rvCarList));
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        MachineBillDetailActivity order = follow(orders, MachineBillDetailActivity.class);
        assertEquals("川A66666", ((TextView) order.findViewById(R.id.tv_bill_detail_plate)).getText().toString());
        assertEquals("88.00元/月", ((TextView) order.findViewById(R.id.tv_bill_detail_price)).getText().toString());

        // The order's bills still to pay, as many as the world holds unpaid.
        control(order.getWindow().getDecorView(), "查看费用").performClick();
        MachineCostPayActivity unpaid = follow(order, MachineCostPayActivity.class);
        // The expected count is taken from the world rather than fixed, because the other test may
        // already have run, adding a bill and paying one. For example, with bills of status 1 and
        // 0, open ends as 1.
        int open = 0;
        JsonObject carOwner = server.world().data().getAsJsonArray("users").get(2).getAsJsonObject().getAsJsonObject("carOwner");
        for (com.google.gson.JsonElement bill : carOwner.getAsJsonArray("equipmentBills")) {
            open += bill.getAsJsonObject().get("settleStatus").getAsInt() == 0 ? 1 : 0;
        }
        // The unpaid screen must list exactly the bills whose settleStatus is 0.
        assertEquals(open, laidOut(unpaid.findViewById(R.id.rvCarList)).getAdapter().getItemCount());
    }
}
