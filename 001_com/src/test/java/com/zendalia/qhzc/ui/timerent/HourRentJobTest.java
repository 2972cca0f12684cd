package com.zendalia.qhzc.ui.timerent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import app.util.AppConstants;
import cn.com.gallelia.fszl.utils.FszlUtils;

import com.google.gson.JsonObject;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.RentSubmitReq;
import com.zendalia.qhzc.model.RentSubmitResp;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.testing.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

/** Job 18: an hourly-package rental: take the car, control it, return it, pre-settle. */
@RunWith(RobolectricTestRunner.class)
public class HourRentJobTest {

    private static StubServer server;

    @Before
    public void signIn() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(new File(AppConstants.ROOT_DIR).getParentFile().toPath());
        server = StubServer.start();
        Network.init(RuntimeEnvironment.getApplication());
        SignIn.asVerifiedUser();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // the return screen takes its photos only with "all files" access (Android 11+)
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackagesForUid(android.os.Process.myUid(),
                RuntimeEnvironment.getApplication().getPackageName());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                android.os.Process.myUid(), RuntimeEnvironment.getApplication().getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String hourOrder() {
        RentSubmitReq req = new RentSubmitReq();
        req.carModel = "C001";
        req.carOutPointId = "P001";
        req.carInPointId = "P001";
        req.businessType = "5";
        req.orderManageType = "0";
        RentSubmitResp resp = Network.getBNApi().rentSubmit(new OutMessage<>(req)).toBlocking().single().model;
        server.world().markPaid(resp.orderNo);
        return resp.orderNo;
    }

    /** Photographs the car as the camera would: writes the picture and hands the result back to the screen. */
    private static void photograph(Activity screen, String path) throws Exception {
        Intent camera = shadowOf(screen).getNextStartedActivity();
        File picture = new File(path);
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Screens.idle();
    }

    /** The view of that id in the last dialog on screen that holds one. */
    private static View shown(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i).findViewById(id);
            }
        }
        throw new AssertionError("no dialog shows " + id);
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        Screens.idle();
    }

    @Test
    public void takesAndControlsTheCar() throws Exception {
        String orderNo = hourOrder();
        server.world().user().addProperty("faceImage", "files/face.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HourRentTakeCarActivity.class).putExtra("orderNo", orderNo);
        HourRentTakeCarActivity take = Robolectric.buildActivity(HourRentTakeCarActivity.class, intent).setup().get();
        Screens.idle();
        take.findViewById(R.id.tv_inspection_car).performClick();
        Screens.idle();
        View check = take.findViewById(R.id.fl_take_car_check);
        check.findViewById(R.id.iv_01).performClick();
        Screens.idle();
        photograph(take, new File(AppConstants.PIC_DIR, "take_car_check.jpg").getPath());
        check.findViewById(R.id.btn_take_car).performClick();
        Screens.idle();
        confirm();
        System.out.println("ORDERS " + server.world().data().getAsJsonArray("orders"));
        UseRentCarActivity use = Screens.follow(take, UseRentCarActivity.class);
        JsonObject car = server.world().data().getAsJsonArray("cars").get(0).getAsJsonObject();
        use.findViewById(R.id.tv_open_door).performClick();
        Screens.idle();
        assertEquals("0", car.get("lockStatus").getAsString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        use.findViewById(R.id.tv_lock_door).performClick();
        Screens.idle();
        assertEquals("1", car.get("lockStatus").getAsString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        use.findViewById(R.id.tv_end_use_car).performClick();
        Screens.idle();
        shown(R.id.tv_ok).performClick();
        Screens.idle();
        confirm();
        View returnCar = use.findViewById(R.id.fl_confrim_return_car);
        int[] sides = {R.id.picView1, R.id.picView2, R.id.picView3, R.id.picView4};
        for (int side : sides) {
            returnCar.findViewById(side).performClick();
            photograph(use, FszlUtils.getPhotoFileName());
        }
        returnCar.findViewById(R.id.tv_confirm_return_car).performClick();
        Screens.idle();
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        System.out.println("ORDERS " + server.world().data().getAsJsonArray("orders").get(1));
    }
}
