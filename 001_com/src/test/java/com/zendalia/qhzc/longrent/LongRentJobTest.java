package com.zendalia.qhzc.longrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.testing.SignIn;
import com.zendalia.qhzc.ui.activity.AsynPayRihtNowActivity;
import com.zendalia.qhzc.ui.activity.BranchesListActivity;
import com.zendalia.qhzc.ui.activity.NewCarListActivity;
import com.zendalia.qhzc.ui.longrent.LongRentGuaranteeDepositInputActivity;
import com.zendalia.qhzc.ui.longrent.LongRentOrderConfirmedActivity;
import com.zendalia.qhzc.ui.validatecar.PhotoLookActivity;
import com.zendalia.qhzc.view.calendar.LongRentCalendarPickerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import app.util.DateUtils2;
import qhzc.zendalia.com.bean.OpenedCityBean;
import stubserver.StubServer;

/** Job 19, long-term half: a store, a model, its cars for some months (time picker) -> package -> confirm with a deposit -> pay. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class LongRentJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static String day(int plusDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return DateUtils2.formatDateTime(c.getTime());
    }

    /** Chengdu's stores for three months from tomorrow 10:00 -> the first store's models. */
    private static NewCarListActivity firstStoresModels() {
        OpenedCityBean city = new OpenedCityBean();
        city.setCityId("510100");
        city.setCityName("成都");
        // the branch list in monthly mode (appointType "5"), as declared (nothing in the current code opens it)
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BranchesListActivity.startActivity(from, day(1), day(91), city, "3",
                new ArrayList<>(Arrays.asList("1", "3", "6")), new ArrayList<>(Arrays.asList("09:00", "10:00", "11:00")), "5");
        BranchesListActivity stores = Screens.follow(from, BranchesListActivity.class);
        click(stores.findViewById(R.id.recycler_view), 0);
        return Screens.follow(stores, NewCarListActivity.class);
    }

    /** Chengdu's stores for three months from tomorrow 10:00 -> the first store's models -> the first model's cars -> the first car's package -> the confirm page. */
    private static LongRentOrderConfirmedActivity confirmFirstCar(boolean sixMonths) {
        NewCarListActivity models = firstStoresModels();
        click(models.findViewById(R.id.recycler_view), 0);
        // a model's monthly price: 30 days of 168.00
        assertNotNull(Screens.withText(models.findViewById(R.id.recycler_view), "5040元 /月起"));
        LongRentBookSelectCarActivity store = Screens.follow(models, LongRentBookSelectCarActivity.class);

        if (sixMonths) {
            // the tenancy, under the title bar and tapped by a finger, opens the time picker; the months wheel is turned one row on, to 6
            Screens.tap(store, R.id.tv_tenancy);
            Screens.idle();
            Dialog picker = ShadowDialog.getLatestDialog();
            // its 重置 shows, below the calendar
            assertEquals(R.id.clear_txt, Screens.control(picker.getWindow().getDecorView(), "重置").getId());
            drag(picker.findViewById(R.id.rent_wl));
            Screens.idle();
            picker.findViewById(R.id.btn_ok).performClick();
            Screens.idle();
        }
        RecyclerView cars = store.findViewById(R.id.homeCarListView).findViewById(R.id.recycler_view);
        assertEquals("the self-run car (C002 is a partner's)", 1, cars.getAdapter().getItemCount());
        click(cars, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        LongRentOrderConfirmedActivity confirm = Screens.follow(store, LongRentOrderConfirmedActivity.class);
        // a finger on 我已阅读并同意 ticks it
        Screens.touch((ViewGroup) confirm.getWindow().getDecorView(), confirm.findViewById(R.id.read_and_agree));
        assertTrue(((CheckBox) confirm.findViewById(R.id.read_and_agree)).isChecked());
        return confirm;
    }

    private static void click(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Screens.idle();
    }

    /** A finger pulls the wheel up by a bit more than one row. */
    private static void drag(View wheel) {
        wheel.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), 0);
        wheel.layout(0, 0, 600, wheel.getMeasuredHeight());
        float row = wheel.getMeasuredHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 2 * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, row - 1, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300, row - 1, 0));
    }

    @Test
    public void booksACarForSixMonthsAndPays() {
        SignIn.asVerifiedUser();
        server.world().user().addProperty("faceImage", "files/face.png");
        server.world().user().addProperty("depositBalance", "500.00");
        LongRentOrderConfirmedActivity confirm = confirmFirstCar(true);

        // the title bar stands on top with its title; a finger on the car's picture opens the model's pictures
        View bar = confirm.findViewById(R.id.title_bar);
        Rect top = new Rect();
        assertTrue(bar.getGlobalVisibleRect(top) && top.top == 0 && top.height() == bar.getHeight());
        assertNotNull(Screens.withText(bar, "确认订单"));
        Screens.tap(confirm, R.id.car_pic);
        Screens.idle();
        assertEquals(PhotoLookActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        // a finger on the pick-up store row opens the pick-up parks, one on the return store row the return city's parks
        Screens.tap(confirm, R.id.ll_tack_store);
        assertEquals(com.zendalia.qhzc.ui.activity.TakeCarParksActivity.class.getName(),
                shadowOf(confirm).getNextStartedActivityForResult().intent.getComponent().getClassName());
        Screens.tap(confirm, R.id.ll_back_car_store);
        assertEquals(com.zendalia.qhzc.ui.activity.LookParksActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());

        ViewGroup screen = (ViewGroup) confirm.getWindow().getDecorView();
        Screens.touch(screen, Screens.control(screen, "支付押金"));
        Screens.touch(screen, Screens.control(screen, "去支付"));
        Screens.idle();
        JsonObject order = server.world().data().getAsJsonArray("orders").get(1).getAsJsonObject();
        assertEquals("180", order.get("rentDay").getAsString());
        assertEquals(day(1), order.get("carOutDateTimeOrder").getAsString());
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(AsynPayRihtNowActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(order.get("orderNo").getAsString(), pay.getStringExtra("orderInfoNumber"));
    }

    @Test
    public void refusesAnOrderWithoutAPaidDeposit() {
        SignIn.asVerifiedUser();
        server.world().user().addProperty("faceImage", "files/face.png");
        server.world().user().addProperty("depositBalance", "0.00");
        LongRentOrderConfirmedActivity confirm = confirmFirstCar(false);
        int orders = server.world().data().getAsJsonArray("orders").size();
        // 车内费用说明 and 取消规则, tapped by a finger, open the fee items' and the refund rules' pages
        for (String[] row : new String[][] {{"车内费用说明", "pay-items.html"}, {"取消规则", "refund-rules.html"}}) {
            Screens.tap(confirm, Screens.control(confirm.getWindow().getDecorView(), row[0]).getId());
            assertTrue(row[0], Screens.started(confirm, com.zendalia.qhzc.ui.activity.WebviewActivity.class)
                    .getStringExtra(com.zendalia.qhzc.constant.Constans.X).contains(row[1]));
        }

        // paying the deposit is chosen, but the long-term deposit is not paid yet
        confirm.findViewById(R.id.cb_pay_deposit).performClick();
        confirm.findViewById(R.id.go_to_pay).performClick();
        Screens.idle();
        assertTrue(Screens.dialogShows("您还有押金没有支付，请先支付!"));
        assertEquals(orders, server.world().data().getAsJsonArray("orders").size());
        // a finger closes the notice (确认) before it reaches the screen beneath
        View tip = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Screens.touch((ViewGroup) tip, Screens.control(tip, "确认"));
        assertTrue(!tip.isShown());
        // the deposit ways show their words; the deposit's pay entry, tapped by a finger, opens the deposit page with its violation-deposit hint
        View screen = confirm.getWindow().getDecorView();
        assertEquals(R.id.cb_pay_wx, Screens.control(screen, "微信免押").getId());
        Screens.tap(confirm, Screens.control(screen, "交纳押金").getId());
        LongRentGuaranteeDepositInputActivity deposit = Screens.follow(confirm, LongRentGuaranteeDepositInputActivity.class);
        assertEquals(deposit.getString(R.string.violation_guarantee_deposit_hint),
                ((TextView) deposit.findViewById(R.id.violation_hint).findViewById(R.id.tv_text)).getText().toString());
        // with its deposit history and channels loaded, the page pays the 500.00 due by WeChat
        Screens.tap(deposit, R.id.btn_pay_deposit);
        Screens.idle();
        JsonArray payments = server.world().data().getAsJsonArray("recharges");
        JsonObject payment = payments.get(payments.size() - 1).getAsJsonObject();
        assertEquals("deposit", payment.get("fund").getAsString());
        assertEquals("500.00", payment.get("txAmount").getAsString());
    }

    /** A level that has no car at the store empties the models' list and shows its hint. */
    @Test
    public void aLevelWithoutCarsEmptiesTheList() {
        SignIn.asVerifiedUser();
        // the first store's cars stand free, whatever the other cases booked
        JsonArray cars = server.world().data().getAsJsonArray("cars");
        for (int i = 0; i < cars.size(); i++) {
            if ("P001".equals(cars.get(i).getAsJsonObject().get("parkNo").getAsString())) {
                cars.get(i).getAsJsonObject().addProperty("status", "free");
            }
        }
        NewCarListActivity models = firstStoresModels();
        RecyclerView list = models.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        // the levels: 全部, 经济型, 新能源; the store's only self-run car is 经济型
        click(models.findViewById(R.id.rv_car_type), 2);
        assertEquals(View.VISIBLE, models.findViewById(R.id.textViewListEmpty).getVisibility());
        assertTrue(list.getAdapter() == null || list.getAdapter().getItemCount() == 0);
    }

    /** A day picked in the time picker shows the weekday of its end, three months (90 days) on. */
    @Test
    public void aPickedDayShowsTheWeekdayOfItsEnd() {
        SignIn.asVerifiedUser();
        NewCarListActivity models = firstStoresModels();
        click(models.findViewById(R.id.recycler_view), 0);
        LongRentBookSelectCarActivity store = Screens.follow(models, LongRentBookSelectCarActivity.class);
        Screens.tap(store, R.id.tv_tenancy);
        Screens.idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 2);
        ((LongRentCalendarPickerView) picker.findViewById(R.id.car_calendar_view)).performDateTap(end.getTime());
        Screens.idle();
        end.add(Calendar.DAY_OF_MONTH, 90);
        assertEquals(new String[] {"周日", "周一", "周二", "周三", "周四", "周五", "周六"}[end.get(Calendar.DAY_OF_WEEK) - 1],
                ((TextView) picker.findViewById(R.id.end_week_tv)).getText().toString());
    }
}
