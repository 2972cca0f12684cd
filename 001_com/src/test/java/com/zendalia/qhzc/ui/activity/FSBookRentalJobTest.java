package com.zendalia.qhzc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.testing.SignIn;
import com.zendalia.qhzc.ui.appointfs.FSBookTakeCarActivity;
import com.zendalia.qhzc.ui.appointfs.FSBookUseCarActivity;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.ui.order.OrderDetailsForAppoinmentFsActivity;
import com.zendalia.qhzc.ui.order.OrderListActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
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
import java.math.BigDecimal;
import java.time.Duration;

import app.util.AppConstants;
import cn.com.gallelia.fszl.activity.BillActivity;
import cn.com.gallelia.fszl.activity.CancelOrderReasonActivity;
import cn.com.gallelia.fszl.activity.PreSettleActivity;
import cn.com.gallelia.fszl.util.AppUtils2;
import mqj.com.amap.MyLocation;
import qhzc.zendalia.com.model.CarStockResultResp;
import qhzc.zendalia.com.model.ReserveShareOrderReq;
import qhzc.zendalia.com.model.ParkBean;
import stubserver.StubServer;

/**
 * Job 17: book a time-share car for later (FSBookConfirmOrderActivity as declared; no live screen starts it), then
 * the reservation's details on a phone (jobs 31, 32: cancelled, they offer no 取消订单).
 */
@RunWith(RobolectricTestRunner.class)
public class FSBookRentalJobTest {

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
    public void booksATimeShareCarForLater() {
        SignIn.asVerifiedUser();
        // a user with a paid deposit whose face is on record
        server.world().user().addProperty("depositBalance", "500.00");
        server.world().user().addProperty("faceImage", "files/face.png");
        MyLocation here = new MyLocation();
        here.setCity("成都");
        here.setCitycode("510100");
        here.setLat(30.572269);
        here.setLon(104.066541);
        // the model as the car stock query gives it: 大众朗逸 by the minute
        CarStockResultResp.CarModelBean model = new Gson().fromJson("{\"carModel\":\"M01\",\"modelName\":\"大众朗逸\","
                + "\"sharePriceRule\":{\"priceOfMinute\":\"0.50\",\"priceOfKm\":\"1.20\",\"baseFee\":\"0\","
                + "\"peakHourPricingRule\":[{\"period\":\"0700-1000\",\"priceOfMinute\":\"0.80\"}],\"fixedFeeRuleDesc\":\"每日封顶100元\"}}",
                CarStockResultResp.CarModelBean.class);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        FSBookConfirmOrderActivity.start(home, "2030-01-02 10:00:00", here, null, model, null);
        FSBookConfirmOrderActivity confirm = Screens.follow(home, FSBookConfirmOrderActivity.class);
        // the price rows by their words: 跨城试算 and 费用明细 open their pages, 时长费 its capping rule, 取消规则 the refund rules
        View page = confirm.getWindow().getDecorView();
        Screens.control(page, "跨城试算");
        Screens.control(page, "费用明细");
        Screens.control(page, "时长费").performClick();
        assertTrue(Screens.dialogShows("时长费封顶规则"));
        Screens.clickInDialog("我知道了");
        Screens.control(page, "取消规则").performClick();
        assertTrue(shadowOf(confirm).getNextStartedActivity().getStringExtra(Constans.htmlUrlKey).contains("refund-rules"));

        // no park chosen yet: refused
        confirm.findViewById(R.id.btn_go_pay).performClick();
        assertEquals("请先选择取车网点", ShadowToast.getTextOfLatestToast());

        // the pick-up parks' map: a finger on 天府三街站, then on 设为停放网点
        Screens.tap(confirm, R.id.v_select_park);
        Intent asked = shadowOf(confirm).getNextStartedActivityForResult().intent;
        // 取消 by a finger leaves the parks' map
        TakeCarParksActivity left = Robolectric.buildActivity(TakeCarParksActivity.class, asked).setup().get();
        Screens.tap(left, R.id.tv_cancel);
        assertTrue(left.isFinishing());
        TakeCarParksActivity parks = Robolectric.buildActivity(TakeCarParksActivity.class, asked).setup().get();
        MapView map = parks.findViewById(R.id.mapView);
        Screens.until(() -> Screens.parkOnMap(map.getMap(), "天府三街站"));
        for (Marker marker : map.getMap().getMapScreenMarkers()) {
            if (marker.getObject() instanceof ParkBean && "天府三街站".equals(((ParkBean) marker.getObject()).getParkName())) {
                Screens.touch((ViewGroup) parks.getWindow().getDecorView(), map, marker);
                break;
            }
        }
        Screens.tap(parks, R.id.btn_set_park);
        assertTrue(parks.isFinishing());
        shadowOf(confirm).receiveResult(asked, Activity.RESULT_OK, shadowOf(parks).getResultIntent());
        Screens.tap(confirm, R.id.cb_pay_deposit);
        Screens.tap(confirm, R.id.btn_go_pay);
        Screens.idle();

        JsonObject order = server.world().data().getAsJsonArray("orders").get(1).getAsJsonObject();
        assertEquals("C001", order.get("carNo").getAsString());
        assertEquals("1", order.get("orderStatus").getAsString());
        assertEquals("2030-01-02 10:00:00", order.get("carOutDateTimeOrder").getAsString());
        // nothing to prepay: the booked order's details open over the home
        assertEquals(HomeActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());

        // my orders list it as a reservation, whose row opens the reservation's details
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Screens.idle();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_order)).getRefreshableView();
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("共享用车(预约)", ((TextView) row.findViewById(R.id.tv_businessType)).getText().toString());
        rows.performItemClick(row, rows.getHeaderViewsCount(), 0);
        OrderDetailsForAppoinmentFsActivity details = Screens.follow(list, OrderDetailsForAppoinmentFsActivity.class);
        // waiting for pick-up: 取车 shows, 控车 and 立即支付 do not; 还车网点 opens the parks' map
        View screen = details.getWindow().getDecorView();
        View takeCar = Screens.control(screen, "取车");
        assertNull(Screens.withText(screen, "控车"));
        assertNull(Screens.withText(screen, "立即支付"));
        Screens.control(screen, "还车网点").performClick();
        // it gets the order's city, whose return cities its city row offers
        LookCityWithParksActivity cityParks = Screens.follow(details, LookCityWithParksActivity.class);
        Screens.tap(cityParks, R.id.tv_select_city);
        Screens.idle();
        assertTrue(Screens.started(cityParks, com.zendalia.qhzc.ui.home.BackCarChooseCityActivity.class).hasExtra("query_open_city_list"));
        assertEquals(order.get("orderNo").getAsString(), details.getIntent().getStringExtra("orderNumber"));
        assertEquals("天府三街站", ((TextView) details.findViewById(R.id.take_car_store)).getText().toString());
        // the booked pick-up time and the note scroll into sight
        assertTrue(scrolledIntoSight(Screens.withText(screen, "2030-01-02 10:00")));
        assertTrue(scrolledIntoSight(Screens.withText(screen, "请于2030-01-02 10:00前到天府三街站取车")));
        // 取消规则, tapped where it shows, opens the refund rules' page
        View rule = Screens.control(screen, "取消规则");
        assertTrue(scrolledIntoSight(rule));
        Screens.touch((android.view.ViewGroup) screen, rule);
        assertTrue(Screens.started(details, WebviewActivity.class).getStringExtra(com.zendalia.qhzc.constant.Constans.htmlUrlKey).contains("refund-rules.html"));
        // 计费规则 and 其它费用, tapped where they show, open their rows right below them
        String[] words = {"计费规则", "其它费用"};
        int[] panels = {R.id.expandable_layout_cost, R.id.expandable_layout_other_cost};
        for (int i = 0; i < words.length; i++) {
            View heading = Screens.control(screen, words[i]);
            assertTrue(scrolledIntoSight(heading));
            Screens.touch((ViewGroup) screen, heading);
            assertEquals(heading.getBottom(), details.findViewById(panels[i]).getTop());
        }
        // the model's prices by the minute and by the km, each for its period (all day); 异地还车收费标准
        assertTrue(scrolledIntoSight(Screens.withText(screen, "0000-2400" + "0.50\n")));
        assertTrue(scrolledIntoSight(Screens.withText(screen, "0000-2400" + "1.20\n")));
        assertTrue(scrolledIntoSight(Screens.withText(screen, "异地还车收费标准")));
        // the arrow folds the details under a mask; a finger on 展开 opens them again
        Screens.tap(details, R.id.iv_arrow_up);
        Screens.touch((android.view.ViewGroup) screen, Screens.control(screen, "展开"));
        assertEquals(View.GONE, details.findViewById(R.id.rl_mengchen).getVisibility());

        // 取车 opens the pick-up screen with the reservation's car
        assertTrue(takeCar.isEnabled());
        takeCar.performClick();
        Screens.until(Duration.ofMillis(100), () -> shadowOf(details).peekNextStartedActivity() != null);
        FSBookTakeCarActivity pickUp = Screens.follow(details, FSBookTakeCarActivity.class);
        assertEquals(order.get("carPlateNo").getAsString(), ((TextView) pickUp.findViewById(R.id.tv_plate_no)).getText().toString());
        assertTrue(((TextView) pickUp.findViewById(R.id.tv_car_name)).getText().toString().startsWith("大众朗逸"));
        assertEquals("2030-01-02 10:00", ((TextView) pickUp.findViewById(R.id.tv_use_car_time)).getText().toString());
        // the title bar's picture, on top and tapped by a finger, opens the help centre
        Screens.tap(pickUp, R.id.title_bar_right_pic);
        assertTrue(Screens.started(pickUp, WebviewActivity.class).getStringExtra(com.zendalia.qhzc.constant.Constans.htmlUrlKey).contains("helpCenter"));

        // 取消订单 with a reason cancels the reservation; its details then offer no 取消订单
        Screens.control(screen, "取消订单").performClick();
        CancelOrderReasonActivity cancel = Screens.follow(details, CancelOrderReasonActivity.class);
        Screens.control(cancel.getWindow().getDecorView(), "行程有变").performClick();
        Screens.control(cancel.getWindow().getDecorView(), "提交").performClick();
        Screens.idle();
        assertEquals("6", order.get("orderStatus").getAsString());
        assertEquals(HomeActivity.class.getName(), Screens.next().getComponent().getClassName());
        OrderListActivity again = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Screens.control(again.getWindow().getDecorView(), "已完成订单").performClick();
        Screens.idle();
        rows = ((PullToRefreshListView) again.getSupportFragmentManager().getFragments().get(1).getView()
                .findViewById(R.id.lv_order)).getRefreshableView();
        rows.performItemClick(rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows), rows.getHeaderViewsCount(), 0);
        View cancelled = Screens.follow(again, OrderDetailsForAppoinmentFsActivity.class).getWindow().getDecorView();
        assertEquals("已取消", ((TextView) cancelled.findViewById(R.id.order_status)).getText().toString());
        assertNull(Screens.withText(cancelled, "取消订单"));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void takesTheReservedCarToItsBill() throws Exception {
        Screens.forgetFileProviderRoots();
        // AppConstants.PIC_DIR was fixed under the first test's external storage: keep the camera's files there
        ShadowEnvironment.setExternalStorageDirectory(new File(AppConstants.ROOT_DIR).getParentFile().toPath());
        // the asked permissions granted, and Bluetooth's, which the phone grants on install
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        SignIn.asVerifiedUser();
        server.world().user().addProperty("depositBalance", "500.00");
        server.world().user().addProperty("faceImage", "files/face.png");
        // booked as the confirm page sends it: 大众朗逸 at 春熙路站
        ReserveShareOrderReq booking = new ReserveShareOrderReq();
        booking.setCarModel("M01");
        booking.setCarOutParkNo("P002");
        booking.setCarOutDateTimeOrder("2030-01-02 10:00:00");
        String orderNo = Network.getBNApi().createReserveShareOrder(new OutMessage<>(booking)).toBlocking().single().model.getOrderNo();
        JsonObject order = null;
        for (JsonElement e : server.world().data().getAsJsonArray("orders")) {
            order = orderNo.equals(e.getAsJsonObject().get("orderNo").getAsString()) ? e.getAsJsonObject() : order;
        }
        JsonObject car = server.world().data().getAsJsonArray("cars").get(2).getAsJsonObject();
        assertEquals(car.get("carNo"), order.get("carNo"));

        // my orders' reservation row opens its details, whose 取车 opens the pick-up screen
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_order)).getRefreshableView();
        Screens.until(Duration.ofMillis(100), () -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount());
        rows.performItemClick(rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows), rows.getHeaderViewsCount(), 0);
        OrderDetailsForAppoinmentFsActivity details = Screens.follow(list, OrderDetailsForAppoinmentFsActivity.class);
        Screens.touch((ViewGroup) details.getWindow().getDecorView(), Screens.control(details.getWindow().getDecorView(), "取车"));
        Screens.until(Duration.ofMillis(100), () -> shadowOf(details).peekNextStartedActivity() != null);
        // the phone not located (a 0,0 fix) until the map has loaded: the walk to the car shows once it is
        System.setProperty("app.location", "0,0");
        FSBookTakeCarActivity pickUp = Screens.follow(details, FSBookTakeCarActivity.class);
        System.clearProperty("app.location");
        Screens.until(Duration.ofMillis(500), () -> !((MapView) pickUp.findViewById(R.id.mapView)).getMap().getPolylines().isEmpty());
        View pickUpScreen = pickUp.getWindow().getDecorView();
        Screens.control(pickUpScreen, "取消订单");
        Screens.control(pickUpScreen, "寻车");
        // 验车: the face on record passes, the user's own reservation doesn't stop its pick-up; two photos, then 取车 and its dialog's right button
        Screens.tap(pickUp, R.id.tv_inspection_car);
        Screens.idle();
        for (int slot : new int[]{R.id.iv_01, R.id.iv_02}) {
            Screens.tap(pickUp, slot);
            Screens.idle();
            Screens.photograph(pickUp, new File(AppConstants.PIC_DIR, "take_car_check.jpg").getPath());
        }
        Screens.tap(pickUp, R.id.btn_take_car);
        Screens.until(() -> Screens.dialogShows("请确认已检查车辆外观并拍照，开始用车后按分钟计费。"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        final JsonObject taken = order;
        Screens.until(Duration.ofMillis(100), () -> "3".equals(taken.get("orderStatus").getAsString()));
        // taken ten minutes ago: in use, the fee so far (10 minutes at 0.50, shown in whole yuan), the order unsettled
        taken.addProperty("carOutTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US)
                .format(new java.util.Date(System.currentTimeMillis() - 600000)));
        FSBookUseCarActivity use = Screens.follow(pickUp, FSBookUseCarActivity.class);
        String running = ((TextView) use.findViewById(R.id.tv_fee)).getText().toString();
        assertTrue(running, Integer.parseInt(running) >= 5);
        assertNull(taken.get("settleStatus"));

        // the control sheet: 开门 and 锁门 by network
        View panel = use.getWindow().getDecorView();
        Screens.control(panel, "开门").performClick();
        Screens.until(Duration.ofMillis(500), () -> "0".equals(car.get("lockStatus").getAsString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Screens.control(panel, "锁门").performClick();
        Screens.until(Duration.ofMillis(500), () -> "1".equals(car.get("lockStatus").getAsString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // the phone's Bluetooth search, started with the screen and tried twice, finds no car in reach: its re-open guide
        // shows over the screen, and a finger answers 我知道了 in the guide's own window
        Screens.until(Duration.ofSeconds(1), () -> Screens.dialogShows("我知道了"));
        View guide = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Screens.touch((ViewGroup) guide, Screens.control(guide, "我知道了"));
        assertFalse(guide.isShown());

        // return: the fees so far, 确认还车, then the return page's four photos and its 确认还车
        Screens.tap(use, R.id.tv_end_use_car);
        Screens.clickInDialog("继续还车");
        Screens.clickInDialog("确认还车");
        Screens.until(() -> use.getSupportFragmentManager().findFragmentById(R.id.fl_confrim_return_car) != null);
        for (int corner : new int[]{R.id.picView1, R.id.picView2, R.id.picView3, R.id.picView4}) {
            Screens.tap(use, corner);
            Screens.photograph(use, AppUtils2.getReturnCarImagePath());
        }
        Screens.tap(use, R.id.tv_confirm_return_car);
        Screens.until(Duration.ofMillis(100), () -> "4".equals(taken.get("orderStatus").getAsString()));
        Screens.until(Duration.ofMillis(500), () -> Screens.dialogShows("还车成功"));
        Screens.clickInDialog("我知道了");
        // 我知道了 opens the settlement of this order: the estimate is the fee at the return
        PreSettleActivity settle = Screens.follow(use, PreSettleActivity.class);
        assertEquals(orderNo, settle.getIntent().getStringExtra("orderNo"));
        TextView estimate = settle.findViewById(R.id.tv_order_fee);
        assertEquals(new BigDecimal(taken.get("orderAmount").getAsString()).setScale(2) + "元", estimate.getText().toString());
        // the row counts the user's two usable coupons; 立即结算 stands below the estimate
        assertTrue(Screens.withText(settle.findViewById(R.id.cl_discount), "2张可用") != null);
        int[] fee = new int[2], settleAt = new int[2];
        estimate.getLocationInWindow(fee);
        settle.findViewById(R.id.btn_settle).getLocationInWindow(settleAt);
        assertTrue(fee[1] + estimate.getHeight() <= settleAt[1]);
        // a finger on the middle of the coupon row opens the coupon page, where the user picks CP002 (10 元): nothing is left to pay
        Screens.tap(settle, R.id.cl_discount);
        WebviewActivity coupons = Screens.follow(settle, WebviewActivity.class);
        assertTrue(coupons.getIntent().getStringExtra(Constans.X).contains("selectCoupon.html?"));
        Object bridge = shadowOf(Screens.webView(coupons)).getJavascriptInterface("NativeBridge");
        java.lang.reflect.Method call = bridge.getClass().getMethod("callHandler", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, "selectCoupon", "{\"couponId\": \"CP002\"}", "");
        Screens.idle();
        assertEquals("0.00元", estimate.getText().toString());
        // 结算 by a finger settles with the coupon; the bill opens two seconds after the answer
        Screens.tap(settle, R.id.btn_settle);
        Screens.until(Duration.ofSeconds(1), () -> shadowOf(settle).peekNextStartedActivity() != null);
        assertEquals("CP002", taken.get("couponId").getAsString());
        BillActivity paid = Screens.follow(settle, BillActivity.class);
        // the bill: the amount first, then the balance, the pay channels and 立即支付 last
        int[] fromTop = {R.id.tv_order_fee, R.id.tv_balance, R.id.payChannelsView, R.id.btn_pay};
        for (int i = 1; i < fromTop.length; i++) {
            assertTrue(paid.findViewById(fromTop[i - 1]).getBottom() <= paid.findViewById(fromTop[i]).getTop());
        }
        assertEquals("¥ 0", ((TextView) paid.findViewById(R.id.tv_order_fee)).getText().toString());
    }

    /** Scrolls what holds the view until the view shows whole, as a user would; whether it then does. */
    private static boolean scrolledIntoSight(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Rect shown = new Rect();
        return view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight();
    }
}
