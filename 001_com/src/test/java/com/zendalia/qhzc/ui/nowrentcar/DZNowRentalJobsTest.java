/*
 * Checks the now-taken day-rental use-car screen, with the car's Bluetooth box named through
 * system properties. Each test gets a freshly started stub server and a signed-in user. It builds
 * a paid, picked-up order through the API and reaches the use-car screen the way a user does,
 * through the order list's control button. The end-of-use dialog is then driven while the stub
 * server's car record is watched to show that no door command went out. The helpers find views in
 * the newest shown dialog and advance the main looper in small steps with short real sleeps.
 */
package com.zendalia.qhzc.ui.nowrentcar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.RentSubmitReq;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.testing.SignIn;
import com.zendalia.qhzc.ui.order.OrderListActivity;
import qhzc.zendalia.com.model.CarOutReq;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

/** Job 27 on a day rental taken now (DZNow), the car's Bluetooth box connected. */
@RunWith(RobolectricTestRunner.class)
public class DZNowRentalJobsTest {

    private static StubServer server;

    @Before
    public void signIn() throws Exception {
        server = StubServer.start();
        Network.init(RuntimeEnvironment.getApplication());
        SignIn.asVerifiedUser();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // System properties are JVM-wide, so stopServer clears these and the app.location a test
        // may set, keeping one test's values out of the next.
        System.setProperty("app.ble.car", "BLE-C001");
        System.setProperty("app.ble.car.pin", "801001");
    }

    @After
    public void stopServer() {
        System.clearProperty("app.ble.car");
        System.clearProperty("app.ble.car.pin");
        System.clearProperty("app.location");
        server.stop();
    }

    /** Away from a park, 挪车进网点后再还车 checks the Bluetooth link for the drive and sends the box no command. */
    @Test
    public void movingTheCarIntoAParkLeavesItsDoorsAsTheyAre() {
        // The same point the car's coordinates are set to below.
        System.setProperty("app.location", "30.5735,104.14");
        DZNowUseCarActivity use = useCarScreen();
        // The long wait lets the screen connect and settle before the car's state is captured.
        idleFor(30);
        JsonObject car = server.world().data().getAsJsonArray("cars").get(0).getAsJsonObject();
        // String.valueOf keeps the comparison working even when lockStatus is absent, because a
        // null element becomes "null" on both sides.
        String lockStatus = String.valueOf(car.get("lockStatus"));
        car.addProperty("latitude", 30.5735);
        car.addProperty("longitude", 104.14);
        use.findViewById(R.id.tv_end_use_car).performClick();
        idleFor(3);
        // shown picks the option out of whichever dialog the end-use click opened.
        shown(R.id.rl_method_2).performClick();
        idleFor(15);
        assertEquals("蓝牙已连接，请尝试点火并小范围移动车辆。", ShadowToast.getTextOfLatestToast());
        // An unchanged lockStatus shows that the box got no door command.
        assertEquals(lockStatus, String.valueOf(car.get("lockStatus")));
    }

    /** A paid order for car C001 taken now (business type 4), picked up, opened from the order list's 控制车辆. */
    private static DZNowUseCarActivity useCarScreen() {
        RentSubmitReq req = new RentSubmitReq();
        req.carModel = "C001";
        req.carOutPointId = "P001";
        req.carInPointId = "P001";
        req.rentDay = "1";
        req.businessType = "4";
        req.orderManageType = "0";
        // Business type "4", a one-day rental with pick-up and return both at park P001.
        String orderNo = Network.getBNApi().rentSubmit(new OutMessage<>(req)).toBlocking().single().model.orderNo;
        // The order is marked paid and taken out before the list is built, so the list loads it in
        // that state.
        server.world().markPaid(orderNo);
        CarOutReq out = new CarOutReq();
        out.orderNo = orderNo;
        Network.getBNApi().carOut(new OutMessage<>(out)).toBlocking().single();
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        idleFor(3);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_order)).getRefreshableView();
        // Header views come first in the adapter, so position getHeaderViewsCount() is the first
        // order. The row is inflated fresh with a null convertView and its button is clicked
        // directly.
        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.bn_control_car_orderlist).performClick();
        idleFor(3);
        // The click only records the started intent; the use-car screen is built from that same
        // intent, so it gets the extras the list put in.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(DZNowUseCarActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DZNowUseCarActivity.class, intent).setup().get();
    }

    private static View shown(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from newest to oldest so the topmost dialog wins when several contain the id;
        // dialogs no longer showing are skipped.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i).findViewById(id);
            }
        }
        throw new AssertionError("no dialog shows " + id);
    }

    private static void idleFor(int seconds) {
        // Each step advances looper time by 100 ms and sleeps 20 ms of real time for background
        // work. For example, idleFor(3) runs 30 steps: 3 s of looper time and about 0.6 s of wall
        // time. An interrupt ends the wait early.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
    }
}
