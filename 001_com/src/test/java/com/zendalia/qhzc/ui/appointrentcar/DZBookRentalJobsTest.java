package com.zendalia.qhzc.ui.appointrentcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileOutputStream;
import app.util.AppConstants;
import org.robolectric.shadows.ShadowDialog;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import cn.com.gallelia.fszl.event.LabelHolder;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.RentSubmitReq;
import com.zendalia.qhzc.model.RentSubmitResp;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.testing.SignIn;
import com.zendalia.qhzc.ui.order.OrderListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Jobs 23-27 on a booked day rental (DZBook): take the car from the order list, control it, drive, report, return. */
@RunWith(RobolectricTestRunner.class)
public class DZBookRentalJobsTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signIn() {
        SignIn.asVerifiedUser();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** A paid booking of car C001 at park P001, as the booking screens leave it. */
    private static String bookedOrder() {
        RentSubmitReq req = new RentSubmitReq();
        req.carModel = "C001";
        req.carOutPointId = "P001";
        req.carInPointId = "P001";
        req.rentDay = "1";
        req.businessType = "0";
        req.orderManageType = "0";
        RentSubmitResp resp = Network.getBNApi().rentSubmit(new OutMessage<>(req)).toBlocking().single().model;
        server.world().markPaid(resp.orderNo);
        return resp.orderNo;
    }

    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return screen;
    }

    static void idle() {
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try { Thread.sleep(50); } catch (InterruptedException e) { return; }
        }
    }

    /** Photographs the car as the camera would: writes the picture and hands the result back to the screen. */
    static void photograph(Activity screen) throws Exception {
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File picture = new File(AppConstants.PIC_DIR, "take_car_check.jpg");
        picture.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
        idle();
    }

    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        dialog.findViewById(R.id.tv_right).performClick();
        idle();
    }

    /** Job 23: the order list's pick-up button, find the car, check it (face, distance), photograph it, start. */
    @Test
    public void takesTheCar() throws Exception {
        String orderNo = bookedOrder();
        server.world().user().addProperty("faceImage", "files/face.png");
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        // the list loads on a pull (PullToRefresh 2.1.1's setRefreshing does not call the listener), or on this event
        EventBus.getDefault().post(new LabelHolder());
        idle();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_order)).getRefreshableView();
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        row.findViewById(R.id.bn_control_car_orderlist).performClick();
        idle();
        DZBookTakeCarActivity take = follow(list, DZBookTakeCarActivity.class);
        JsonObject car = server.world().data().getAsJsonArray("cars").get(0).getAsJsonObject();

        take.findViewById(R.id.tv_find_car).performClick();
        idle();
        assertNotNull("find car", car.get("lastCommandId"));

        take.findViewById(R.id.tv_inspection_car).performClick();
        idle();
        View check = take.findViewById(R.id.fl_take_car_check);
        check.findViewById(R.id.iv_01).performClick();
        idle();
        photograph(take);
        check.findViewById(R.id.btn_take_car).performClick();
        idle();
        confirm();
        JsonObject order = server.world().data().getAsJsonArray("orders").get(1).getAsJsonObject();
        assertEquals(orderNo, order.get("orderNo").getAsString());
        assertEquals("S04", order.get("orderStatus").getAsString());
        assertEquals(1, order.getAsJsonArray("checks").size());
        assertEquals(DZBookUseCarActivity.class.getName(), shadowOf(take).getNextStartedActivity().getComponent().getClassName());
    }
}
