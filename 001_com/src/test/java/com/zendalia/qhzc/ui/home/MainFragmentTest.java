package com.zendalia.qhzc.ui.home;

import static com.zendalia.qhzc.testing.Screens.parkOnMap;
import static com.zendalia.qhzc.testing.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.zendalia.qhzc.R;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.gallelia.fszl.data.CacheData;
import mqj.com.amap.MyLocation;
import stubserver.StubServer;

/**
 * The oldest home fragment with the presenter of its contract (MainPresenter) shows the city's parks. Its presenter
 * starts from the last cached location (a returning user); without one it waits until a city is chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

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
    public void homeShowsTheLocatedCityAndItsParksOnTheMap() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        MyLocation last = new MyLocation.Builder(104.066541, 30.572269).build();
        last.setCity("成都市");
        last.setCitycode("510100");
        CacheData.INSTANCE.saveLastLocation(last);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        host.setTheme(R.style.AppTheme);
        MainFragment home = MainFragment.newInstance();
        new MainPresenter(home, host);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();

        try {
            AMap map = ((MapView) home.getView().findViewById(R.id.home_map)).getMap();
            // the presenter retries a failed geocode 500 ms later and debounces camera moves by a second;
            // on a busy machine the home's work and requests can outlast 10 s, so a minute is allowed
            until(Duration.ofMillis(500), Duration.ofSeconds(60), () -> parkOnMap(map, "天府三街站"));
            assertEquals("成都市", ((TextView) home.getView().findViewById(R.id.tv_home_select_city)).getText().toString());
        } finally {
            // closing the home takes its presenter off the event bus, as when the app closes it
            controller.pause().stop().destroy();
        }
    }
}
