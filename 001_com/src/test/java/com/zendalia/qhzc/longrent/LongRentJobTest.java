package com.zendalia.qhzc.longrent;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.testing.SignIn;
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

/** Job 19, long-term half: a store's cars for some months -> package -> confirm the order. */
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

    private static LongRentBookSelectCarActivity openStore(String months) {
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
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LongRentBookSelectCarActivity.startActivity(from, here, park, day(1), day(1 + 30 * Integer.parseInt(months)), months,
                new ArrayList<>(Arrays.asList("1", "3", "6")), new ArrayList<>(Arrays.asList("09:00", "10:00", "11:00")));
        return Screens.follow(from, LongRentBookSelectCarActivity.class);
    }

    static void dump(android.view.View v) { if (v instanceof android.widget.TextView) System.out.println("DBG text " + ((android.widget.TextView) v).getText()); if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i)); }

    @Test
    public void booksACarForThreeMonths() {
        SignIn.asVerifiedUser();
        server.world().user().addProperty("depositBalance", "500.00");
        LongRentBookSelectCarActivity store = openStore("3");

        RecyclerView cars = store.findViewById(R.id.homeCarListView).findViewById(R.id.recycler_view);
        cars.measure(0, 0);
        cars.layout(0, 0, 1080, 1920);
        assertEquals(2, cars.getAdapter().getItemCount());
        cars.findViewHolderForAdapterPosition(0).itemView.performClick();
        Screens.idle();
        Dialog meals = ShadowDialog.getLatestDialog();
        meals.findViewById(R.id.btn_ok).performClick();
        LongRentOrderConfirmedActivity confirm = Screens.follow(store, LongRentOrderConfirmedActivity.class);

        confirm.findViewById(R.id.cb_pay_deposit).performClick();
        ((CheckBox) confirm.findViewById(R.id.read_and_agree)).setChecked(true);
        confirm.findViewById(R.id.go_to_pay).performClick();
        Screens.idle();
        System.out.println("DBG toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DBG dialog=" + d + " " + (d == null ? "" : d.isShowing()));
        if (d != null) { android.view.View root = d.getWindow().getDecorView(); dump(root); }
        JsonObject order = server.world().data().getAsJsonArray("orders").get(1).getAsJsonObject();
        assertEquals("90", order.get("rentDay").getAsString());
    }
}
