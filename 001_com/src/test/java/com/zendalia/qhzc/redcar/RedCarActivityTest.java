/*
 * Drives RedCarActivity against a StubServer: open rewrites the server's park list so only the
 * named parks have isRedEnvelopePark "1", then builds the activity from an intent carrying a fixed
 * location and park. The tests poll the map through waitFor until the markers they need appear,
 * using parks to read the park numbers of ParkBean markers. The server's data is shared by both
 * tests, and each call to open resets every park's flag first, so one test's red parks do not
 * carry into the next.
 */
package com.zendalia.qhzc.redcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.network.Network;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mqj.com.amap.MyLocation;
import qhzc.zendalia.com.model.ParkBean;
import stubserver.StubServer;

/** Job 5, red-envelope cars: only the parks with red-envelope cars show on the map, which fills a phone's screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class RedCarActivityTest {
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
    public void onlyRedEnvelopeParksShow() {
        RedCarActivity activity = open("P001");
        AMap map = ((MapView) activity.findViewById(R.id.home_map)).getMap();

        // Markers appear only after the server answers, so the test waits for at least one park
        // marker before checking.
        waitFor(() -> !parks(map).isEmpty());
        assertFalse(activity.isFinishing());
        assertEquals(List.of("P001"), parks(map));
        // on a phone the map fills the screen under the cars' sheet, and the park's marker lies on it
        MapView view = activity.findViewById(R.id.home_map);
        assertEquals(activity.findViewById(R.id.contentFrame).getHeight(), view.getHeight());
        // Projects the first on-screen marker's position to pixels within the map view.
        Point marker = map.getProjection().toScreenLocation(map.getMapScreenMarkers().get(0).getPosition());
        // Bounds are strict, so a marker on the view's edge fails too; the message shows the
        // point.
        assertTrue(marker.toString(), marker.x > 0 && marker.x < view.getWidth() && marker.y > 0 && marker.y < view.getHeight());
    }

    @Test
    public void aFarParkOfTheCityGetsItsWalkAfterTheFix() {
        // the phone 22 km north of 春熙路站, in the same city: its park gets the walk however far
        System.setProperty("app.location", "30.85,104.08,成都");
        try {
            AMap map = ((MapView) open("P001", "P002").findViewById(R.id.home_map)).getMap();
            waitFor(() -> parks(map).contains("P002") && map.getMyLocation() != null);
            for (Marker marker : map.getMapScreenMarkers()) {
                // The instanceof check skips markers that carry no ParkBean, such as any marker
                // for the user.
                if (marker.getObject() instanceof ParkBean && "P002".equals(((ParkBean) marker.getObject()).getParkNo())) {
                    map.performMarkerClick(marker);
                }
            }
            waitFor(() -> !map.getPolylines().isEmpty());
            // waitFor returns silently on timeout, so this assertion is what fails when no route
            // line appears within ten seconds.
            assertFalse(map.getPolylines().isEmpty());
        } finally {
            System.clearProperty("app.location");
        }
    }

    /** Opens the screen on 天府三街站 (P001), the phone in 成都, with only these parks' red envelopes on. */
    private static RedCarActivity open(String... redParks) {
        // Every park gets "1" if its number is among redParks and "0" otherwise, overwriting
        // whatever flags an earlier call set.
        for (JsonElement park : server.world().data().getAsJsonArray("parks")) {
            park.getAsJsonObject().addProperty("isRedEnvelopePark",
                    List.of(redParks).contains(park.getAsJsonObject().get("parkNo").getAsString()) ? "1" : "0");
        }
        Network.init(RuntimeEnvironment.getApplication());
        ParkBean park = new ParkBean();
        park.setParkNo("P001");
        park.setCityId("510100");
        park.setCityName("成都市");
        park.setLatitude("30.5735");
        park.setLongitude("104.0672");
        // Longitude comes first, then latitude, which puts the phone close to P001 at 30.5735,
        // 104.0672.
        MyLocation me = new MyLocation.Builder(104.066541, 30.572269).city("成都市").citycode("510100").build();
        // Nothing in the app starts this screen: it opens as declared, with its data.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedCarActivity.class)
                .putExtra("cur_location", me).putExtra("now_parkbean", park);
        return Robolectric.buildActivity(RedCarActivity.class, intent).setup().get();
    }

    private static List<String> parks(AMap map) {
        List<String> parkNos = new ArrayList<>();
        for (Marker marker : map.getMapScreenMarkers()) {
            if (marker.getObject() instanceof ParkBean) {
                parkNos.add(((ParkBean) marker.getObject()).getParkNo());
            }
        }
        return parkNos;
    }

    /**
     * Polls for up to ten seconds, idling the main looper between checks so posted callbacks run
     * and sleeping 20 ms so background requests can finish; it never fails by itself.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the loop still runs until the condition holds or
                // the deadline passes.
                Thread.currentThread().interrupt();
            }
        }
    }
}
