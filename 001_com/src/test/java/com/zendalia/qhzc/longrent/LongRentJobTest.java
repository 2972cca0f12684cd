package com.zendalia.qhzc.longrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.testing.SignIn;
import com.zendalia.qhzc.ui.activity.AsynPayRihtNowActivity;
import com.zendalia.qhzc.ui.activity.NewCarListActivity;
import com.zendalia.qhzc.ui.longrent.LongRentOrderConfirmedActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import app.util.DateUtils2;
import mqj.com.amap.MyLocation;
import qhzc.zendalia.com.model.ParkBean;
import stubserver.StubServer;

/** Job 19, long-term half: a store's cars for some months (time picker) -> package -> confirm with a deposit -> pay. */
@RunWith(RobolectricTestRunner.class)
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

    /** A store's models for three months from tomorrow 10:00 -> the first model's cars -> the first car's package -> the confirm page. */
    private static LongRentOrderConfirmedActivity confirmFirstCar(boolean sixMonths) {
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
        // the store list's monthly mode (appointType "5"), as the branch list opens it
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NewCarListActivity.startActivity(from, park, day(1), day(91), "3", here, "5",
                new ArrayList<>(Arrays.asList("1", "3", "6")), new ArrayList<>(Arrays.asList("09:00", "10:00", "11:00")));
        NewCarListActivity models = Screens.follow(from, NewCarListActivity.class);
        RecyclerView modelList = models.findViewById(R.id.recycler_view);
        modelList.measure(0, 0);
        modelList.layout(0, 0, 1080, 1920);
        modelList.findViewHolderForAdapterPosition(0).itemView.performClick();
        LongRentBookSelectCarActivity store = Screens.follow(models, LongRentBookSelectCarActivity.class);

        if (sixMonths) {
            // the tenancy opens the time picker; the months wheel is turned one row on, to 6
            store.findViewById(R.id.tv_tenancy).performClick();
            Screens.idle();
            Dialog picker = ShadowDialog.getLatestDialog();
            drag(picker.findViewById(R.id.rent_wl));
            Screens.idle();
            picker.findViewById(R.id.btn_ok).performClick();
            Screens.idle();
        }
        RecyclerView cars = store.findViewById(R.id.homeCarListView).findViewById(R.id.recycler_view);
        cars.measure(0, 0);
        cars.layout(0, 0, 1080, 1920);
        assertEquals(2, cars.getAdapter().getItemCount());
        cars.findViewHolderForAdapterPosition(0).itemView.performClick();
        Screens.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        LongRentOrderConfirmedActivity confirm = Screens.follow(store, LongRentOrderConfirmedActivity.class);
        ((CheckBox) confirm.findViewById(R.id.read_and_agree)).setChecked(true);
        return confirm;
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

        confirm.findViewById(R.id.cb_pay_deposit).performClick();
        confirm.findViewById(R.id.go_to_pay).performClick();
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

        // paying the deposit is chosen, but the long-term deposit is not paid yet
        confirm.findViewById(R.id.cb_pay_deposit).performClick();
        confirm.findViewById(R.id.go_to_pay).performClick();
        Screens.idle();
        assertTrue(Screens.dialogShows("您还有押金没有支付，请先支付!"));
        assertEquals(orders, server.world().data().getAsJsonArray("orders").size());
    }
}
