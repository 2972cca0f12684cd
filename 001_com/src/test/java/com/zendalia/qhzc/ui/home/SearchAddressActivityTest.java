package com.zendalia.qhzc.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.network.Network;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import qhzc.zendalia.com.bean.OpenedCityBean;
import stubserver.StubServer;

/** Job 4: search an address in the city and take it as the destination. */
@RunWith(RobolectricTestRunner.class)
public class SearchAddressActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void searchedAddressIsReturnedWithItsPoint() {
        Network.init(RuntimeEnvironment.getApplication());
        OpenedCityBean city = new OpenedCityBean();
        city.setCityId("510100");
        city.setCityName("成都");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchAddressActivity.class)
                .putExtra("current_city_bean", city);
        SearchAddressActivity activity = Robolectric.buildActivity(SearchAddressActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.et_search)).setText("春熙");
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.listView);
        assertTrue(list.getAdapter().getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        // 春熙路 lies in another district code, so the app asks the server for its city first.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        OpenedCityBean chosen = shadowOf(activity).getResultIntent().getParcelableExtra("city_bean");
        assertEquals("春熙路", chosen.getAddress());
        assertEquals(30.65718, chosen.getLat(), 1e-6);
        assertEquals(104.08083, chosen.getLon(), 1e-6);
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
