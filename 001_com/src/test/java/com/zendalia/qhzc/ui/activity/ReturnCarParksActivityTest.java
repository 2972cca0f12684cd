/*
 * Tests ReturnCarParksActivity as launchForResult starts it from a plain activity, with a
 * MyLocation in 成都. The first test picks 天府三街站 on the map and reads the result intent: the park
 * under park_info and the city under return_car_city. The second goes through the city picker,
 * rebuilt by recreate() as after a configuration change. It checks that the city picked there
 * shows in the parks screen's city label once the picker is destroyed.
 */
package com.zendalia.qhzc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.ui.home.BackCarChooseCityActivity;
import com.zendalia.qhzc.utils.DataBean;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import mqj.com.amap.MyLocation;
import qhzc.zendalia.com.model.ParkBean;
import stubserver.StubServer;

/** The return-park map as home2's 还车网点 opens it for a result: the park picked and set goes back with its city. */
@RunWith(RobolectricTestRunner.class)
public class ReturnCarParksActivityTest {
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
    @Config(qualifiers = "w411dp-h891dp")
    public void thePickedParkGoesBackAsTheReturnPark() {
        Network.init(RuntimeEnvironment.getApplication());
        MyLocation city = new MyLocation.Builder(104.066541, 30.572269).city("成都").citycode("510100").build();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen is started for a result from home with request code 9, and Screens.follow
        // builds it from the started intent.
        ReturnCarParksActivity.launchForResult(home, city, null, null, null, 9);
        ReturnCarParksActivity parks = Screens.follow(home, ReturnCarParksActivity.class);
        AMap map = ((MapView) parks.findViewById(R.id.mapView)).getMap();
        // The park's marker appears only after loading, and the detail panel only after the marker
        // click, hence the two waits.
        Screens.until(() -> Screens.parkOnMap(map, "天府三街站"));
        map.performMarkerClick(Screens.parkMarker(map, "天府三街站"));
        Screens.until(() -> parks.findViewById(R.id.cl_park_detail).getVisibility() == View.VISIBLE);
        Screens.tap(parks, R.id.btn_set_park);
        // Setting the park must finish with RESULT_OK, carrying the park under park_info and the
        // city under return_car_city.
        assertEquals(Activity.RESULT_OK, shadowOf(parks).getResultCode());
        Intent result = shadowOf(parks).getResultIntent();
        assertEquals("天府三街站", ((ParkBean) result.getSerializableExtra("park_info")).getParkName());
        assertEquals("成都", ((MyLocation) result.getParcelableExtra("return_car_city")).getCity());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aCityPickedInThePickerRecreatedByATurnReachesTheMap() {
        Network.init(RuntimeEnvironment.getApplication());
        MyLocation city = new MyLocation.Builder(104.066541, 30.572269).city("成都").citycode("510100").build();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ReturnCarParksActivity.launchForResult(home, city, null, null, null, 9);
        ReturnCarParksActivity parks = Screens.follow(home, ReturnCarParksActivity.class);
        Screens.tap(parks, R.id.tv_city);
        Screens.idle();
        // recreate() destroys and rebuilds the picker, so the pick is made on the new instance; it
        // is that instance's choice that must reach the parks screen.
        ActivityController<BackCarChooseCityActivity> picker = Robolectric.buildActivity(BackCarChooseCityActivity.class,
                Screens.started(parks, BackCarChooseCityActivity.class)).setup().recreate();
        ListView cities = picker.get().findViewById(R.id.listview);
        // Every position is scanned, items that are not DataBean are skipped, and the row named 北京
        // is clicked.
        for (int i = 0; i < cities.getCount(); i++) {
            if (cities.getItemAtPosition(i) instanceof DataBean && "北京".equals(((DataBean) cities.getItemAtPosition(i)).getName())) {
                cities.performItemClick(null, i, 0);
            }
        }
        // The label is read only after the picker is destroyed, so the city must have reached the
        // parks screen by then.
        picker.destroy();
        assertEquals("北京", ((TextView) parks.findViewById(R.id.tv_city)).getText().toString());
    }
}
