/*
 * Tests that the two address-search screens hand the chosen place back as an activity result. The
 * first test builds SearchAddressActivity straight from the intent extras it expects. The second
 * lets a fragment start UpdateAddressActivity and replays the recorded intent. Both tests type 春熙,
 * click the first row of the result list, wait until the screen finishes and read the
 * OpenedCityBean under "city_bean" from the result intent. The server is started once before the
 * class and stopped once after it. waitFor drives the main looper between polls, so work posted by
 * background requests gets to run.
 */
package com.zendalia.qhzc.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.ui.activity.UpdateAddressActivity;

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

/** Job 4: search an address in the city and take it as the destination, or as the home's pick-up address. */
@RunWith(RobolectricTestRunner.class)
public class SearchAddressActivityTest {
    /**
     * Shared by every test in the class. It is created in startServer and stopped in stopServer,
     * so tests must not stop it themselves.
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

    @Test
    public void searchedAddressIsReturnedWithItsPoint() {
        Network.init(RuntimeEnvironment.getApplication());
        // The same bean is passed as both the location city and the current city, so the screen
        // treats the user as already in the city being searched.
        OpenedCityBean city = new OpenedCityBean();
        city.setCityId("510100");
        city.setCityName("成都");
        // The extras the control-car pages (DZNowControlCarFragment.startSearchAddress) put in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchAddressActivity.class)
                .putExtra("location_city_bean", city)
                .putExtra("current_city_bean", city)
                .putExtra("need_show_city_info", true);
        // setup() runs create, start and resume, so the views looked up below already exist.
        SearchAddressActivity activity = Robolectric.buildActivity(SearchAddressActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.et_search)).setText("春熙");
        // Running the queued main-thread work lets the text change reach the list before its
        // adapter count is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.listView);
        assertTrue(list.getAdapter().getCount() > 0);
        // performItemClick needs a row view, so getView(0, null, list) builds a fresh one for
        // position 0. The position and the id are both 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        // 春熙路 lies in another district code, so the app asks the server for its city first.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        OpenedCityBean chosen = shadowOf(activity).getResultIntent().getParcelableExtra("city_bean");
        assertEquals("春熙路", chosen.getAddress());
        assertEquals(30.65718, chosen.getLat(), 1e-6);
        assertEquals(104.08083, chosen.getLon(), 1e-6);
    }

    @Test
    public void theHomesAddressIsSearchedAndPickedOnTheMap() {
        Network.init(RuntimeEnvironment.getApplication());
        OpenedCityBean city = new OpenedCityBean();
        city.setCityId("510100");
        city.setCityName("成都");
        // Unlike the first test, this bean carries a latitude and a longitude as strings, giving
        // the picker's map a starting point in the city.
        city.setLatitude("30.572269");
        city.setLongitude("104.066541");
        // The home's "用车城市" entry (NewMainFragment4.openUpdateAddress).
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment homeFragment = new Fragment();
        // The fragment is added by tag with no container. It gets a host activity to start screens
        // from but no view of its own.
        home.getSupportFragmentManager().beginTransaction().add(homeFragment, "home").commitNow();
        UpdateAddressActivity.start(homeFragment, city, city, 5);
        // Under Robolectric, a start-for-result is only recorded by the host's shadow. Building
        // the activity from that intent reproduces the extras start() put in, along with request
        // code 5.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        UpdateAddressActivity activity = Robolectric.buildActivity(UpdateAddressActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.et_search)).setText("春熙");
        ListView list = activity.findViewById(R.id.listView);
        // The adapter can still be null right after the text is set, so the wait guards against
        // null as well as an empty list.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The map moves to the place; the button turns on once the new centre's address is known.
        View select = activity.findViewById(R.id.btn_select_address);
        waitFor(select::isEnabled);
        assertEquals("春熙路", ((TextView) activity.findViewById(R.id.tv_address)).getText().toString());
        select.performClick();

        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        OpenedCityBean chosen = shadowOf(activity).getResultIntent().getParcelableExtra("city_bean");
        assertEquals("春熙路", chosen.getAddress());
        assertEquals(30.65718, chosen.getLat(), 1e-5);
    }

    /**
     * Polls until the condition holds or 10 000 ms have passed. On timeout it returns quietly, and
     * the assertion that follows reports the failure.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round runs pending main-thread tasks, then sleeps 20 ms so background work can
            // post its results.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; polling then goes on until the condition holds or
                // the deadline passes.
                Thread.currentThread().interrupt();
            }
        }
    }
}
