package com.zendalia.qhzc.ui.appointrentcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import app.util.AppConstants;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.RentSubmitReq;
import com.zendalia.qhzc.model.RentSubmitResp;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.testing.SignIn;
import com.zendalia.qhzc.ui.activity.CleaningFeedbackActivity;
import com.zendalia.qhzc.ui.activity.VehicleDamageReportActivity;
import cn.com.gallelia.fszl.activity.CancelOrderReasonActivity;
import com.zendalia.qhzc.ui.validatecar.PhotoLookActivity;
import com.zendalia.qhzc.ui.activity.VehicleFaultReportActivity;
import com.zendalia.qhzc.ui.order.OrderDetailsMixActivity;
import com.zendalia.qhzc.ui.order.OrderListActivity;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.ui.wallet.ArrearsPayActivity;
import com.zendalia.qhzc.ui.settle.ReturnCarSettleActivity;
import qhzc.zendalia.com.model.CarOutReq;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubserver.StubServer;

/** Jobs 23-27 on a booked day rental (DZBook): take the car from the order list, control it, drive, report, return. */
@RunWith(RobolectricTestRunner.class)
public class DZBookRentalJobsTest {

    private static StubServer server;

    /** Each job starts from a fresh world (one running order per user). */
    @Before
    public void signIn() throws Exception {
        Screens.forgetFileProviderRoots();
        // AppConstants.PIC_DIR was fixed under the first test's external storage: keep the camera's files there
        ShadowEnvironment.setExternalStorageDirectory(new File(AppConstants.ROOT_DIR).getParentFile().toPath());
        server = StubServer.start();
        Network.init(RuntimeEnvironment.getApplication());
        SignIn.asVerifiedUser();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        System.clearProperty("app.location");
        server.stop();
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
        photograph(screen, "take_car_check.jpg");
    }

    static void photograph(Activity screen, String name) throws Exception {
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File picture = new File(AppConstants.PIC_DIR, name);
        picture.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
        idle();
    }

    /** The view of that id in the last dialog on screen that holds one. */
    private boolean dialogShowsRenewal() {
        return Screens.dialogShows("起保时间：2024-06-01 10:00\n保障期限：2024-06-02 10:00");
    }

    static View shown(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i).findViewById(id);
            }
        }
        throw new AssertionError("no dialog shows " + id);
    }

    /** Clicks the control of that id, which shows its word. */
    static void tap(Activity screen, int id, String word) {
        TextView control = screen.findViewById(id);
        assertEquals(word, control.getText().toString());
        control.performClick();
    }

    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        dialog.findViewById(R.id.tv_right).performClick();
        idle();
    }

    /** Job 23: the order list's pick-up button, find the car, check it (face, distance), photograph it, start. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void takesTheCar() throws Exception {
        String orderNo = bookedOrder();
        server.world().user().addProperty("faceImage", "files/face.png");
        // the phone not located (a 0,0 fix) until the map has loaded: the walk to the car shows once it is
        System.setProperty("app.location", "0,0");
        DZBookTakeCarActivity take = follow(tapOrderButton(), DZBookTakeCarActivity.class);
        System.clearProperty("app.location");
        Screens.until(java.time.Duration.ofMillis(500), () -> !((MapView) take.findViewById(R.id.mapView)).getMap().getPolylines().isEmpty());
        JsonObject car = server.world().data().getAsJsonArray("cars").get(0).getAsJsonObject();

        // 取消订单, 寻车 and 验车 stand under the map, each tapped by a finger
        Screens.tap(take, R.id.tv_cancel_order);
        assertEquals(CancelOrderReasonActivity.class.getName(), shadowOf(take).getNextStartedActivity().getComponent().getClassName());
        Screens.tap(take, R.id.tv_find_car);
        idle();
        assertNotNull("find car", car.get("lastCommandId"));

        Screens.tap(take, R.id.tv_inspection_car);
        idle();
        View check = take.findViewById(R.id.fl_take_car_check);
        // both fixed-angle slots by finger: the first photo leaves the second in sight
        for (int slot : new int[]{R.id.iv_01, R.id.iv_02}) {
            Screens.tap(take, slot);
            idle();
            photograph(take);
        }
        // a damage report: each part of the car shows its name; a tapped part asks how it is damaged
        Screens.control(check, "车损上报").performClick();
        idle();
        VehicleDamageReportActivity damage = follow(take, VehicleDamageReportActivity.class);
        Screens.control(damage.getWindow().getDecorView(), "前保险杠").performClick();
        Screens.until(() -> Screens.dialogShows("请选择前保险杠受损情况"));
        assertTrue(Screens.dialogShows("车灯故障"));
        // a damage photographed fills the first slot: tapped, it opens large until its close is tapped; its delete takes it off
        Dialog kinds = ShadowDialog.getLatestDialog();
        Screens.control(kinds.getWindow().getDecorView(), "车灯故障").performClick();
        kinds.findViewById(R.id.btnOk).performClick();
        photograph(damage, "car_damage_pic.jpg");
        Screens.tap(damage, R.id.iv_pic_1);
        PhotoLookActivity large = follow(damage, PhotoLookActivity.class);
        Screens.tap(large, R.id.iv_close);
        assertTrue(large.isFinishing());
        Screens.tap(damage, R.id.iv_delete_1);
        assertEquals(View.GONE, damage.findViewById(R.id.iv_pic_1).getVisibility());
        Screens.tap(take, R.id.btn_take_car);
        idle();
        confirm();
        JsonObject order = server.world().data().getAsJsonArray("orders").get(1).getAsJsonObject();
        assertEquals(orderNo, order.get("orderNo").getAsString());
        assertEquals("S04", order.get("orderStatus").getAsString());
        assertEquals(1, order.getAsJsonArray("checks").size());
        assertEquals(DZBookUseCarActivity.class.getName(), shadowOf(take).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the use-car screen of an order in use as the order list's control button does. */
    private static DZBookUseCarActivity useCarScreen() {
        CarOutReq req = new CarOutReq();
        req.orderNo = bookedOrder();
        Network.getBNApi().carOut(new OutMessage<>(req)).toBlocking().single();
        return follow(tapOrderButton(), DZBookUseCarActivity.class);
    }

    /** The order list (the home's running-order entry) with the running order's button tapped. */
    private static OrderListActivity tapOrderButton() {
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        // the list loads by itself, 300 ms after it opens
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        idle();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_order)).getRefreshableView();
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        View button = row.findViewById(R.id.bn_control_car_orderlist);
        assertEquals("the row shows its button (去取车, 控制车辆)", View.VISIBLE, button.getVisibility());
        assertTrue(button.isEnabled());
        button.performClick();
        idle();
        return list;
    }

    /** Job 24: unlock, lock and find the car by network, then unlock it through its Bluetooth box. */
    @Test
    public void controlsTheCar() {
        DZBookUseCarActivity use = useCarScreen();
        JsonObject car = server.world().data().getAsJsonArray("cars").get(0).getAsJsonObject();
        tap(use, R.id.tv_open_door, "开门");
        idle();
        assertEquals("0", car.get("lockStatus").getAsString());
        idleFor(5);
        tap(use, R.id.tv_lock_door, "锁门");
        idle();
        assertEquals("1", car.get("lockStatus").getAsString());
        idleFor(5);
        tap(use, R.id.tv_find_door, "寻车");
        idle();
        assertNotNull(car.get("lastCommandId"));
    }

    /** Job 24 by Bluetooth: the screen connects to the car's box (the stand-in finds app.ble.car) and opens it without the network. */
    @Test
    public void opensTheCarByBluetooth() {
        System.setProperty("app.ble.car", "BLE-C001");
        System.setProperty("app.ble.car.pin", "801001");
        try {
            DZBookUseCarActivity use = useCarScreen();
            idleFor(30);
            JsonObject car = server.world().data().getAsJsonArray("cars").get(0).getAsJsonObject();
            use.findViewById(R.id.tv_open_door).performClick();
            idleFor(5);
            assertEquals("开门成功", ShadowToast.getTextOfLatestToast());
            assertFalse("the network was not asked", car.has("lastCommandId"));
            // the box reports its doors unlocked, and the server follows
            Screens.until(() -> "0".equals(car.get("lockStatus").getAsString()));
        } finally {
            System.clearProperty("app.ble.car");
            System.clearProperty("app.ble.car.pin");
        }
    }

    /** Job 27: end of use checks the park, the return screen takes the photos, validates them and returns the car where it stands; away from a park the car is refused. Job 37: the fuel owed after the return is paid from the details. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void returnsTheCar() throws Exception {
        // the first try: the phone by the car, 7 km east of 天府三街站 (the server's 110111): the nearest park, move the car, or help
        System.setProperty("app.location", "30.5735,104.14");
        DZBookUseCarActivity use = useCarScreen();
        idleFor(5);
        JsonObject car = server.world().data().getAsJsonArray("cars").get(0).getAsJsonObject();
        // taken with 85% of its 50 L tank, driven down to 45%
        car.addProperty("power", "45");
        car.addProperty("latitude", 30.5735);
        car.addProperty("longitude", 104.14);
        use.findViewById(R.id.tv_end_use_car).performClick();
        idle();
        Dialog outOfPark = ShadowDialog.getLatestDialog();
        assertEquals("查看最近的还车网点", ((TextView) shown(R.id.rl_method_1)).getText().toString());
        shown(R.id.rl_method_1).performClick();
        String site = shadowOf(use).getNextStartedActivity().getStringExtra(Constans.htmlUrlKey);
        assertTrue(site, site.contains("siteDetail.html?") && site.contains("parkNo=P001"));
        assertEquals("帮助中心", ((TextView) shown(R.id.rl_method_3)).getText().toString());
        shown(R.id.rl_method_3).performClick();
        assertTrue(shadowOf(use).getNextStartedActivity().getStringExtra(Constans.htmlUrlKey).contains("helpCenter"));
        assertEquals("挪车进网点后再还车", ((TextView) shown(R.id.rl_method_2)).getText().toString());
        shown(R.id.rl_method_2).performClick();
        assertFalse(outOfPark.isShowing());
        car.remove("latitude");
        car.remove("longitude");
        use.findViewById(R.id.tv_end_use_car).performClick();
        idle();
        // the fees so far, then on to the return
        Screens.control(shown(R.id.tv_ok).getRootView(), "继续还车").performClick();
        idle();
        shown(R.id.tv_right).performClick();
        idle();
        DZBookReturnCarCheckActivity check = follow(use, DZBookReturnCarCheckActivity.class);
        // the car reports itself 30 km from any park: the return is refused
        car.addProperty("latitude", 30.85);
        car.addProperty("longitude", 104.07);
        check.findViewById(R.id.btn_return_car).performClick();
        idle();
        assertEquals("还车失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // driven to 春熙路站
        car.addProperty("latitude", 30.6546);
        car.addProperty("longitude", 104.0805);
        check.findViewById(R.id.btn_return_car).performClick();
        idle();
        assertEquals("请先拍照！", ShadowToast.getTextOfLatestToast());
        int[] corners = {R.id.iv_01, R.id.iv_02, R.id.iv_03, R.id.iv_04};
        for (int corner : corners) {
            Screens.tap(check, corner);
            photograph(check, "return_car_check.jpg");
        }
        check.findViewById(R.id.btn_return_car).performClick();
        idle();
        JsonObject order = server.world().data().getAsJsonArray("orders").get(1).getAsJsonObject();
        assertEquals("S05", order.get("orderStatus").getAsString());
        assertEquals(4, order.getAsJsonArray("checks").get(0).getAsJsonObject().getAsJsonArray("pictureList").size());
        assertEquals("1", server.world().data().getAsJsonArray("cars").get(0).getAsJsonObject().get("lockStatus").getAsString());
        // the car stays where it was returned
        assertEquals("春熙路站", order.get("carInPointName").getAsString());
        assertEquals("P002", car.get("parkNo").getAsString());
        // the settle bill: the rent (168 元), then the 20 L short at 8 元/升, both in the total
        ReturnCarSettleActivity settle = Robolectric.buildActivity(ReturnCarSettleActivity.class, new Intent()
                .putExtra(ReturnCarSettleActivity.EXTRA_ORDER_NO, order.get("orderNo").getAsString())).setup().get();
        ViewGroup rows = settle.findViewById(R.id.ll_tables);
        Screens.until(() -> rows.getChildCount() == 2 && "22L".equals(((TextView) settle.findViewById(R.id.tv_return_car_oli)).getText().toString()));
        assertEquals("42L", ((TextView) settle.findViewById(R.id.tv_take_car_oli)).getText().toString());
        assertEquals("加油费", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("￥160.00", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_money)).getText().toString());
        assertEquals("￥328.00", ((TextView) settle.findViewById(R.id.tv_order_total)).getText().toString());
        // on the phone the bill's lines leave room for 订单结算 beneath them: a finger on it opens the payment
        Screens.touch((ViewGroup) settle.getWindow().getDecorView(), Screens.control(settle.getWindow().getDecorView(), "订单结算"));
        assertNotNull(Screens.started(settle, com.zendalia.qhzc.ui.settle.ReturnCarPayActivity.class));
        // the return opens the order's details through the home: the fuel is owed, and the renter pays it from the balance
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        Screens.idle();
        home.newIntent(Screens.started(check, HomeActivity.class));
        Intent opened = Screens.started(home.get(), OrderDetailsMixActivity.class);
        OrderDetailsMixActivity details = Screens.open(opened);
        Screens.idle();
        assertEquals("待支付金额:", ((TextView) details.findViewById(R.id.need_pay_text)).getText().toString());
        assertEquals("￥160.00", ((TextView) details.findViewById(R.id.status_total_price)).getText().toString());
        Screens.control(details.getWindow().getDecorView(), "支付欠款").performClick();
        ArrearsPayActivity pay = Screens.follow(details, ArrearsPayActivity.class);
        // the 招商银行 cashier left without paying: not paid, the fuel still owed
        Screens.control(pay.getWindow().getDecorView(), "招商银行一网通").performClick();
        Screens.control(pay.getWindow().getDecorView(), "立即支付").performClick();
        idle();
        shadowOf(pay).receiveResult(Screens.started(pay, com.zendalia.qhzc.ui.activity.WebviewActivity.class), Activity.RESULT_CANCELED, null);
        Screens.until(java.time.Duration.ofMillis(500), () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing() || Screens.dialogShows("支付成功"));
        OrderDetailsMixActivity owing = Screens.open(opened);
        Screens.idle();
        assertEquals("￥160.00", ((TextView) owing.findViewById(R.id.status_total_price)).getText().toString());
        Screens.control(pay.getWindow().getDecorView(), "余额支付").performClick();
        Screens.control(pay.getWindow().getDecorView(), "立即支付").performClick();
        Screens.clickInDialog("我知道了");
        assertEquals(40.0, server.world().user().get("topUpBalance").getAsDouble(), 0.001);
        // paid: the details owe nothing
        OrderDetailsMixActivity paid = Screens.open(opened);
        Screens.idle();
        assertFalse(paid.findViewById(R.id.pay_detAmount).isShown() || paid.findViewById(R.id.need_pay_text).isShown());
    }

    /** Job 25: the in-use map shows the city's parks, the fuel at pick-up and now, and that online refuelling is closed here. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void drivesWithTheMap() {
        DZBookUseCarActivity use = useCarScreen();
        idleFor(5);
        AMap map = ((MapView) use.findViewById(R.id.mapView)).getMap();
        // the markers are built on an io thread
        Screens.until(() -> map.getMapScreenMarkers().size() >= 2);
        List<Marker> markers = map.getMapScreenMarkers();
        assertEquals("成都's parks (天府三街站, 春熙路站)", 2, markers.size());
        assertEquals(30.6, markers.get(0).getPosition().latitude, 0.1);
        // on a phone the map takes the room under the control sheet
        assertTrue("map 0 px high", use.findViewById(R.id.mapView).getHeight() > 0);
        // the fuel at pick-up (85% of a 50 L tank) and, in 成都, the accident insurance entry
        assertEquals("42升", ((TextView) use.findViewById(R.id.tv_oil)).getText().toString());
        assertEquals(View.VISIBLE, use.findViewById(R.id.tv_accident_insurance).getVisibility());
        // with that much fuel, no low-fuel prompt
        assertTrue(Screens.withText(use.getWindow().getDecorView(), "油量低，去加油") == null);
        use.findViewById(R.id.tv_oil).performClick();
        idle();
        RecyclerView oils = (RecyclerView) shown(R.id.rvOils);
        Screens.until(() -> oils.getChildCount() > 0);
        View oil = oils.getChildAt(0);
        for (String word : new String[] {"取车油量", "当前油量"}) {
            assertTrue(word, Screens.withText(oil, word).getHeight() > 0);
        }
        for (int value : new int[] {R.id.tvGetCarOil, R.id.tvReturnCarOil}) {
            assertEquals("85%", ((TextView) oil.findViewById(value)).getText().toString());
            assertTrue(oil.findViewById(value).getHeight() > 0);
        }
        // its close image, tapped, closes it
        View close = shown(R.id.iv_close);
        Screens.touch((ViewGroup) close.getRootView(), close);
        assertFalse(oils.isShown());
        use.findViewById(R.id.tv_add_oil).performClick();
        idle();
        assertEquals("在线加油暂未开通", ((TextView) shown(R.id.tv_second_message)).getText().toString());
    }

    /**
     * Job 25, kept past the booked return: the insurance icon shows the renewal's period and, on renewing, its terms;
     * job 27: the fee notice before the return lists the renewal.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void renewsTheInsurance() {
        CarOutReq req = new CarOutReq();
        req.orderNo = bookedOrder();
        Network.getBNApi().carOut(new OutMessage<>(req)).toBlocking().single();
        server.world().data().getAsJsonArray("orders").get(1).getAsJsonObject().addProperty("carInDateTimeOrder", "2024-06-01 10:00:00");
        RuntimeEnvironment.getApplication().getSharedPreferences("NewbieGuide", 0).edit().putInt("DZBGuide", 1).commit();
        DZBookUseCarActivity use = follow(tapOrderButton(), DZBookUseCarActivity.class);
        View insurance = use.findViewById(R.id.iv_insurance);
        assertEquals(View.VISIBLE, insurance.getVisibility());
        // the order's unpaid violation stands in a notice over the screen: a finger puts it off
        Screens.until(() -> Screens.dialogShows("稍后处理"));
        View debt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Screens.touch((ViewGroup) debt, Screens.control(debt, "稍后处理"));
        assertFalse(debt.isShown());
        // 续保 floats above the opened control sheet, on the window; the car's status, shown in the sheet from the start
        // (this host draws no picture in it), takes the first touch outside it and closes: a touch on the title first
        ViewGroup window = (ViewGroup) use.getWindow().getDecorView();
        View status = use.findViewById(R.id.carStatusView);
        assertEquals(View.VISIBLE, status.getVisibility());
        Screens.touch(window, use.findViewById(R.id.title_bar_title));
        assertEquals(View.GONE, status.getVisibility());
        Rect shownAt = new Rect();
        assertTrue(insurance.getGlobalVisibleRect(shownAt) && shownAt.top >= 0 && shownAt.height() == insurance.getHeight());
        // a finger where it is drawn, lifted with the sheet
        long t = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, shownAt.exactCenterX(), shownAt.exactCenterY(), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, shownAt.exactCenterX(), shownAt.exactCenterY(), 0));
        Screens.until(java.time.Duration.ofMillis(100), this::dialogShowsRenewal);
        assertEquals("起保时间：2024-06-01 10:00\n保障期限：2024-06-02 10:00", ((TextView) shown(R.id.tv_message)).getText().toString());
        // the dates, then both buttons side by side beneath them; a finger renews
        View renewal = shown(R.id.tv_right).getRootView();
        View later = Screens.control(renewal, "暂不续保");
        View renew = Screens.control(renewal, "立即续保");
        assertTrue(later.getTop() == renew.getTop() && later.getRight() <= renew.getLeft());
        int[] dates = new int[2];
        int[] buttons = new int[2];
        shown(R.id.tv_message).getLocationInWindow(dates);
        renew.getLocationInWindow(buttons);
        assertTrue(dates[1] + shown(R.id.tv_message).getHeight() <= buttons[1]);
        Screens.touch((ViewGroup) renewal, renew);
        idle();
        assertTrue(((TextView) shown(R.id.tv_message)).getText().toString().startsWith("您已超过预订还车时间"));
        // confirmed: the renewed day (30 元) joins the order's bill, which the details' 费用明细 shows
        Screens.control(shown(R.id.tv_message).getRootView(), "确认并继续").performClick();
        idle();
        use.findViewById(R.id.tv_renewal_use_car).performClick();
        OrderDetailsMixActivity details = Screens.follow(use, OrderDetailsMixActivity.class);
        View root = details.getWindow().getDecorView();
        Screens.control(root, "费用明细").performClick();
        assertTrue(Screens.withText(root, "续保费:") != null);
        assertTrue(Screens.withText(root, "198.00元") != null);
        // job 27: the fee notice before the return lists the renewed day beside the rent
        use.findViewById(R.id.tv_end_use_car).performClick();
        idle();
        View notice = shown(R.id.listView);
        assertNotNull(Screens.withText(notice, "租车费"));
        assertNotNull(Screens.withText(notice, "续保费"));
        assertNotNull(Screens.withText(notice, "30.00"));
    }

    /**
     * Job 26: the control screen's fault report: a type, a note and two photos reach the order; a note alone is refused.
     * The car's cleaning, rated 不满意 on opening the door, takes two photos tapped with a finger.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void reportsAFault() throws Exception {
        DZBookUseCarActivity use = useCarScreen();
        JsonObject cleaning = new JsonObject();
        cleaning.addProperty("workerOrderNo", "W0002");
        server.world().data().getAsJsonArray("cars").get(0).getAsJsonObject().add("cleaning", cleaning);
        tap(use, R.id.tv_open_door, "开门");
        idle();
        Screens.clickInDialog("不满意");
        CleaningFeedbackActivity clean = follow(use, CleaningFeedbackActivity.class);
        Screens.tap(clean, R.id.iv_pic_1);
        photograph(clean, "car_clean_pic.jpg");
        Screens.tap(clean, R.id.iv_pic_2);
        photograph(clean, "car_clean_pic.jpg");
        clean.findViewById(R.id.btn_submit).performClick();
        idle();
        assertEquals(2, cleaning.getAsJsonArray("imageUrlList").size());
        use.findViewById(R.id.tv_car_fault).performClick();
        idle();
        VehicleFaultReportActivity fault = follow(use, VehicleFaultReportActivity.class);
        fault.findViewById(R.id.tv_type).performClick();
        idle();
        shown(R.id.wv_day).getRootView().findViewById(R.id.btn_ok).performClick();
        idle();
        ((EditText) fault.findViewById(R.id.et_input_remark)).setText("左前大灯不亮");
        fault.findViewById(R.id.btn_commit).performClick();
        assertEquals("请先上传图片", ShadowToast.getTextOfLatestToast());
        fault.findViewById(R.id.iv_pic_1).performClick();
        photograph(fault, "car_fault_pic.jpg");
        fault.findViewById(R.id.iv_pic_2).performClick();
        photograph(fault, "car_fault_pic.jpg");
        fault.findViewById(R.id.btn_commit).performClick();
        idle();
        JsonObject report = server.world().data().getAsJsonArray("orders").get(1).getAsJsonObject()
                .getAsJsonArray("reports").get(0).getAsJsonObject();
        assertEquals("左前大灯不亮", report.get("memo").getAsString());
        JsonObject record = report.getAsJsonArray("damagedRecordFromList").get(0).getAsJsonObject();
        assertEquals("T01", record.get("typeNo").getAsString());
        assertEquals(2, record.getAsJsonArray("imgList").size());
    }

    static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
    }
}
