/*
 * Checks under Robolectric that the pick-up screen, started with an order and its car's position,
 * draws no route on its map until the phone's position arrives, and then draws one. The test puts
 * its own location source on the map after create() and before start(), so the only position the
 * map gets is the one the test hands in.
 */
package com.zendalia.qhzc.ui.appointrentcar;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.location.Location;

import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.bean.VerifyOrderPayInfoRsp;

/** The older pick-up screen, which nothing starts: it opens as declared, with the order it is handed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class TakeCarActivityTest {

    @Test
    public void showsTheWalkToTheCarOnceThePhoneIsLocated() {
        VerifyOrderPayInfoRsp.OrderInfoBean order = new VerifyOrderPayInfoRsp.OrderInfoBean();
        order.setOrderNo("R001");
        order.setCarId("川A12345");
        order.setCarOutDateTime("2030-01-02 10:00:00");
        VerifyOrderPayInfoRsp pickUp = new VerifyOrderPayInfoRsp();
        pickUp.setOrderInfo(order);
        pickUp.setCarLatitude("30.6546");
        pickUp.setCarLongitude("104.0805");
        pickUp.setCarOutDeptName("春熙路站");
        // The whole response travels under the "waitTakeBean" extra, so the order and the car's
        // coordinates reach the screen together.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakeCarActivity.class).putExtra("waitTakeBean", pickUp);
        ActivityController<TakeCarActivity> controller = Robolectric.buildActivity(TakeCarActivity.class, intent).create();
        AMap map = ((MapView) controller.get().findViewById(R.id.mapView)).getMap();
        // the phone not located until the map has loaded: its fix comes from this source, later
        List<LocationSource.OnLocationChangedListener> phone = new ArrayList<>();
        map.setMyLocationEnabled(false);
        map.setLocationSource(new LocationSource() {
            @Override
            public void activate(OnLocationChangedListener listener) {
                // The fix below goes to the last listener kept here.
                phone.add(listener);
            }

            @Override
            public void deactivate() {
            }
        });
        // The source is set before the screen starts and resumes, so it is already in place when
        // the map comes to life.
        controller.start().resume().visible();
        Screens.idle();
        // The map has loaded but has no fix yet, so no polyline is drawn.
        assertTrue(map.getPolylines().isEmpty());
        Location fix = new Location("gps");
        fix.setLatitude(30.572269);
        fix.setLongitude(104.066541);
        // The fix reaches the map through its own listener, as a real location source would
        // deliver it.
        phone.get(phone.size() - 1).onLocationChanged(fix);
        // Waits until a polyline appears once the phone's position is known.
        Screens.until(() -> !map.getPolylines().isEmpty());
    }
}
