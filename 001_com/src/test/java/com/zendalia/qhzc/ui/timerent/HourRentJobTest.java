package com.zendalia.qhzc.ui.timerent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import app.util.AppConstants;
import cn.com.gallelia.fszl.activity.BillActivity;
import cn.com.gallelia.fszl.utils.FszlUtils;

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
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.ui.order.OrderDetailsMixActivity;
import com.zendalia.qhzc.ui.order.OrderListActivity;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import qhzc.zendalia.com.model.SearchCarByParkNoResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

/** Job 18: an hourly-package rental: take the car, control it, return it, pre-settle. */
@RunWith(RobolectricTestRunner.class)
public class HourRentJobTest {

    private static StubServer server;

    @Before
    public void signIn() throws Exception {
        Screens.forgetFileProviderRoots();
        ShadowEnvironment.setExternalStorageDirectory(new File(AppConstants.ROOT_DIR).getParentFile().toPath());
        server = StubServer.start();
        Network.init(RuntimeEnvironment.getApplication());
        SignIn.asVerifiedUser();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // the return screen takes its photos only with "all files" access (Android 11+)
        ShadowEnvironment.addExternalDir("sdcard");
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A paid hourly booking of car C001 at park P001, as the confirm screen leaves it. */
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
        // under load the answer that opens the dialog may come later than one idle, and a loading dialog may stand over it
        Screens.until(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.tv_right) != null));
        shown(R.id.tv_right).performClick();
        Screens.idle();
    }

    /** The hourly package of car C001 at park P001 confirmed as the book-now card hands it on; unticked terms are refused. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void confirmsAnHourlyPackage() {
        server.world().user().addProperty("faceImage", "files/face.png");
        server.world().user().addProperty("depositBalance", "500.00");
        SearchCarByParkNoResp.CarListBean car = new SearchCarByParkNoResp.CarListBean();
        car.setCarNo("C001");
        car.setCarModelId("M01");
        car.setCarModelName("大众朗逸");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HourRentOrderConfirmedActivity.class)
                .putExtra("businessType", "5").putExtra("carModel", "M01").putExtra("parkNo", "P001")
                .putExtra("adCode", "510100").putExtra("cityName", "成都").putExtra("startDetailAddressName", "天府三街站")
                .putExtra("lat", "30.5735").putExtra("lon", "104.0672").putExtra("customPackageId", "PK11")
                .putExtra("minRentHour", 4).putExtra("turnDayRentHour", 8).putExtra("hourPrice", 25.0)
                .putExtra("dateCreated", System.currentTimeMillis()).putExtra("orderManageType", 0).putExtra("carListBean", car);
        HourRentOrderConfirmedActivity confirm = Robolectric.buildActivity(HourRentOrderConfirmedActivity.class, intent).setup().get();
        Screens.idle();
        // the trial prices the package's four hours at the model's 30.00 an hour
        ListView fees = confirm.findViewById(R.id.optional_base_list);
        assertEquals("30.00元/小时×4小时", ((TextView) fees.getAdapter().getView(0, null, fees).findViewById(R.id.cost_calc_fomula)).getText().toString());
        int orders = server.world().data().getAsJsonArray("orders").size();
        // by a finger on a phone's screen: the pick-up store row opens the pick-up parks, the return store row the return city's parks
        Screens.tap(confirm, R.id.ll_tack_store);
        assertEquals(com.zendalia.qhzc.ui.activity.TakeCarParksActivity.class.getName(),
                shadowOf(confirm).getNextStartedActivityForResult().intent.getComponent().getClassName());
        Screens.tap(confirm, R.id.ll_back_car_store);
        assertEquals(com.zendalia.qhzc.ui.activity.LookParksActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        // 车内费用说明, tapped by a finger, opens the fee items' page (取消规则 shows for business type 0 only)
        Screens.tap(confirm, Screens.control(confirm.getWindow().getDecorView(), "车内费用说明").getId());
        assertTrue(Screens.started(confirm, WebviewActivity.class).getStringExtra(Constans.X).contains("pay-items.html"));
        // the deposit ways show their words
        assertEquals(R.id.cb_pay_wx, Screens.control(confirm.getWindow().getDecorView(), "微信免押").getId());
        Screens.tap(confirm, R.id.cb_pay_deposit);
        // the terms are not ticked: refused, nothing is booked
        Screens.tap(confirm, R.id.go_to_pay);
        Screens.idle();
        assertEquals("请阅读并勾选同意相关协议", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, server.world().data().getAsJsonArray("orders").size());
        Screens.tap(confirm, R.id.read_and_agree);
        assertTrue(((CheckBox) confirm.findViewById(R.id.read_and_agree)).isChecked());
        Screens.tap(confirm, R.id.go_to_pay);
        Screens.idle();
        JsonObject order = server.world().data().getAsJsonArray("orders").get(orders).getAsJsonObject();
        assertEquals("5", order.get("businessType").getAsString());
        assertEquals("C001", order.get("carNo").getAsString());
        // the package's four hours, from now
        assertTrue(order.get("carInDateTimeOrder").getAsString().compareTo(order.get("carOutDateTimeOrder").getAsString()) > 0);
        assertEquals(OrderDetailsMixActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getStringExtra(HomeActivity.EXTRA_ACTIVITY_NAME));
        // its details: four hours, not a day; unpaid, it may be cancelled or paid and nothing else
        OrderDetailsMixActivity details = Robolectric.buildActivity(OrderDetailsMixActivity.class,
                new Intent().putExtra("orderinfoid", order.get("orderNo").getAsString())).setup().get();
        Screens.idle();
        assertEquals("租 0.17 天", ((TextView) details.findViewById(R.id.rent_days)).getText().toString());
        assertTrue(details.findViewById(R.id.cancel_btn).isShown() && details.findViewById(R.id.pay_btn).isShown());
        for (int button : new int[]{R.id.modify_order_btn, R.id.take_car, R.id.relet_btn, R.id.evaluation_btn, R.id.car_check_btn}) {
            assertTrue(!details.findViewById(button).isShown());
        }
    }

    /** From my orders' 去取车: check and take the car, open and lock it, return it at the park, pre-settle. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void takesAndControlsTheCar() throws Exception {
        String orderNo = hourOrder();
        server.world().user().addProperty("faceImage", "files/face.png");
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        // the list loads by itself, 300 ms after it opens
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        Screens.idle();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_order)).getRefreshableView();
        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.bn_control_car_orderlist).performClick();
        Screens.idle();
        HourRentTakeCarActivity take = Screens.follow(list, HourRentTakeCarActivity.class);
        // the title bar's picture, on top and tapped by a finger, opens 客服; 验车 by a finger too
        Screens.tap(take, R.id.title_bar_right_pic);
        assertTrue(Screens.started(take, WebviewActivity.class).getStringExtra(Constans.htmlUrlKey).contains("helpCenter"));
        Screens.tap(take, R.id.tv_inspection_car);
        Screens.idle();
        View check = take.findViewById(R.id.fl_take_car_check);
        check.findViewById(R.id.iv_01).performClick();
        Screens.idle();
        Screens.photograph(take, new File(AppConstants.PIC_DIR, "take_car_check.jpg").getPath());
        check.findViewById(R.id.btn_take_car).performClick();
        Screens.idle();
        confirm();
        JsonObject order = server.world().data().getAsJsonArray("orders").get(1).getAsJsonObject();
        assertEquals(orderNo, order.get("orderNo").getAsString());
        assertEquals("S04", order.get("orderStatus").getAsString());
        UseRentCarActivity use = Screens.follow(take, UseRentCarActivity.class);
        // the day-rental tip answers for the order's model M01 (0.50 a minute, 168.00 a day), and no 车型不存在 comes up
        TextView tip = use.findViewById(R.id.tip_to_day_rent);
        Screens.until(() -> tip.getText().length() > 0);
        assertEquals("用车时长超过6小时 建议转 日租产品,租金168.00元/天,平均每小时仅需30.00元", tip.getText().toString());
        assertTrue(tip.isShown() && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()
                && Screens.withText(d.getWindow().getDecorView(), "车型不存在") != null));
        // the order's unpaid violation stands in a notice over the screen: a finger puts it off
        Screens.answer("稍后处理");
        JsonObject car = server.world().data().getAsJsonArray("cars").get(0).getAsJsonObject();
        // the control sheet's entries show their words
        int[] entries = {R.id.tv_add_oil, R.id.tv_car_fault, R.id.tv_driving_license, R.id.tv_find_door, R.id.tv_renewal_use_car};
        String[] words = {"加油", "故障上报", "行驶证", "寻车", "续租"};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(words[i], entries[i], Screens.control(use.getWindow().getDecorView(), words[i]).getId());
        }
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
            Screens.photograph(use, FszlUtils.getPhotoFileName());
        }
        // the Bluetooth reopen guide stands over the return when the car is not reached by Bluetooth: a finger closes it first
        Screens.answer("我知道了");
        // 确认还车 by a finger on a phone's screen, below the four photos
        Screens.tap(use, R.id.tv_confirm_return_car);
        Screens.idle();
        assertEquals("S05", order.get("orderStatus").getAsString());
        assertEquals("P001", order.get("carInPointNo").getAsString());
        assertEquals("free", car.get("status").getAsString());

        // pre-settle, as the use screen opens it once the order is returned
        Intent settle = new Intent(use, HourRentPreSettleActivity.class).putExtra("orderNo", orderNo);
        HourRentPreSettleActivity preSettle = Robolectric.buildActivity(HourRentPreSettleActivity.class, settle).setup().get();
        Screens.idle();
        // the discount rules open in the app's web view through the fszl module's interactive listener
        Screens.tap(preSettle, R.id.tv_discount_rule);
        Intent rules = shadowOf(preSettle).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), rules.getComponent().getClassName());
        assertTrue(rules.getStringExtra(Constans.htmlUrlKey).endsWith("saleRules.html"));
        Screens.tap(preSettle, R.id.btn_settle);
        Screens.idle();
        assertEquals("1", order.get("settleStatus").getAsString());
        // the bill opens two seconds after the settlement's answer (the take screen, finished but
        // not destroyed here, may still poll the order and open the use screen again)
        Screens.until(Duration.ofSeconds(1), () -> Screens.started(preSettle, BillActivity.class) != null);
    }
}
