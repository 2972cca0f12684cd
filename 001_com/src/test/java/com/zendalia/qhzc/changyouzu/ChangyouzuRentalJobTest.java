package com.zendalia.qhzc.changyouzu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.changyouzu.orderconfirm.ChangyouzuOrderConfirmedActivity;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.testing.SignIn;
import com.zendalia.qhzc.ui.order.OrderDetailsMixActivity;
import com.zendalia.qhzc.ui.activity.CalendarActivity;
import com.zendalia.qhzc.ui.activity.SelectCouponNewActivity;
import com.zendalia.qhzc.view.calendar.CalendarPickerReletView;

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
import stubserver.StubServer;

/** Job 20: rent a partner's car (home, platform mode -> partner car list -> store -> confirm -> pay). */
@RunWith(RobolectricTestRunner.class)
public class ChangyouzuRentalJobTest {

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

    private static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void rentsAPartnersCar() {
        SignIn.asVerifiedUser();
        server.world().user().addProperty("faceImage", "files/face.png");
        server.world().data().getAsJsonArray("coupons").add(JsonParser.parseString("{\"couponId\": \"CP009\", \"couponCode\": \"O1906\","
                + " \"umNo\": \"U10001\", \"couponName\": \"半元券\", \"couponCategory\": \"CX\", \"couponMoney\": \"5.50\", \"status\": \"0\"}"));
        MyLocation here = new MyLocation();
        here.setCity("成都");
        here.setCitycode("510100");
        here.setLat(30.572269);
        here.setLon(104.066541);
        here.setBuilding("天府三街地铁站");
        here.setFormatAddress("成都市武侯区天府三街1号");
        // the home's platform-mode "use a car" (NewMainFragment4.gotoChangyouCarList)
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // for a place 17 km out of town the store lists its car, but asked to deliver, none reaches it
        MyLocation far = new MyLocation();
        far.setCity("成都");
        far.setCitycode("510100");
        far.setLat(30.45);
        far.setLon(103.95);
        ChangyouzuCarListActivity.startActivity(home, here, far, DateUtils2.formatDateTime(day(1)),
                DateUtils2.formatDateTime(day(2)), "1");
        ChangyouzuCarListActivity away = Screens.follow(home, ChangyouzuCarListActivity.class);
        RecyclerView awayCars = away.findViewById(R.id.recycler_view);
        Screens.until(() -> awayCars.getAdapter().getItemCount() == 1);
        Screens.control(away.getWindow().getDecorView(), "送车上门").performClick();
        Screens.until(() -> Screens.withText(away.getWindow().getDecorView(), "暂无可用车辆") != null);
        assertEquals(0, awayCars.getAdapter().getItemCount());
        ChangyouzuCarListActivity.startActivity(home, here, here, DateUtils2.formatDateTime(day(1)),
                DateUtils2.formatDateTime(day(2)), "1");
        ChangyouzuCarListActivity list = Screens.follow(home, ChangyouzuCarListActivity.class);

        // dates: a return on the pick-up day is refused, then two days
        list.findViewById(R.id.tv_simple_time).performClick();
        CalendarActivity calendar = Screens.follow(list, CalendarActivity.class);
        CalendarPickerReletView days = calendar.findViewById(R.id.calendar_view);
        days.performDateTap(day(3));
        days.performDateTap(day(3));
        calendar.findViewById(R.id.bn_sure).performClick();
        assertEquals("还车时间必须晚于取车时间", ShadowToast.getTextOfLatestToast());
        days.performDateTap(day(3));
        days.performDateTap(day(5));
        calendar.findViewById(R.id.bn_sure).performClick();
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(calendar).getResultIntent());
        Screens.idle();

        // the car: a partner's model, M02 (C002 at 天府三街站; C001 there is self-run), its first store
        RecyclerView cars = list.findViewById(R.id.recycler_view);
        layout(cars);
        assertEquals(1, cars.getAdapter().getItemCount());
        cars.findViewHolderForAdapterPosition(0).itemView.performClick();
        Screens.idle();
        Dialog stores = ShadowDialog.getLatestDialog();
        // the stores' pop-up closes by a finger on its close, and opens again from the car
        View close = stores.findViewById(R.id.iv_close);
        assertTrue(close.isShown() && close.getWidth() > 0 && close.getHeight() > 0);
        Screens.touch((ViewGroup) stores.getWindow().getDecorView(), close);
        assertFalse(stores.isShowing());
        cars.findViewHolderForAdapterPosition(0).itemView.performClick();
        stores = ShadowDialog.getLatestDialog();
        stores.findViewById(R.id.btn_ok).performClick();
        ChangyouzuOrderConfirmedActivity confirm = Screens.follow(list, ChangyouzuOrderConfirmedActivity.class);
        assertNotNull(Screens.withText(confirm.getWindow().getDecorView(), "比亚迪秦EV"));
        // the store also delivers to the chosen place; its partner and its own fees (2 days of 30.00, 20.00) show
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.car_door_ll).getVisibility());
        assertEquals("成都安行汽车服务有限公司", ((TextView) confirm.findViewById(R.id.tv_service_provider)).getText().toString());
        assertEquals("含服务费60.00元,手续费20.00元", ((TextView) confirm.findViewById(R.id.tv_cost_summary)).getText().toString());
        // the title bar stands on top with its back arrow; 费用明细, tapped, shows the fees over the dimmed page, a fee
        // on one line, and the close shuts them
        Rect top = new Rect();
        assertTrue(confirm.findViewById(R.id.title_bar).getGlobalVisibleRect(top) && top.top == 0);
        assertTrue(confirm.findViewById(R.id.head_back).getHeight() > 0);
        Screens.tap(confirm, R.id.tv_fee_detail);
        View fees = confirm.findViewById(R.id.ll_fee_detail);
        View dim = confirm.findViewById(R.id.view_trans_bg);
        assertTrue(fees.isShown() && dim.isShown() && dim.getHeight() > fees.getHeight());
        View fee = Screens.withText(fees, "基本服务费");
        View sum = ((View) fee.getParent()).findViewById(R.id.cost_total);
        assertTrue(fee.getHeight() > 0 && sum.getTop() == fee.getTop() && sum.getHeight() == fee.getHeight());
        Screens.tap(confirm, R.id.tv_close);
        assertFalse(fees.isShown() || dim.isShown());
        // a finger on the store row shows the store's place
        Screens.tap(confirm, R.id.ll_tack_store);
        assertEquals(com.zendalia.qhzc.ui.activity.GetReturnAddressActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());

        // the platform coupon of 5.50 (no whole number), picked, is taken off at the booking
        ListView discounts = confirm.findViewById(R.id.optional_discount_list);
        discounts.performItemClick(discounts.getAdapter().getView(0, null, discounts), 0, 0);
        SelectCouponNewActivity coupons = Screens.follow(confirm, SelectCouponNewActivity.class);
        ListView couponRows = coupons.findViewById(R.id.listview_ticket);
        couponRows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        couponRows.layout(0, 0, 1080, 1920);
        ViewGroup row = (ViewGroup) couponRows.getChildAt(2);
        assertEquals("¥5.5", ((TextView) row.findViewById(R.id.tv_ticket_money)).getText().toString());
        Screens.touch(row, row.findViewById(R.id.tv_ticket_desc));
        Screens.tap(coupons, R.id.bt_ticket);
        shadowOf(confirm).receiveResult(shadowOf(confirm).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(coupons).getResultIntent());
        Screens.idle();

        // delivered to the door of the chosen place (a finger on 上门取送)
        ViewGroup screen = (ViewGroup) confirm.getWindow().getDecorView();
        Screens.touch(screen, Screens.control(screen, "上门取送"));
        Screens.idle();
        // a partner's car takes its deposit offline, at the store
        confirm.findViewById(R.id.tv_non_self_deposit).performClick();
        Screens.touch(screen, Screens.control(screen, "去支付"));
        Screens.idle();
        JsonObject order = server.world().data().getAsJsonArray("orders").get(1).getAsJsonObject();
        assertEquals("C002", order.get("carNo").getAsString());
        assertEquals("2", order.get("rentDay").getAsString());
        assertEquals("470.50", order.get("orderAmount").getAsString());
        Intent next = shadowOf(confirm).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(order.get("orderNo").getAsString(), next.getStringExtra("orderInfoNumber"));
        // its details (as my orders open them) hand the car over at the door, in the store's hours
        OrderDetailsMixActivity details = Screens.open(new Intent(confirm, OrderDetailsMixActivity.class)
                .putExtra("orderinfoid", order.get("orderNo").getAsString()));
        Screens.until(() -> Screens.withText(details.getWindow().getDecorView(), "营业时间 08:00~20:00") != null);
        assertEquals("天府三街地铁站", ((TextView) details.findViewById(R.id.take_car_store)).getText().toString());
        // the statistics tracker's events of the booking reached the server
        Screens.until(() -> {
            synchronized (server.world()) {
                return String.valueOf(server.world().data().get("events")).contains("\"event\":\"wyfw_bookday\"");
            }
        });
    }
}
