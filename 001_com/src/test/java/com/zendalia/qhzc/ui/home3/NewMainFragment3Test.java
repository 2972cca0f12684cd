package com.zendalia.qhzc.ui.home3;

import static com.zendalia.qhzc.testing.Screens.control;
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

import stubserver.StubServer;

/** The older home (home3): its fragment and presenter, joined as the program joins them, show the located city's parks. */
@RunWith(RobolectricTestRunner.class)
public class NewMainFragment3Test {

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
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        host.setTheme(R.style.AppTheme);
        NewMainFragment3 home = NewMainFragment3.newInstance();
        new HomePresenter(home, host);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();

        try {
            AMap map = ((MapView) home.getView().findViewById(R.id.home_map)).getMap();
            // the presenter retries a failed geocode 500 ms later and debounces camera moves by a second;
            // on a busy machine the home's work and requests can outlast 10 s, so a minute is allowed
            TextView city = home.getView().findViewById(R.id.tv_home_select_city);
            until(Duration.ofMillis(500), Duration.ofSeconds(60),
                    () -> parkOnMap(map, "天府三街站") && "成都".contentEquals(city.getText()));
            assertEquals("成都", city.getText().toString());
            // the controls the home gives a click show their words
            for (String word : new String[]{"查看新手指南", "开始预约", "立即用车"}) {
                control(home.getView(), word);
            }
        } finally {
            // closing the home takes its presenter off the event bus, as when the app closes it
            controller.pause().stop().destroy();
        }
    }
}
