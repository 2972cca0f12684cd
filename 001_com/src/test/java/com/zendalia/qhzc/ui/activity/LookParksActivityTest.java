/*
 * Checks two map screens that list a city's parks. LookParksActivity is opened with an
 * OpenedCityBean for 成都, and TakeCarParksActivity is started for a result the way a booking page
 * starts it. Markers appear after the screens have loaded, so both tests poll the map through
 * waitFor, which runs the main looper, before touching a marker. park picks out the marker whose
 * attached ParkBean has the wanted number. The chosen park goes back to the caller as a
 * serializable ParkBean in the result intent.
 */
package com.zendalia.qhzc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.testing.Screens;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import cn.com.gallelia.fszl.data.CacheData;
import mqj.com.amap.MyLocation;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.bean.OpenedCityBean;
import stubserver.StubServer;

/** Job 5: the parks of the user's city on the map; a tap on one shows it; a pick-up park is picked. */
@RunWith(RobolectricTestRunner.class)
public class LookParksActivityTest {
    /**
     * One server for both tests, started before and stopped after the class.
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
    public void parksOfTheCityShowAndATapSelectsOne() {
        // Each test sets up Network on the test application itself before any screen is built.
        Network.init(RuntimeEnvironment.getApplication());
        // The city's id, name and centre are set as strings through OpenedCityBean's setters, then
        // passed under the current_city extra.
        OpenedCityBean city = new OpenedCityBean();
        city.setCityId("510100");
        city.setCityName("成都");
        city.setLatitude("30.572269");
        city.setLongitude("104.066541");
        // As the booking confirm page's return-park entry (OrderConfirmedActivity) opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LookParksActivity.class).putExtra("current_city", city);
        LookParksActivity activity = Robolectric.buildActivity(LookParksActivity.class, intent).setup().get();
        AMap map = ((MapView) activity.findViewById(R.id.mapView)).getMap();

        // Markers are added after loading, so this polls, up to 10 s, until at least two are on
        // screen.
        waitFor(() -> map.getMapScreenMarkers().size() >= 2);
        Marker p001 = park(map, "P001");
        // The tolerance of 1e-4 means P001's latitude must match 30.5735 to four decimals.
        assertEquals(30.5735, p001.getPosition().latitude, 1e-4);
        View detail = activity.findViewById(R.id.parkDetailView);
        // The detail panel stays out of sight until a marker is tapped.
        assertFalse(detail.getVisibility() == View.VISIBLE);

        map.performMarkerClick(p001);
        assertTrue(detail.getVisibility() == View.VISIBLE);
        // with the park's type and description
        assertEquals("即时接载", ((TextView) detail.findViewById(R.id.tv_park_type)).getText().toString());
        assertEquals("网点停车免费，不收取服务费", ((TextView) detail.findViewById(R.id.tv_park_desc)).getText().toString());
        // A tap on the map itself, here at the park's own position, must hide the panel again.
        map.performMapClick(p001.getPosition());
        assertFalse(detail.getVisibility() == View.VISIBLE);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aPickUpParkIsPickedOnTheMap() {
        Network.init(RuntimeEnvironment.getApplication());
        // the user was last located in 成都, so a park's pop-up offers the way there
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // A saved last location with city code 510100 puts the user in the same city as the map,
        // and location permission is granted above.
        MyLocation last = new MyLocation.Builder(104.066541, 30.572269).build();
        last.setCitycode("510100");
        CacheData.INSTANCE.saveLastLocation(last);
        OpenedCityBean city = new OpenedCityBean();
        city.setCityId("510100");
        city.setCityName("成都");
        city.setLatitude("30.572269");
        city.setLongitude("104.066541");
        // As the booking confirm pages open it (PreferentilOrderConfirmedActivity, FSBookConfirmOrderActivity).
        Activity booking = Robolectric.buildActivity(Activity.class).setup().get();
        // start launches for a result with request code 7, so the intent is taken from the booking
        // activity and the screen is built from it by hand.
        TakeCarParksActivity.start(booking, city, null, "2026-12-20 10:00", "2026-12-21 10:00", 7);
        Intent intent = shadowOf(booking).getNextStartedActivityForResult().intent;
        TakeCarParksActivity activity = Robolectric.buildActivity(TakeCarParksActivity.class, intent).setup().get();
        MapView mapView = activity.findViewById(R.id.mapView);
        AMap map = mapView.getMap();
        ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();

        // Setting a park before one is chosen only toasts, and the screen stays open.
        Screens.tap(activity, R.id.btn_set_park);
        assertEquals("请先选择网点", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // a finger on P001 picks it; its pop-up's 距离 link, tapped, offers the map apps
        waitFor(() -> park(map, "P001") != null);
        Screens.touch(window, mapView, park(map, "P001"));
        // the park pop-up opens with the park's name
        TextView name = activity.findViewById(R.id.parkDetailView).findViewById(R.id.tv_park_name);
        assertEquals("天府三街站", name.getText().toString());
        // The name must be laid out at the very top of the panel (top 0) with a real height.
        assertTrue(name.isShown() && name.getHeight() > 0 && name.getTop() == 0);
        // The distance line lives in the map's info window view, not in the activity's own layout.
        TextView distance = map.getInfoWindowView().findViewById(R.id.tv_distance);
        assertTrue(distance.getText().toString().startsWith("距离"));
        Screens.touch(window, distance);
        assertTrue(Screens.dialogShows("选择地图"));
        Screens.clickInDialog("取消");
        // Setting the chosen park finishes with RESULT_OK, and EXTRA_PARK_INFO must carry P001.
        Screens.tap(activity, R.id.btn_set_park);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ParkBean picked = (ParkBean) shadowOf(activity).getResultIntent().getSerializableExtra(TakeCarParksActivity.EXTRA_PARK_INFO);
        assertEquals("P001", picked.getParkNo());
    }

    /**
     * Returns the on-screen marker whose object is a ParkBean with that park number. Markers
     * carrying other objects are skipped, and null comes back while no marker matches yet.
     */
    private static Marker park(AMap map, String parkNo) {
        for (Marker marker : map.getMapScreenMarkers()) {
            if (marker.getObject() instanceof ParkBean && parkNo.equals(((ParkBean) marker.getObject()).getParkNo())) {
                return marker;
            }
        }
        return null;
    }

    /**
     * Polls for up to 10 000 ms. Each round runs the main looper's pending tasks and then sleeps
     * 20 ms so other threads can post. On timeout it returns without failing, so the caller's next
     * assertion reports the problem. An interrupt is flagged again, after which the sleeps fail at
     * once and polling continues until the deadline.
     */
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
