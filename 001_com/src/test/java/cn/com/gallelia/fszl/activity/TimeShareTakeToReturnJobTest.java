package cn.com.gallelia.fszl.activity;

import static com.zendalia.qhzc.testing.Screens.clickInDialog;
import static com.zendalia.qhzc.testing.Screens.control;
import static com.zendalia.qhzc.testing.Screens.dialogShows;
import static com.zendalia.qhzc.testing.Screens.follow;
import static com.zendalia.qhzc.testing.Screens.idle;
import static com.zendalia.qhzc.testing.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.testing.SignIn;
import com.zendalia.qhzc.ui.activity.VehicleFaultReportActivity;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.ui.order.OrderListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import app.util.AppConstants;
import cn.com.gallelia.fszl.util.AppUtils2;
import qhzc.zendalia.com.model.RentCarReq;
import qhzc.zendalia.com.model.ReportCarFaultReq;
import stubserver.StubServer;

/** Jobs 23-27 on a time-share car rented now (C003 at 春熙路站): take it with photos, the home shows it in use, unlock and lock by Bluetooth, return. */
@RunWith(RobolectricTestRunner.class)
public class TimeShareTakeToReturnJobTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        Screens.forgetFileProviderRoots();
        // AppConstants.PIC_DIR was fixed under the first test's external storage: keep the camera's files there
        ShadowEnvironment.setExternalStorageDirectory(new File(AppConstants.ROOT_DIR).getParentFile().toPath());
        server = StubServer.start();
        Network.init(RuntimeEnvironment.getApplication());
        SignIn.asVerifiedUser();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        System.setProperty("app.ble.car", "BLE-C003");
        System.setProperty("app.ble.car.pin", "801003");
    }

    @After
    public void stop() {
        System.clearProperty("app.ble.car");
        System.clearProperty("app.ble.car.pin");
        System.clearProperty("app.location");
        server.stop();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void takesUsesAndReturnsATimeShareCarRentedNow() throws Exception {
        server.world().user().addProperty("depositBalance", "500.00");
        server.world().user().addProperty("faceImage", "files/face.png");
        // rented now, as the confirm screen sends it
        RentCarReq req = new RentCarReq();
        req.setCarNo("C003");
        req.setParkNo("P002");
        req.setCityNo("510100");
        Network.getBNApi().rentCar(new OutMessage<>(req)).toBlocking().single();
        JsonObject car = server.world().data().getAsJsonArray("cars").get(2).getAsJsonObject();
        JsonObject order = server.world().data().getAsJsonArray("orders").get(server.world().data().getAsJsonArray("orders").size() - 1).getAsJsonObject();

        // my orders' 待取车 row: the pick-up screen fills from the current order and counts down the free wait
        TakeCarActivity take = follow(tapRow(), TakeCarActivity.class);
        until(Duration.ofMillis(100), () -> "川A24680".contentEquals(((TextView) take.findViewById(R.id.tv_plate_no)).getText()));

        // check (face on record), photograph both slots by finger (the first photo leaves the second in sight), start:
        // the time-share take dialog, then the car is picked up
        Screens.tap(take, R.id.tv_inspection_car);
        idle();
        for (int slot : new int[]{R.id.iv_01, R.id.iv_02}) {
            Screens.tap(take, slot);
            idle();
            Screens.photograph(take, new File(AppConstants.PIC_DIR, "take_car_check.jpg").getPath());
        }
        Screens.tap(take, R.id.btn_take_car);
        until(() -> dialogShows("请确认已检查车辆外观并拍照，开始用车后按分钟计费。"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        until(Duration.ofMillis(100), () -> "3".equals(order.get("orderStatus").getAsString()));
        // taken ten minutes ago: in use, the fee so far (10 minutes at 0.50, shown in whole yuan), the order unsettled
        order.addProperty("carOutTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US)
                .format(new java.util.Date(System.currentTimeMillis() - 600000)));
        UseCarActivity use = follow(take, UseCarActivity.class);
        assertTrue(take.isFinishing());
        String running = ((TextView) use.findViewById(R.id.tv_fee)).getText().toString();
        assertTrue(running, Integer.parseInt(running) >= 5);
        assertFalse(order.has("settleStatus"));
        // the in-use map takes the room under the control sheet
        assertTrue("map 0 px high", use.findViewById(R.id.mapView).getHeight() > 0);

        // the home (opened from the in-use row of my orders) shows the car in use
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("SETTING", 0).edit().putBoolean("AGREE_PRIVACY_STATUS", true).commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // the welcome view is over after 10 s
        for (int i = 0; i < 110; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        idle();
        OrderListActivity list = tapRow();
        // the row opens the home, whose presenter reads the order in use (TokenHolder) and opens its control page
        assertEquals(UseCarActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        View inUse = home.findViewById(R.id.mSimpleUseCarView);
        until(Duration.ofMillis(100), () -> inUse.getVisibility() == View.VISIBLE
                && Screens.withText(inUse, "您正在使用共享用车") != null);
        // its 去控车, in the card, takes a finger and opens the control page again (the home opened it once by itself)
        assertNotNull(Screens.started(home, UseCarActivity.class));
        // the recommended update stands over the home: a finger answers 取消 first
        answer("更新版本", "取消");
        Screens.touch((ViewGroup) home.getWindow().getDecorView(), control(inUse, "去控车"));
        until(Duration.ofMillis(100), () -> Screens.started(home, UseCarActivity.class) != null);

        // unlock and lock through the car's Bluetooth box, once a finger closes its notice 蓝牙连接成功 (我知道了):
        // the box reports its doors and the server follows
        answer("蓝牙连接成功，您现在可以用手机蓝牙控制车辆开门、关门了", "我知道了");
        View panel = use.getWindow().getDecorView();
        control(panel, "开门").performClick();
        until(Duration.ofMillis(500), () -> "0".equals(car.get("lockStatus").getAsString()));
        assertFalse("the network was not asked", car.has("lastCommandId"));
        // the door animation ends before the next command
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        control(panel, "锁门").performClick();
        until(Duration.ofMillis(500), () -> "1".equals(car.get("lockStatus").getAsString()));
        // the panel's other entries show their words: 寻车 flashes the lights, 行驶证 and 事故保险 open their pages
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        control(panel, "寻车").performClick();
        until(Duration.ofMillis(500), () -> "寻车成功".equals(ShadowToast.getTextOfLatestToast()));
        control(panel, "行驶证").performClick();
        assertNotNull(Screens.started(use, WebviewActivity.class));
        control(panel, "事故保险").performClick();
        clickInDialog("去报险");
        assertNotNull(Screens.started(use, WebviewActivity.class));

        // the phone moves: the in-use map sees it at the interval it asked for, with no screen reopened
        System.setProperty("app.location", "30.6578,104.0807,成都");
        until(Duration.ofMillis(500), () -> use.getLocation() != null && Math.abs(use.getLocation().getLat() - 30.6578) < 1e-6);
        System.clearProperty("app.location");
        // 故障上报 opens the fault report for this order once the map has found the phone's city opened
        control(panel, "故障上报").performClick();
        ReportCarFaultReq report = follow(use, VehicleFaultReportActivity.class).getIntent().getParcelableExtra("reportCarFaultReq");
        assertEquals(order.get("orderNo").getAsString(), report.getOrderNo());

        // return at the park: fees, the confirm dialog, four photos, then the order is returned
        use.findViewById(R.id.tv_end_use_car).performClick();
        // the fees so far, then the confirm dialog states what to check
        clickInDialog("继续还车");
        until(() -> shows("请确认车辆已停入网点车位，车门车窗已关好，随身物品已带走。"));
        clickInDialog("确认还车");
        until(() -> use.getSupportFragmentManager().findFragmentById(R.id.fl_confrim_return_car) != null);
        for (int corner : new int[]{R.id.picView1, R.id.picView2, R.id.picView3, R.id.picView4}) {
            Screens.tap(use, corner);
            Screens.photograph(use, AppUtils2.getReturnCarImagePath());
        }
        Screens.tap(use, R.id.tv_confirm_return_car);
        until(Duration.ofMillis(100), () -> "4".equals(order.get("orderStatus").getAsString()));
        // 我知道了 opens the settlement: its estimate is the fee at the return; 结算 by a finger, then the bill of what is owed
        until(Duration.ofMillis(500), () -> dialogShows("还车成功"));
        clickInDialog("我知道了");
        PreSettleActivity settle = follow(use, PreSettleActivity.class);
        String owed = new java.math.BigDecimal(order.get("orderAmount").getAsString()).setScale(2).toPlainString();
        // the fee shows once the order detail and then the coupon count have been answered (two round trips, which a
        // loaded machine can take longer than 10 s over)
        until(Duration.ZERO, Duration.ofSeconds(60), () -> ((TextView) settle.findViewById(R.id.tv_order_fee)).length() > 0);
        assertEquals(owed + "元", ((TextView) settle.findViewById(R.id.tv_order_fee)).getText().toString());
        Screens.tap(settle, R.id.btn_settle);
        until(Duration.ofSeconds(1), () -> shadowOf(settle).peekNextStartedActivity() != null);
        assertEquals("1", order.get("settleStatus").getAsString());
        BillActivity bill = follow(settle, BillActivity.class);
        assertEquals("¥ " + new java.math.BigDecimal(owed).stripTrailingZeros().toPlainString(),
                ((TextView) bill.findViewById(R.id.tv_order_fee)).getText().toString());
    }

    /** A finger on {@code button} of the dialog that shows {@code text}, once it shows, through that dialog's window. */
    private static void answer(String text, String button) {
        until(() -> shows(text));
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            View window = dialog.getWindow().getDecorView();
            if (dialog.isShowing() && Screens.withText(window, text) != null) {
                Screens.touch((ViewGroup) window, control(window, button));
                assertFalse(text, dialog.isShowing());
            }
        }
    }

    /** Whether a dialog on screen shows the text. */
    private static boolean shows(String text) {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && Screens.withText(dialog.getWindow().getDecorView(), text) != null) {
                return true;
            }
        }
        return false;
    }

    /** My orders with the running order's row tapped. */
    private static OrderListActivity tapRow() {
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_order)).getRefreshableView();
        until(Duration.ofMillis(100), () -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount());
        int position = rows.getHeaderViewsCount();
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, rows.getAdapter().getItemId(position));
        idle();
        return list;
    }
}
