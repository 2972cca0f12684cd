/*
 * Drives the partner time-share use-car screen end to end under Robolectric against a local stub
 * server. The order is first created and picked up through the network API. The screen is then
 * opened with that order, and its door buttons are checked against the lock state the stub server
 * keeps for the car. Last, the locate button is checked against the map camera.
 */
package com.zendalia.qhzc.ui.nowfs;

import static com.zendalia.qhzc.testing.Screens.answer;
import static com.zendalia.qhzc.testing.Screens.idle;
import static com.zendalia.qhzc.testing.Screens.open;
import static com.zendalia.qhzc.testing.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.testing.SignIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.com.gallelia.fszl.bean.BleControlBean;
import qhzc.zendalia.com.model.OrderPickCarReq;
import qhzc.zendalia.com.model.RentCarReq;
import stubserver.StubServer;

/** Job 20 on a partner's time-share car rented now: its control panel opens and locks the car. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class FSNowPartnerControlTest {

    /**
     * Shared by the single test; started before the class runs and stopped after it.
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
    public void controlPanelOpensAndLocksTheCar() {
        // The API client must be initialised and a user signed in before the rent and pick-up
        // calls below go out.
        Network.init(RuntimeEnvironment.getApplication());
        SignIn.asVerifiedUser();
        // Location and Bluetooth permissions are granted up front so the screen does not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        RentCarReq rent = new RentCarReq();
        rent.setCarNo("C001");
        // toBlocking().single() waits for the one response, so the order number exists before the
        // pick-up call uses it.
        String orderNo = Network.getBNApi().rentCar(new OutMessage<>(rent)).toBlocking().single().model.getOrderNo();
        OrderPickCarReq pick = new OrderPickCarReq();
        pick.setOrderNo(orderNo);
        Network.getBNApi().orderPickCar(new OutMessage<>(pick)).toBlocking().single();

        // the running order as the home hands it to the partner's use-car screen
        BleControlBean order = new BleControlBean();
        order.setmOrderNo(orderNo);
        order.setCarNo("C001");
        order.setPlateNo("川A12345");
        order.setBusinessType("1");
        FSNowUseCarTPActivity use = open(new Intent(RuntimeEnvironment.getApplication(), FSNowUseCarTPActivity.class)
                .putExtra("BleControlBean", order));
        // Runs pending main-thread work so the screen's startup requests and dialogs have arrived
        // before the notice is answered.
        idle();
        // the unpaid violation's notice stands over the use screen: a finger puts it off first
        answer("稍后处理");
        // The first car in the stub server's data; its lockStatus is read after each door click
        // below.
        JsonObject car = server.world().data().getAsJsonArray("cars").get(0).getAsJsonObject();

        // Each click is followed by idle() so its request has finished before lockStatus is
        // checked: "0" after opening, "1" after locking.
        use.findViewById(R.id.tv_open_door).performClick();
        idle();
        assertEquals("0", car.get("lockStatus").getAsString());
        use.findViewById(R.id.tv_lock_door).performClick();
        idle();
        assertEquals("1", car.get("lockStatus").getAsString());

        // the map moved away, the locate picture, tapped, brings it back to the user (the location stand-in's place)
        AMap map = ((MapView) use.findViewById(R.id.mapView)).getMap();
        // Moves the camera to a point away from the expected location so the locate tap has
        // something to undo.
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(30.0, 104.0)));
        tap(use, R.id.iv_location);
        idle();
        // A tolerance of 1e-6 degrees allows for floating-point rounding in the camera target.
        assertEquals(30.572269, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(104.066541, map.getCameraPosition().target.longitude, 1e-6);
    }
}
