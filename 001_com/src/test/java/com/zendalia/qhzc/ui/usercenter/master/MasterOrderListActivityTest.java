package com.zendalia.qhzc.ui.usercenter.master;

import static com.zendalia.qhzc.testing.Screens.clickInDialog;
import static com.zendalia.qhzc.testing.Screens.control;
import static com.zendalia.qhzc.testing.Screens.dialogShows;
import static com.zendalia.qhzc.testing.Screens.follow;
import static com.zendalia.qhzc.testing.Screens.idle;
import static com.zendalia.qhzc.testing.Screens.touch;
import static com.zendalia.qhzc.testing.Screens.until;
import static com.zendalia.qhzc.testing.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.testing.SignIn;
import com.zendalia.qhzc.ui.usercenter.CenterActivity;
import com.zendalia.qhzc.ui.validatecar.PhotoLookActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.StubServer;

/** Job 46: the owner hands a car over to its renter, confirms that a renter returned the owner's car, and takes a renter's custom order. */
@RunWith(RobolectricTestRunner.class)
public class MasterOrderListActivityTest {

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
        SignIn.as("13700137000", "abc12345");
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void ownerConfirmsTheReturn() {
        // the owner's second car, 川A88888, delisted since its finished order
        JsonObject owned = server.world().data().getAsJsonArray("users").get(2).getAsJsonObject().getAsJsonObject("carOwner");
        JsonObject car = owned.getAsJsonArray("cars").get(0).getAsJsonObject().deepCopy();
        car.addProperty("carId", "TC9003");
        car.addProperty("plateNo", "川A88888");
        car.addProperty("state", "0");
        car.addProperty("stateStr", "已下架");
        owned.getAsJsonArray("cars").add(car);
        JsonObject finished = owned.getAsJsonArray("orders").get(0).getAsJsonObject().deepCopy();
        finished.addProperty("orderNo", "MO9003");
        finished.addProperty("listStatus", "0");
        finished.addProperty("plateNo", "川A88888");
        owned.getAsJsonArray("orders").add(finished);
        CenterActivity center = Robolectric.buildActivity(CenterActivity.class).setup().get();
        idle();
        center.findViewById(R.id.ll_change_master).performClick();
        CarMasterActivity owner = follow(center, CarMasterActivity.class);

        // The first tab, of cars to pick up: MO9002. Before its pick-up time its hand-over is refused with the server's tips.
        JsonObject handOver = server.world().data().getAsJsonArray("users").get(2).getAsJsonObject()
                .getAsJsonObject("carOwner").getAsJsonArray("orders").get(1).getAsJsonObject();
        handOver.addProperty("carOutDateTime", "2099-06-10 10:00:00");
        owner.findViewById(R.id.rl_center_order).performClick();
        takeCar(follow(owner, MasterOrderListActivity.class));
        assertTrue(dialogShows("未到取车时间，请于2099-06-10 10:00后交车"));
        clickInDialog("我知道了");
        // Paid and past its pick-up time, it is handed over after the set tips.
        handOver.addProperty("carOutDateTime", "2024-06-10 10:00:00");
        owner.findViewById(R.id.rl_center_order).performClick();
        MasterOrderListActivity orders = follow(owner, MasterOrderListActivity.class);
        takeCar(orders);
        assertTrue(dialogShows("请确认已与租客当面验车，并已交付车辆钥匙"));
        clickInDialog("确定已取车");
        assertEquals("取车成功", ShadowToast.getTextOfLatestToast());
        assertEquals("3", handOver.get("listStatus").getAsString());
        // none is left to pick up, so the tab says so
        idle();
        TextView none = note(orders, MasterOrderListActivity.STATUS_PENDING_PICKUP);
        assertEquals("无相关单据信息", none.getText().toString());
        assertEquals(View.VISIBLE, none.getVisibility());
        // 全部: a plate picked by a finger in the title bar's filter shows above the tabs, and the tab lists only that
        // plate's orders, until 关闭 closes it
        ((ViewPager) orders.findViewById(R.id.vp_order)).setCurrentItem(4);
        idle();
        RecyclerView all = page(orders, MasterOrderListActivity.STATUS_ALL).findViewById(R.id.rvOrderList);
        int every = all.getAdapter().getItemCount();
        assertFalse(orders.findViewById(R.id.rl_select_plate_info).isShown());
        ViewGroup screen = (ViewGroup) orders.getWindow().getDecorView();
        touch(screen, orders.findViewById(R.id.title_bar_right_pic));
        idle();
        ViewGroup plates = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        touch(plates, control(plates, "川A88888 (已下架)"));
        idle();
        assertEquals("川A88888 (已下架)", ((TextView) orders.findViewById(R.id.tv_selected_car_plate)).getText().toString());
        page(orders, MasterOrderListActivity.STATUS_ALL);
        assertEquals(1, all.getAdapter().getItemCount());
        assertEquals("大众朗逸 川A88888", ((TextView) all.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_carname_brand)).getText().toString());
        touch(screen, control(screen, "关闭"));
        assertFalse(orders.findViewById(R.id.rl_select_plate_info).isShown());
        idle();
        assertTrue(every > 1);
        assertEquals(every, all.getAdapter().getItemCount());

        // The tab of returns to confirm: one row, and no note beside it.
        ((ViewPager) orders.findViewById(R.id.vp_order)).setCurrentItem(2);
        idle();
        assertEquals(View.GONE, note(orders, MasterOrderListActivity.STATUS_CONFIRMING).getVisibility());
        RecyclerView list = page(orders, MasterOrderListActivity.STATUS_CONFIRMING).findViewById(R.id.rvOrderList);
        assertEquals(1, list.getAdapter().getItemCount());
        // its row offers the return's confirmation, with the rental's times
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        control(row, "确认还车").performClick();
        clickInDialog("取消");
        assertEquals("06-01 10:00 - 06-03 10:00 | ", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        MasterOrderDetialActivity detail = follow(orders, MasterOrderDetialActivity.class);

        // The order has no settlement rows: opening its settlement detail is refused.
        control(detail.getWindow().getDecorView(), "收益结算明细").performClick();
        assertFalse(((CheckBox) detail.findViewById(R.id.cb_openorclose)).isChecked());

        control(detail.getWindow().getDecorView(), "确认还车").performClick();
        clickInDialog("确认还车");
        assertEquals("确认还车成功", ShadowToast.getTextOfLatestToast());
        JsonObject order = server.world().data().getAsJsonArray("users").get(2).getAsJsonObject()
                .getAsJsonObject("carOwner").getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals("S05", order.get("returnCarStatus").getAsString());
        assertEquals(View.GONE, detail.findViewById(R.id.rl_master_sure).getVisibility());
        assertFalse(detail.findViewById(R.id.bn_sure).isShown());
    }

    /** The appeal row of an order whose details did not load opens nothing. */
    @Test
    public void appealOfAnOrderNotLoadedOpensNothing() {
        CenterActivity center = Robolectric.buildActivity(CenterActivity.class).setup().get();
        MasterOrderDetialActivity.start(center, "MO0000", "");
        MasterOrderDetialActivity detail = Screens.open(Screens.started(center, MasterOrderDetialActivity.class));
        idle();
        detail.findViewById(R.id.rl_order_appeal).performClick();
        assertNull(Screens.next());
    }

    /** 主动接单: a renter's open custom order (a cancelled one is not listed) is quoted with the owner's car, then listed as taken. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void ownerTakesACustomOrder() {
        JsonObject publication = JsonParser.parseString("{\"customMadeNo\": \"CM1000\", \"umNo\": \"U10001\", \"customMadeSta\": \"0\","
                + " \"carModelLevel\": \"M01\", \"carModelLevelText\": \"大众朗逸\", \"seatNum\": 5, \"carBrandNoList\": [\"B01\"],"
                + " \"caroutDatetimeOrder\": \"2099-07-01 10:00:00\", \"carinDatetimeOrder\": \"2099-07-03 10:00:00\", \"caroutCityName\": \"成都\","
                + " \"carOutAddress\": \"天府三街站\", \"carInAddress\": \"春熙路站\", \"totalPrice\": \"336.00\"}").getAsJsonObject();
        JsonObject cancelled = publication.deepCopy();
        cancelled.addProperty("customMadeNo", "CM1001");
        cancelled.addProperty("customMadeSta", "-1");
        server.world().data().add("customOrders", new JsonArray());
        server.world().data().getAsJsonArray("customOrders").add(publication);
        server.world().data().getAsJsonArray("customOrders").add(cancelled);
        JsonArray cars = server.world().data().getAsJsonArray("users").get(2).getAsJsonObject().getAsJsonObject("carOwner").getAsJsonArray("cars");
        JsonObject second = cars.get(0).getAsJsonObject().deepCopy();
        second.addProperty("carId", "TC9002");
        second.addProperty("plateNo", "川A77777");
        cars.add(second);
        CenterActivity center = Robolectric.buildActivity(CenterActivity.class).setup().get();
        idle();
        center.findViewById(R.id.ll_change_master).performClick();
        CarMasterActivity owner = follow(center, CarMasterActivity.class);
        control(owner.getWindow().getDecorView(), "主动接单").performClick();
        MasterInitiativeOrderActivity orders = follow(owner, MasterInitiativeOrderActivity.class);

        RecyclerView waiting = page(orders, "Order_PlayIn").findViewById(R.id.rvCarList);
        until(() -> page(orders, "Order_PlayIn") != null && waiting.getAdapter().getItemCount() == 1 && waiting.findViewHolderForAdapterPosition(0) != null);
        View row = waiting.findViewHolderForAdapterPosition(0).itemView;
        // the row shows whole in the tab on a phone
        assertTrue(whole(row));
        assertEquals("大众朗逸·5座·大众", ((TextView) row.findViewById(R.id.tv_item_initiative_car_model)).getText().toString());
        assertEquals("07月01日 10:00 - 07月03日 10:00", ((TextView) row.findViewById(R.id.tv_item_initiative_rent_time)).getText().toString());
        control(row, "抢单").performClick();
        // the owner's cars that fit, each whole in the sheet, one picked
        Dialog[] sheet = new Dialog[1];
        until(() -> (sheet[0] = ShadowDialog.getLatestDialog()) != null && withText(sheet[0].getWindow().getDecorView(), "川A77777") != null);
        assertTrue(whole(control(sheet[0].getWindow().getDecorView(), "川A77777")));
        // 取消 closes the sheet, 抢单 opens it again
        ArrayList<View> close = new ArrayList<>();
        sheet[0].getWindow().getDecorView().findViewsWithText(close, "取消", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        touch((ViewGroup) sheet[0].getWindow().getDecorView(), close.get(0));
        assertFalse(sheet[0].isShowing());
        control(row, "抢单").performClick();
        until(() -> (sheet[0] = ShadowDialog.getLatestDialog()).isShowing() && withText(sheet[0].getWindow().getDecorView(), "川A66666") != null);
        control(sheet[0].getWindow().getDecorView(), "川A66666").performClick();
        control(sheet[0].getWindow().getDecorView(), "确定").performClick();
        until(() -> dialogShows("抢单成功！"));
        clickInDialog("确定");
        until(() -> waiting.getAdapter().getItemCount() == 0);

        // the tab of taken orders: the quoted car's order, with the time it was taken, and no 抢单
        JsonObject taken = server.world().data().getAsJsonArray("customOrders").get(0).getAsJsonObject();
        assertEquals("川A66666", taken.get("vieCarPlateNo").getAsString());
        ((ViewPager) orders.findViewById(R.id.viewPager)).setCurrentItem(1);
        RecyclerView done = page(orders, "Order_complete").findViewById(R.id.rvCarList);
        until(() -> page(orders, "Order_complete") != null && done.getAdapter().getItemCount() == 1 && done.findViewHolderForAdapterPosition(0) != null);
        row = done.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(taken.get("vieTime").getAsString() + " 抢单", ((TextView) row.findViewById(R.id.tv_item_initiative_vie_time)).getText().toString());
        assertNull(withText(row, "抢单"));
        // its 收益明细 opens the owner's details of the taken order: the quoted car, the order's number, its price as income and its status
        control(row, "收益明细").performClick();
        MasterOrderDetialActivity details = follow(orders, MasterOrderDetialActivity.class);
        View detail = details.getWindow().getDecorView();
        until(() -> withText(detail, "川A66666") != null && withText(detail, "订单编号" + taken.get("vieOrderNo").getAsString()) != null);
        assertEquals("336.00元", ((TextView) details.findViewById(R.id.tv_incom)).getText().toString());
        assertEquals("待支付", ((TextView) details.findViewById(R.id.order_status)).getText().toString());
    }

    /** The pick-up and return checks of an owner's order (nothing in the app opens them): 上车检查 first with its photos, 下车检查 by a finger with its remark, a photo opened full by a finger. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void ownerSeesTheChecksPhotos() {
        JsonObject order = server.world().data().getAsJsonArray("users").get(2).getAsJsonObject()
                .getAsJsonObject("carOwner").getAsJsonArray("orders").get(0).getAsJsonObject();
        order.add("pickCarPictures", JsonParser.parseString("[\"files/pick-1.png\", \"files/pick-2.png\"]"));
        order.add("returnCarPictures", JsonParser.parseString("[\"files/return-1.png\"]"));
        order.addProperty("returnCarRemark", "后保险杠划痕");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MasterTackBackPicActivity.class).putExtra("order_no", "MO9001");
        MasterTackBackPicActivity checks = Robolectric.buildActivity(MasterTackBackPicActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) checks.getWindow().getDecorView();
        RecyclerView take = checks.getSupportFragmentManager().findFragmentByTag("index_take_car_check").getView().findViewById(R.id.recycler_view);
        until(() -> take.getChildCount() == 2 && take.getChildAt(1).findViewById(R.id.iv_home_banner_pic).getHeight() > 0);
        // both photos show whole on the phone; with no pick-up remark its label stays hidden
        assertTrue(whole(take.getChildAt(0)) && whole(take.getChildAt(1)) && withText(root, "备注") == null);
        touch(root, control(root, "下车检查"));
        idle();
        assertFalse(take.isShown());
        // One row of tabs above the photos, 上车检查 first, the shown line under the chosen tab.
        Rect takeTab = inWindow(checks.findViewById(R.id.tv_take)), backTab = inWindow(checks.findViewById(R.id.tv_return));
        assertTrue(takeTab.top == backTab.top && takeTab.right <= backTab.left);
        assertTrue(backTab.bottom <= inWindow(checks.findViewById(R.id.fl_content)).top);
        assertFalse(checks.findViewById(R.id.view_take).isShown());
        Rect backLine = inWindow(checks.findViewById(R.id.view_back));
        assertTrue(checks.findViewById(R.id.view_back).isShown() && backLine.top == backTab.bottom
                && backLine.left <= backTab.centerX() && backTab.centerX() < backLine.right);
        RecyclerView back = checks.getSupportFragmentManager().findFragmentByTag("index_return_car_check").getView().findViewById(R.id.recycler_view);
        until(() -> back.getChildCount() == 1 && withText(root, "后保险杠划痕") != null);
        assertTrue(withText(root, "备注") != null);
        touch(root, back.getChildAt(0).findViewById(R.id.iv_home_banner_pic));
        Intent photo = Screens.started(checks, PhotoLookActivity.class);
        assertEquals(0, photo.getIntExtra("image_list_index_param", -1));
        assertEquals(server.url() + "files/return-1.png", photo.getStringArrayListExtra("image_path_list_param").get(0));
        // opened, the photo shows its counter whole below it
        View count = withText(Screens.open(photo).getWindow().getDecorView(), "1/1");
        assertTrue(count != null && count.getHeight() > 0 && whole(count));
        touch(root, control(root, "上车检查"));
        assertTrue(take.isShown());
    }

    /** Whether the view shows whole, uncut by what holds it or by the window. */
    private static boolean whole(View view) {
        Rect shown = new Rect();
        return view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight();
    }

    /** Where the view stands in its window. */
    private static Rect inWindow(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** Taps 取车 on the first row of the tab of cars to pick up. */
    private static void takeCar(MasterOrderListActivity orders) {
        idle();
        RecyclerView waiting = page(orders, MasterOrderListActivity.STATUS_PENDING_PICKUP).findViewById(R.id.rvOrderList);
        waiting.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_take_car).performClick();
        idle();
    }

    /** The tab of that status, laid out as on a 1080x1920 screen. */
    private static View page(FragmentActivity orders, String status) {
        for (Fragment fragment : orders.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments() != null && status.equals(fragment.getArguments().getString("order_status_type"))) {
                View page = fragment.getView();
                page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                page.layout(0, 0, 1080, 1920);
                return page;
            }
        }
        throw new AssertionError("no tab " + status);
    }

    private static TextView note(MasterOrderListActivity orders, String status) {
        return page(orders, status).findViewById(R.id.tv_no_data_text);
    }
}
