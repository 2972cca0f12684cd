/*
 * Starts ShowWalkLineActivity as a caller would, from the user at one coordinate to a car's park
 * at another, and checks the single polyline drawn on the map. The route must begin and end
 * exactly at those two points, and its summed length must lie between the straight distance and
 * twice it. The navigation control must then tell the user that no map app is installed.
 */
package com.zendalia.qhzc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 6: the walking route from the user to the car's park. */
@RunWith(RobolectricTestRunner.class)
public class ShowWalkLineActivityTest {

    @Test
    public void walkingRouteIsDrawnFromTheUserToTheCar() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ShowWalkLineActivity.start(caller, 30.572269, 104.066541, 30.5735, 104.0672, "", "天府三街站", "天府三街69号", true);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ShowWalkLineActivity activity = Robolectric.buildActivity(ShowWalkLineActivity.class, intent).setup().get();
        // The route is drawn after the activity starts, so pending main-looper tasks are run
        // before the map is read.
        shadowOf(Looper.getMainLooper()).idle();

        AMap map = ((MapView) activity.findViewById(R.id.mapView)).getMap();
        List<Polyline> lines = map.getPolylines();
        // Exactly one polyline is expected: the walking route.
        assertEquals(1, lines.size());
        List<LatLng> route = lines.get(0).getPoints();
        assertEquals(new LatLng(30.572269, 104.066541), route.get(0));
        assertEquals(new LatLng(30.5735, 104.0672), route.get(route.size() - 1));
        // Sums the distances between consecutive points; a route of n points has n-1 legs.
        float length = 0;
        for (int i = 1; i < route.size(); i++) {
            length += AMapUtils.calculateLineDistance(route.get(i - 1), route.get(i));
        }
        // Along the streets: longer than the straight line, shorter than twice it.
        float straight = AMapUtils.calculateLineDistance(route.get(0), route.get(route.size() - 1));
        assertTrue(length > straight && length < 2 * straight);
        // the car's window offers navigation: with no map app here, the user is told to get one
        Screens.control(activity.getWindow().getDecorView(), "导航").performClick();
        Screens.toast("您手机中未安装地图app，请去应用市场中下载后重试!");
    }
}
