/*
 * Drives a customised rental from start to end in Robolectric, against a StubServer that all tests
 * of the class share. Tests read and change its world JSON to set up users and orders and to check
 * what the screens sent. The long test publishes a custom order as a renter and switches to an
 * owner to quote it over the API. It then pays as the renter, sees the order in both users' lists,
 * and cancels it, checking that the publication turns 已取消. Because the server's data lasts across
 * tests, each test leaves customOrders as it found it. Screens.follow opens each next screen from
 * the intent the current one started.
 */
package com.zendalia.qhzc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.bean.OrderList;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.testing.SignIn;
import com.zendalia.qhzc.ui.order.CustomizedConfirmedOrderActivity;
import com.zendalia.qhzc.ui.order.CustomizedOrderDetialActivity;
import com.zendalia.qhzc.ui.order.CustomizedOrderFragment;
import com.zendalia.qhzc.ui.order.OrderDetailsMixActivity;
import com.zendalia.qhzc.ui.order.OrderListActivity;
import com.zendalia.qhzc.ui.usercenter.master.CarMasterActivity;
import com.zendalia.qhzc.ui.usercenter.master.MasterOrderListActivity;
import com.zendalia.qhzc.view.ExpandableLayout;

import cn.com.gallelia.fszl.activity.CancelOrderReasonActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import mqj.com.amap.MyLocation;
import qhzc.zendalia.com.model.SnatchOrderCarListReq;
import qhzc.zendalia.com.model.VieForOrderReq;
import stubserver.StubServer;

/** Job 21: a customised rental (CustomizedBookRentActivity.start, as its home tab would; no live home starts it). */
@RunWith(RobolectricTestRunner.class)
public class CustomizedRentalJobTest {

    /**
     * One server serves every test in the class, and what a test adds to its world stays there for
     * the tests after it unless removed.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started before any test, so the app's network layer has something to answer it from the
        // first screen on.
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void ordersACustomisedRental() {
        // Sign-in comes first so the later requests carry this user's ticket.
        SignIn.asVerifiedUser();
        // a user with a paid deposit whose face is on record
        server.world().user().addProperty("depositBalance", "500.00");
        server.world().user().addProperty("faceImage", "files/face.png");
        MyLocation here = new MyLocation();
        here.setCity("成都");
        here.setCitycode("510100");
        here.setFormatAddress("成都市武侯区天府三街");
        here.setBuilding("天府三街");
        here.setLat(30.572269);
        here.setLon(104.066541);
        // A bare Activity stands as the launcher; start() only records the intent, and follow()
        // builds the screen from it.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The same location serves as both the phone's location and the chosen city.
        CustomizedBookRentActivity.start(home, here, here);
        CustomizedBookRentActivity book = Screens.follow(home, CustomizedBookRentActivity.class);

        // on the phone the rent days, address, seats and brand have a size; with no car model level chosen yet a finger on 开始预约 is refused
        ViewGroup bookScreen = (ViewGroup) book.getWindow().getDecorView();
        // The w411dp-h891dp qualifier gives a phone-sized screen, so these views are laid out with
        // a height that touch() can hit.
        for (int id : new int[] {R.id.cl_rent_day, R.id.tv_address_info, R.id.tv_sea_ting_label, R.id.tv_car_brand}) {
            assertTrue(book.findViewById(id).isShown() && book.findViewById(id).getHeight() > 0);
        }
        View submit = Screens.control(bookScreen, "开始预约");
        // The touch is dispatched through the decor view, so whatever view lies over the button
        // takes it, as a finger would.
        Screens.touch(bookScreen, submit);
        assertEquals("请先选择车型等级", ShadowToast.getTextOfLatestToast());
        // This also consumes nothing, so the later follow() sees only the intent started after a
        // level is taken.
        assertNull(shadowOf(book).getNextStartedActivity());

        // the level wheel's close picture, tapped, closes it with no level taken
        Screens.touch(bookScreen, book.findViewById(R.id.tv_car_model_level));
        Screens.idle();
        Dialog levels = ShadowDialog.getLatestDialog();
        // The close picture is touched through the dialog's own window, not the activity's.
        Screens.touch((ViewGroup) levels.getWindow().getDecorView(), levels.findViewById(R.id.iv_cancel));
        assertFalse(levels.isShowing());
        // the levels come from the stand-in's guide prices; the first one (大众朗逸 168.00/day) is taken
        Screens.touch(bookScreen, book.findViewById(R.id.tv_car_model_level));
        Screens.idle();
        // btn_ok takes the wheel's current level, which on opening is the first one.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The same button view is touched again, now with a level set.
        Screens.touch(bookScreen, submit);
        CustomizedConfirmedOrderActivity confirm = Screens.follow(book, CustomizedConfirmedOrderActivity.class);

        // the quoted price: 2 days at 168.00
        assertEquals("336.00", ((TextView) confirm.findViewById(R.id.total_cost_all)).getText().toString());
        ListView fees = confirm.findViewById(R.id.optional_base_list);
        // The first fee row is built straight from the adapter, so its text is read even if the
        // list has not laid it out.
        assertEquals("336.00元", ((TextView) fees.getAdapter().getView(0, null, fees).findViewById(R.id.cost_total)).getText().toString());
        // a finger on the place row (its city and address) shows the place
        Screens.tap(confirm, R.id.ll_tack_store);
        // getNextStartedActivity removes the intent it returns, so the check for 规则 below sees
        // that button's own intent.
        assertEquals(GetReturnAddressActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        // 规则 opens the rules of a partner order's change
        Screens.control(confirm.getWindow().getDecorView(), "规则").performClick();
        assertTrue(shadowOf(confirm).getNextStartedActivity().getStringExtra(Constans.X).contains("thirdOrder-modify"));

        // publish it, the paid deposit standing as guarantee: the stand-in keeps the order and its details open
        confirm.findViewById(R.id.cb_pay_deposit).performClick();
        Screens.control(confirm.getWindow().getDecorView(), "确认发布").performClick();
        CustomizedOrderDetialActivity details = Screens.follow(confirm, CustomizedOrderDetialActivity.class);
        // The first entry is this order, because the charter test removes the one it adds.
        JsonObject order = server.world().data().getAsJsonArray("customOrders").get(0).getAsJsonObject();
        assertEquals("M01", order.get("guidePriceId").getAsString());
        assertEquals("336.00", order.get("totalPrice").getAsString());
        // The detail screen is opened with the server's customMadeNo as "order_no".
        assertEquals(order.get("customMadeNo").getAsString(), details.getIntent().getStringExtra("order_no"));
        assertEquals("待报价", ((TextView) details.findViewById(R.id.order_status)).getText().toString());
        // not quoted yet: it may be cancelled, and there is no order to open
        assertEquals(View.VISIBLE, details.findViewById(R.id.bn_cancel).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.bn_go_detail).getVisibility());
        // the times, city, model and fees come from the user's own price of this booking
        String out = ((TextView) details.findViewById(R.id.take_car_date_time)).getText().toString();
        // out starts with "yyyy-MM-dd HH:mm", and its first 16 characters (10 for the date, a
        // space and 5 for the time) are compared on later screens.
        assertTrue(out, out.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}.*"));
        assertEquals("成都", ((TextView) details.findViewById(R.id.tv_tack_city)).getText().toString());
        assertEquals("大众朗逸", ((TextView) details.findViewById(R.id.tv_car_style)).getText().toString());
        ExpandableLayout feeRows = details.findViewById(R.id.expandable_layout);
        // the fee rows open by 费用明细
        Screens.control(details.getWindow().getDecorView(), "费用明细").performClick();
        assertTrue(feeRows.isShown() && feeRows.isExpanded());
        assertEquals("336.00元", ((TextView) feeRows.getChildAt(0).findViewById(R.id.item_total_price)).getText().toString());
        // the pick-up and return place rows by their words show the place
        for (String row : new String[] {"取车地址", "还车地址"}) {
            Screens.control(details.getWindow().getDecorView(), row).performClick();
            assertEquals(GetReturnAddressActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        }

        // an owner quotes it with his car 川A66666, as his 主动接单 list does: that car is offered for no other quote
        SignIn.as("13700137000", "abc12345");
        VieForOrderReq quote = new VieForOrderReq();
        quote.setCarModel("大众朗逸");
        quote.setCarNo("TC9001");
        quote.setPlateNo("川A66666");
        quote.setCustomMadeNo(order.get("customMadeNo").getAsString());
        // The quote is sent through the API as the owner's list would send it. The answer carries
        // the number of the rental order it creates for the renter.
        String orderNo = Network.getBNApi().vieForOrder(new OutMessage<>(quote)).toBlocking().single().model.getOrderNo();
        // With its one car quoted, the owner's list of cars to offer is empty.
        assertEquals(0, Network.getBNApi().snatchOrderCarList(new OutMessage<>(new SnatchOrderCarListReq())).toBlocking().single().model.getTotal());

        // the renter's 查看详情 opens that order, unpaid: the quoted car at the publication's times, place and price
        SignIn.asVerifiedUser();
        // 500.00 covers the 336.00 payment and leaves 164.00.
        server.world().user().addProperty("topUpBalance", "500.00");
        // A new detail screen is built from the first one's intent, so it loads the order's quoted
        // state.
        CustomizedOrderDetialActivity quoted = Screens.open(details.getIntent());
        // The button exists only once the layout for the loaded state is in place.
        Screens.until(() -> quoted.findViewById(R.id.bn_go_detail) != null);
        assertEquals("待支付", ((TextView) quoted.findViewById(R.id.order_status)).getText().toString());
        quoted.findViewById(R.id.bn_go_detail).performClick();
        OrderDetailsMixActivity rental = Screens.follow(quoted, OrderDetailsMixActivity.class);
        Screens.until(() -> rental.findViewById(R.id.pay_btn) != null && rental.findViewById(R.id.pay_btn).isShown());
        assertEquals(orderNo, rental.getIntent().getStringExtra("orderinfoid"));
        assertEquals("大众朗逸", ((TextView) rental.findViewById(R.id.car_name)).getText().toString());
        // The pick-up time of the order matches the publication's to the minute.
        assertEquals(out.substring(0, 16), ((TextView) rental.findViewById(R.id.take_car_date_time)).getText().toString());
        assertEquals("天府三街", ((TextView) rental.findViewById(R.id.take_car_store)).getText().toString());
        // This screen shows the price with one decimal and a yen sign, unlike the "336.00"
        // elsewhere.
        assertEquals("￥336.0", ((TextView) rental.findViewById(R.id.status_total_price)).getText().toString());

        // paid from the balance as other bookings are: waiting for pick-up in my orders
        rental.findViewById(R.id.pay_btn).performClick();
        AsynPayRihtNowActivity pay = Screens.follow(rental, AsynPayRihtNowActivity.class);
        Screens.control(pay.getWindow().getDecorView(), "余额支付").performClick();
        // Lets the balance choice settle before paying.
        Screens.idle();
        Screens.control(pay.getWindow().getDecorView(), "立即支付").performClick();
        // The server's balance must reach 500.00 − 336.00 = 164.0 before the list is read.
        Screens.until(() -> server.world().user().get("topUpBalance").getAsDouble() == 164.0);
        // fromCenter builds a new user centre screen, so the list is loaded after payment.
        OrderListActivity list = Screens.fromCenter(R.id.rl_center_order, OrderListActivity.class);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_order)).getRefreshableView();
        // The paused clock moves on 100 ms each round so that delayed posts run. The count check
        // needs at least one row beyond the headers and footers.
        Screens.until(Duration.ofMillis(100), () -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        // The position after the headers is the first data row.
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals(orderNo, ((OrderList.OrderListVOBean) rows.getAdapter().getItem(rows.getHeaderViewsCount())).getOrderNo());
        assertEquals("待取车", ((TextView) row.findViewById(R.id.order_status)).getText().toString());

        // the owner's 待取车 tab lists it with its price as income; before the booked pick-up time its 取车 shows the server's tips
        SignIn.as("13700137000", "abc12345");
        CarMasterActivity owner = Screens.fromCenter(R.id.ll_change_master, CarMasterActivity.class);
        owner.findViewById(R.id.rl_center_order).performClick();
        MasterOrderListActivity owned = Screens.follow(owner, MasterOrderListActivity.class);
        Screens.idle();
        RecyclerView pickUp = null;
        for (Fragment page : owned.getSupportFragmentManager().getFragments()) {
            // The pending pick-up page is found by its fragment argument, not by its place in the
            // pager.
            if (MasterOrderListActivity.STATUS_PENDING_PICKUP.equals(page.getArguments().getString("order_status_type"))) {
                pickUp = page.getView().findViewById(R.id.rvOrderList);
            }
        }
        // This order is the second of the two, at adapter position 1.
        assertEquals(2, pickUp.getAdapter().getItemCount());
        View quotedRow = pickUp.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("336.00元", ((TextView) quotedRow.findViewById(R.id.tv_incom)).getText().toString());
        Screens.control(quotedRow, "取车").performClick();
        Screens.idle();
        // The tips name the booked pick-up minute taken from out.
        assertTrue(Screens.dialogShows("未到取车时间，请于" + out.substring(0, 16) + "后交车"));
        Screens.clickInDialog("我知道了");
        // The renter signs back in before acting on the renter's list from before.
        SignIn.asVerifiedUser();

        // the renter cancels it: the publication follows its order to 已取消
        rows.performItemClick(row, rows.getHeaderViewsCount(), rows.getHeaderViewsCount());
        OrderDetailsMixActivity booked = Screens.follow(list, OrderDetailsMixActivity.class);
        Screens.control(booked.getWindow().getDecorView(), "取消订单").performClick();
        CancelOrderReasonActivity reasons = Screens.follow(booked, CancelOrderReasonActivity.class);
        Screens.control(reasons.getWindow().getDecorView(), "行程有变").performClick();
        Screens.control(reasons.getWindow().getDecorView(), "提交").performClick();
        // Cancelling finishes with this toast; waiting for it makes the new list below see the
        // cancelled state.
        Screens.toast("取消订单成功");
        OrderListActivity again = Screens.fromCenter(R.id.rl_center_order, OrderListActivity.class);
        // The 定制预约 tab shows the custom orders page, found below by its fragment type.
        Screens.control(again.getWindow().getDecorView(), "定制预约").performClick();
        Screens.idle();
        // A one-slot array lets the lambda below read a value assigned inside the loop.
        ListView[] charters = new ListView[1];
        for (Fragment page : again.getSupportFragmentManager().getFragments()) {
            if (page instanceof CustomizedOrderFragment) {
                charters[0] = ((PullToRefreshListView) page.getView().findViewById(R.id.lv_order)).getRefreshableView();
            }
        }
        Screens.until(Duration.ofMillis(100), () -> charters[0].getAdapter() != null && charters[0].getAdapter().getCount() > charters[0].getHeaderViewsCount() + charters[0].getFooterViewsCount());
        // Waits until the row is laid out whole before its status is read.
        View charter = Screens.shownRow(charters[0], charters[0].getHeaderViewsCount());
        assertEquals("已取消", ((TextView) charter.findViewById(R.id.order_status)).getText().toString());
        charters[0].performItemClick(charter, charters[0].getHeaderViewsCount(), 0);
        CustomizedOrderDetialActivity cancelled = Screens.follow(again, CustomizedOrderDetialActivity.class);
        // Waiting for the button means the cancelled state has loaded.
        Screens.until(() -> cancelled.findViewById(R.id.bn_go_detail) != null);
        assertEquals("已取消", ((TextView) cancelled.findViewById(R.id.order_status)).getText().toString());
        assertEquals(View.GONE, cancelled.findViewById(R.id.bn_go_detail).getVisibility());
    }

    /** A charter returned elsewhere than it starts: its return row shows the return place, its pick-up row the pick-up place. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void showsTheReturnPlaceOfACharter() {
        SignIn.asVerifiedUser();
        // The order is written straight into the server's data with pick-up and return at
        // different places.
        JsonObject order = new JsonObject();
        order.addProperty("customMadeNo", "CM2000");
        // umNo ties the order to the signed-in renter.
        order.addProperty("umNo", server.world().user().get("umNo").getAsString());
        order.addProperty("customMadeSta", "0");
        order.addProperty("customMadeStaText", "待报价");
        order.addProperty("carOutAddressShort", "天府三街");
        order.addProperty("carOutAddress", "成都市武侯区天府三街");
        order.addProperty("carInAddressShort", "春熙路");
        order.addProperty("carInAddress", "成都市锦江区春熙路");
        // The array may not exist yet if this test runs before the first one.
        if (!server.world().data().has("customOrders")) {
            server.world().data().add("customOrders", new com.google.gson.JsonArray());
        }
        server.world().data().getAsJsonArray("customOrders").add(order);
        // The finally block removes the order even when an assertion fails.
        try {
            Activity home = Robolectric.buildActivity(Activity.class).setup().get();
            CustomizedOrderDetialActivity.start(home, "CM2000");
            CustomizedOrderDetialActivity details = Screens.follow(home, CustomizedOrderDetialActivity.class);
            Screens.until(() -> details.findViewById(R.id.back_car_item) != null);
            // Each row holds a label to click and the short and full address its place screen must
            // show. The return row comes first, so a mixed-up pick-up place would fail.
            String[][] rows = {{"还车地址", "春熙路", "成都市锦江区春熙路"}, {"取车地址", "天府三街", "成都市武侯区天府三街"}};
            for (String[] row : rows) {
                Screens.control(details.getWindow().getDecorView(), row[0]).performClick();
                // Each click starts a new place screen, and follow() reads and opens it.
                GetReturnAddressActivity place = Screens.follow(details, GetReturnAddressActivity.class);
                for (String text : row) {
                    assertTrue(text, Screens.withText(place.getWindow().getDecorView(), text) != null);
                }
            }
        } finally {
            // the other job reads the charters from the first
            server.world().data().getAsJsonArray("customOrders").remove(order);
        }
    }

    /** Opened before the phone's location is known, the address row, tapped, opens the address map in the chosen city. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void addressBeforeTheLocationIsKnown() {
        SignIn.asVerifiedUser();
        MyLocation city = new MyLocation();
        city.setCity("成都");
        city.setCitycode("510100");
        city.setFormatAddress("成都市武侯区天府三街");
        city.setLat(30.572269);
        city.setLon(104.066541);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // A null current location leaves only the chosen city to open the map in.
        CustomizedBookRentActivity.start(home, null, city);
        CustomizedBookRentActivity book = Screens.follow(home, CustomizedBookRentActivity.class);
        // tap() checks the row is on screen with a size and touches it through the window.
        Screens.tap(book, R.id.tv_address_info);
        UpdateAddressActivity address = Screens.follow(book, UpdateAddressActivity.class);
        // The address screen stays open instead of closing itself for lack of a location.
        assertFalse(address.isFinishing());
        assertEquals("成都", ((TextView) address.findViewById(R.id.tv_city)).getText().toString());
    }
}
