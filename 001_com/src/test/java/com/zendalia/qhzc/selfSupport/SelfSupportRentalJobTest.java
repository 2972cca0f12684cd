package com.zendalia.qhzc.selfSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.testing.SignIn;
import com.zendalia.qhzc.view.calendar.CalendarPickerReletView;
import com.zendalia.qhzc.ui.activity.CalendarActivity;
import com.zendalia.qhzc.ui.activity.OrderConfirmedActivity;
import com.zendalia.qhzc.ui.activity.SelectCouponNewActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

import app.util.DateUtils2;
import mqj.com.amap.MyLocation;
import qhzc.zendalia.com.model.ParkBean;
import stubserver.StubServer;

/** Jobs 19 and 15: book a day-rental car at a self-run store (home, self mode -> store's cars -> package -> confirm with a tapped coupon -> pay). */
@RunWith(RobolectricTestRunner.class)
public class SelfSupportRentalJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static Date day(int plusDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** Opens the confirm screen's coupon list and picks a row by a finger on the coupon's name. */
    private static void pickCoupon(OrderConfirmedActivity confirm, int index, String money) {
        ListView discounts = confirm.findViewById(R.id.optional_discount_list);
        discounts.performItemClick(discounts.getAdapter().getView(0, null, discounts), 0, 0);
        SelectCouponNewActivity coupons = Screens.follow(confirm, SelectCouponNewActivity.class);
        ListView couponRows = coupons.findViewById(R.id.listview_ticket);
        couponRows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        couponRows.layout(0, 0, 1080, 1920);
        ViewGroup row = (ViewGroup) couponRows.getChildAt(index);
        assertEquals(money, ((TextView) row.findViewById(R.id.tv_ticket_money)).getText().toString());
        // a finger on its 使用规则 shows the coupon's rules
        Screens.touch(row, row.findViewById(R.id.discount_layout));
        assertEquals(View.VISIBLE, row.findViewById(R.id.instruction_view).getVisibility());
        Screens.touch(row, row.findViewById(R.id.tv_ticket_desc));
        Screens.idle();
        Screens.tap(coupons, R.id.bt_ticket);
        shadowOf(confirm).receiveResult(shadowOf(confirm).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(coupons).getResultIntent());
        Screens.idle();
    }

    /** The shown marker of the park, the last one the map added. */
    private static Marker parkMarker(MapView map, String parkNo) {
        Marker found = null;
        for (Marker marker : map.getMap().getMapScreenMarkers()) {
            if (marker.isVisible() && marker.getObject() instanceof ParkBean && parkNo.equals(((ParkBean) marker.getObject()).getParkNo())) {
                found = marker;
            }
        }
        return found;
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void booksADayRentalAtTheStore() {
        SignIn.asVerifiedUser();
        server.world().user().addProperty("faceImage", "files/face.png");
        server.world().user().addProperty("depositBalance", "500.00");
        MyLocation here = new MyLocation();
        here.setCity("成都");
        here.setCitycode("510100");
        here.setLat(30.572269);
        here.setLon(104.066541);
        ParkBean park = new ParkBean();
        park.setParkNo("P002");
        park.setParkName("春熙路站");
        park.setCityId("510100");
        park.setLatitude("30.6546");
        park.setLongitude("104.0805");
        // the home's self-mode "use a car" (NewMainFragment4.goUseCar) with the park and its default day
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SelfSupportBookSelectCarActivity.launch(home, here, park, DateUtils2.formatDateTime(day(1)),
                DateUtils2.formatDateTime(day(2)), "1");
        SelfSupportBookSelectCarActivity store = Screens.follow(home, SelfSupportBookSelectCarActivity.class);

        // 春熙路站 is chosen on the store's map; a finger on the locate picture brings the map to the user, beside
        // 天府三街站, and a finger on 天府三街站 chooses it
        MapView map = store.findViewById(R.id.home_map);
        ViewGroup window = (ViewGroup) store.getWindow().getDecorView();
        Screens.until(() -> parkMarker(map, "P001") != null && parkMarker(map, "P002") != null);
        assertTrue(parkMarker(map, "P002").isInfoWindowShown());
        Screens.touch(window, store.findViewById(R.id.iv_location));
        Screens.touch(window, map, parkMarker(map, "P001"));
        assertTrue(parkMarker(map, "P001").isInfoWindowShown());
        assertFalse(parkMarker(map, "P002").isInfoWindowShown());

        // the user picks two days in the calendar of the store's top day row
        store.findViewById(R.id.book_view).findViewById(R.id.cl_rent_day).performClick();
        CalendarActivity calendar = Screens.follow(store, CalendarActivity.class);
        CalendarPickerReletView days = calendar.findViewById(R.id.calendar_view);
        days.performDateTap(day(2));
        days.performDateTap(day(4));
        calendar.findViewById(R.id.bn_sure).performClick();
        shadowOf(store).receiveResult(shadowOf(store).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(calendar).getResultIntent());
        Screens.idle();

        RecyclerView cars = store.findViewById(R.id.homeCarListView).findViewById(R.id.recycler_view);
        cars.measure(0, 0);
        cars.layout(0, 0, 1080, 1920);
        // the store's self-run car only: C002 beside it is a partner's
        assertEquals(1, cars.getAdapter().getItemCount());
        cars.findViewHolderForAdapterPosition(0).itemView.performClick();
        Screens.idle();
        Dialog meals = ShadowDialog.getLatestDialog();
        meals.findViewById(R.id.btn_ok).performClick();
        OrderConfirmedActivity confirm = Screens.follow(store, OrderConfirmedActivity.class);

        // coupon: the 10-yuan CP002 off the two days (2 x 168.00), then the 20-yuan CP001 in its place
        pickCoupon(confirm, 1, "¥10");
        assertEquals("326.00", ((TextView) confirm.findViewById(R.id.total_cost_all)).getText().toString());
        pickCoupon(confirm, 0, "¥20");
        assertEquals("316.00", ((TextView) confirm.findViewById(R.id.total_cost_all)).getText().toString());
        // the coupon list's back arrow (not the hidden loading page's), tapped, leaves it and the chosen coupon stays
        ListView discounts = confirm.findViewById(R.id.optional_discount_list);
        discounts.performItemClick(discounts.getAdapter().getView(0, null, discounts), 0, 0);
        SelectCouponNewActivity coupons = Screens.follow(confirm, SelectCouponNewActivity.class);
        View back = ((View) coupons.findViewById(R.id.listview_ticket).getParent()).findViewById(R.id.head_back);
        assertTrue(back.isShown() && back.getHeight() > 0);
        Screens.touch((ViewGroup) coupons.getWindow().getDecorView(), back);
        assertTrue(coupons.isFinishing());
        shadowOf(confirm).receiveResult(shadowOf(confirm).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        Screens.idle();
        assertEquals("316.00", ((TextView) confirm.findViewById(R.id.total_cost_all)).getText().toString());

        // a finger on the pick-up store row opens the pick-up parks, one on the return store row the return city's parks
        Screens.tap(confirm, R.id.ll_tack_store);
        assertEquals(com.zendalia.qhzc.ui.activity.TakeCarParksActivity.class.getName(),
                shadowOf(confirm).getNextStartedActivityForResult().intent.getComponent().getClassName());
        Screens.tap(confirm, R.id.ll_back_car_store);
        assertEquals(com.zendalia.qhzc.ui.activity.LookParksActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        // 车内费用说明 and 取消规则, tapped by a finger, open the fee items' and the refund rules' pages
        for (String[] row : new String[][] {{"车内费用说明", "pay-items.html"}, {"取消规则", "refund-rules.html"}}) {
            Screens.tap(confirm, Screens.control(confirm.getWindow().getDecorView(), row[0]).getId());
            assertTrue(row[0], Screens.started(confirm, com.zendalia.qhzc.ui.activity.WebviewActivity.class)
                    .getStringExtra(com.zendalia.qhzc.constant.Constans.X).contains(row[1]));
        }

        // the default Sesame credit: the Alipay freeze is not completed (the stand-in answers unpaid), no order
        Screens.tap(confirm, R.id.go_to_pay);
        Screens.idle();
        assertEquals("芝麻免押失败，请充值押金用车", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.world().data().getAsJsonArray("orders").size());
        // a finger on 已支付押金 (the user's 500.00), then on go_to_pay, on a phone's screen
        assertEquals("已支付押金", ((TextView) confirm.findViewById(R.id.cb_pay_deposit)).getText().toString());
        Screens.tap(confirm, R.id.cb_pay_deposit);
        Screens.tap(confirm, R.id.go_to_pay);
        Screens.idle();
        JsonObject order = server.world().data().getAsJsonArray("orders").get(1).getAsJsonObject();
        assertEquals("2", order.get("rentDay").getAsString());
        assertEquals("316.00", order.get("orderAmount").getAsString());
        assertEquals("CP001", order.get("couponId").getAsString());
        Intent next = shadowOf(confirm).getNextStartedActivity();
        assertNotNull(next);
    }

    /** A verified user in 成都 opens 天府三街站's self-run cars for tomorrow to the day after. */
    private static SelfSupportBookSelectCarActivity openStore() {
        SignIn.asVerifiedUser();
        MyLocation here = new MyLocation();
        here.setCity("成都");
        here.setCitycode("510100");
        here.setLat(30.572269);
        here.setLon(104.066541);
        ParkBean park = new ParkBean();
        park.setParkNo("P001");
        park.setParkName("天府三街站");
        park.setCityId("510100");
        park.setLatitude("30.5735");
        park.setLongitude("104.0672");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SelfSupportBookSelectCarActivity.launch(home, here, park, DateUtils2.formatDateTime(day(1)),
                DateUtils2.formatDateTime(day(2)), "1");
        return Screens.follow(home, SelfSupportBookSelectCarActivity.class);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void storeListsItsModelsCheapestFirst() {
        // the server lists a second self-run car at 天府三街站 first: a 比亚迪秦EV at 198.00 a day, then the 168.00 大众朗逸
        JsonObject data = server.world().data();
        JsonArray cars = data.getAsJsonArray("cars");
        JsonObject dearer = cars.get(0).getAsJsonObject().deepCopy();
        dearer.addProperty("carNo", "C009");
        dearer.addProperty("carPlateNo", "川A99999");
        dearer.addProperty("carModelNo", "M02");
        JsonArray listed = new JsonArray();
        listed.add(dearer);
        listed.addAll(cars);
        data.add("cars", listed);
        try {
            SelfSupportBookSelectCarActivity store = openStore();
            RecyclerView rows = store.findViewById(R.id.homeCarListView).findViewById(R.id.recycler_view);
            Screens.until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 1920);
            // the cheaper model is listed first
            assertNotNull(Screens.withText(rows.findViewHolderForAdapterPosition(0).itemView, "大众朗逸"));
            assertNotNull(Screens.withText(rows.findViewHolderForAdapterPosition(1).itemView, "比亚迪秦EV"));
        } finally {
            data.add("cars", cars);
        }
    }

    /** Other days for which the store has no free car left: the list shows none instead of the earlier days' car. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void storeWithNoCarLeftListsNone() {
        JsonObject car = server.world().data().getAsJsonArray("cars").get(0).getAsJsonObject();
        try {
            SelfSupportBookSelectCarActivity store = openStore();
            RecyclerView rows = store.findViewById(R.id.homeCarListView).findViewById(R.id.recycler_view);
            Screens.until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);

            // the store's one self-run car is taken meanwhile, and the user picks other days
            car.addProperty("status", "rented");
            store.findViewById(R.id.book_view).findViewById(R.id.cl_rent_day).performClick();
            CalendarActivity calendar = Screens.follow(store, CalendarActivity.class);
            CalendarPickerReletView days = calendar.findViewById(R.id.calendar_view);
            days.performDateTap(day(2));
            days.performDateTap(day(4));
            calendar.findViewById(R.id.bn_sure).performClick();
            shadowOf(store).receiveResult(shadowOf(store).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    shadowOf(calendar).getResultIntent());
            Screens.idle();
            assertEquals(View.VISIBLE, store.findViewById(R.id.rl_empty_view_book).getVisibility());
            assertEquals(View.GONE, rows.getVisibility());
        } finally {
            car.addProperty("status", "free");
        }
    }
}
