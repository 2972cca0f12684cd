package com.zendalia.qhzc.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.gallelia.fszl.activity.BillActivity;
import cn.com.gallelia.fszl.activity.CancelOrderReasonActivity;
import cn.com.gallelia.fszl.activity.CostDetailActivity;
import cn.com.gallelia.fszl.activity.PreSettleActivity;
import cn.com.gallelia.fszl.activity.TripShareActivity;


import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.RentSubmitReq;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.testing.SignIn;
import com.zendalia.qhzc.ui.activity.AsynPayRihtNowActivity;
import com.zendalia.qhzc.ui.activity.AsynPayRihtNowReletActivity;
import com.zendalia.qhzc.ui.activity.CalendarReletActivity;
import com.zendalia.qhzc.ui.activity.ChangeOrderCalendarActivity;
import com.zendalia.qhzc.ui.activity.ChangeOrderConfirmedActivity;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.android.controller.ActivityController;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.ui.activity.OrderConfirmedReletActivity;
import com.zendalia.qhzc.view.calendar.CalendarPickerReletView;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import com.zendalia.qhzc.ui.activity.OrderCommentActivity;
import com.zendalia.qhzc.ui.activity.TakeCarParksActivity;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import qhzc.zendalia.com.model.ParkBean;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.ui.wallet.ArrearsPayActivity;
import com.zendalia.qhzc.ui.settle.ReturnCarSettleActivity;
import qhzc.zendalia.com.model.OrderPickCarReq;
import qhzc.zendalia.com.model.OrderReturnCarReq;
import qhzc.zendalia.com.model.RentCarReq;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import qhzc.zendalia.com.widget.MedalDialog;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Jobs 28-33 and 37 on a day rental: orders, details, cancel, change, extend, settle and pay, rate, debts. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Each job on a fresh world (a new stand-in on the same address), logged in. */
    @Before
    public void signIn() throws Exception {
        int port = Integer.parseInt(server.url().replaceAll(".*:(\\d+)/$", "$1"));
        server.stop();
        server = StubServer.start(port);
        SignIn.asVerifiedUser();
    }

    /** A day rental of car C001 at park P001, as the booking screens submit it (unpaid: S01). */
    static String booking() {
        RentSubmitReq req = new RentSubmitReq();
        req.carModel = "C001";
        req.carOutPointId = "P001";
        req.carInPointId = "P001";
        req.rentDay = "1";
        req.businessType = "0";
        req.orderManageType = "0";
        return Network.getBNApi().rentSubmit(new OutMessage<>(req)).toBlocking().single().model.orderNo;
    }

    /** Centre -> my orders -> the first running order's row -> the screen it opens. */
    static <T extends Activity> T fromMyOrders(Class<T> screen) {
        OrderListActivity list = Screens.fromCenter(R.id.rl_center_order, OrderListActivity.class);
        // the list loads by itself, 300 ms after it opens
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        Screens.idle();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_order)).getRefreshableView();
        int row = rows.getHeaderViewsCount();
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        return Screens.follow(list, screen);
    }

    /** Centre -> my orders -> the order's row -> its details. */
    static OrderDetailsMixActivity details(String orderNo) {
        OrderDetailsMixActivity details = fromMyOrders(OrderDetailsMixActivity.class);
        assertEquals(orderNo, details.getIntent().getStringExtra("orderinfoid"));
        return details;
    }

    /** The rows of a tab of my orders ("Order_PlayIn" running, "Order_complete" finished). */
    static ListView tab(OrderListActivity list, String type) {
        for (android.support.v4.app.Fragment page : list.getSupportFragmentManager().getFragments()) {
            if (page instanceof MyItineraryFragment && type.equals(page.getArguments().getString("Order_Status_Type"))) {
                return ((PullToRefreshListView) page.getView().findViewById(R.id.lv_order)).getRefreshableView();
            }
        }
        throw new AssertionError("no tab " + type);
    }

    /** Row {@code i} of a tab as the list shows it. */
    static View row(ListView rows, int i) {
        return rows.getAdapter().getView(rows.getHeaderViewsCount() + i, null, rows);
    }

    static String orderNoOf(ListView rows, int i) {
        return ((com.zendalia.qhzc.bean.OrderList.OrderListVOBean) rows.getAdapter().getItem(rows.getHeaderViewsCount() + i)).getOrderNo();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The order as the stand-in keeps it. */
    static JsonObject order(String orderNo) {
        for (JsonElement e : server.world().data().getAsJsonArray("orders")) {
            if (orderNo.equals(e.getAsJsonObject().get("orderNo").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no order " + orderNo);
    }

    /** Clicks row {@code position} of a recycler view that the screen filled. */
    static void clickRow(RecyclerView list, int position) {
        assertTrue("rows: " + list.getAdapter().getItemCount(), list.getAdapter().getItemCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Screens.idle();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void job31_cancelWithAReason() {
        String orderNo = booking();
        OrderDetailsMixActivity details = details(orderNo);
        details.findViewById(R.id.cancel_btn).performClick();
        CancelOrderReasonActivity cancel = Screens.follow(details, CancelOrderReasonActivity.class);
        ViewGroup screen = (ViewGroup) cancel.getWindow().getDecorView();
        Screens.touch(screen, Screens.control(screen, "其他原因"));
        Screens.idle();
        // "其他原因" needs a remark: refused, the order stays booked
        cancel.findViewById(R.id.btn_commit).performClick();
        Screens.idle();
        assertEquals("请输入取消说明", ShadowToast.getTextOfLatestToast());
        assertEquals("S01", order(orderNo).get("orderStatus").getAsString());
        // the remark's field below the reasons and above 提交, which a finger taps
        View remark = cancel.findViewById(R.id.et_input_content);
        assertTrue(remark.isShown() && remark.getTop() >= cancel.findViewById(R.id.rvCancelReason).getBottom());
        assertTrue(cancel.findViewById(R.id.btn_commit).getTop() >= remark.getBottom());
        ((EditText) remark).setText("航班取消");
        Screens.tap(cancel, R.id.btn_commit);
        Screens.idle();
        assertEquals("S06", order(orderNo).get("orderStatus").getAsString());
        assertEquals("99", order(orderNo).get("cancelReasonCode").getAsString());
        assertEquals("航班取消", order(orderNo).get("cancelReasonRemark").getAsString());
    }

    /** Rates the finished order O20240001 as FsImpl.orderComment opens the rating from its details. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void job33_rateMedalAndTripShare() throws Exception {
        Intent intent = new Intent().putExtra("orderNo", "O20240001").putExtra("cityId", "510100")
                .putExtra("businessType", "1").putExtra("isShowAchieve", true);
        OrderCommentActivity rate = Robolectric.buildActivity(OrderCommentActivity.class, intent).setup().get();
        Screens.idle();
        ViewGroup stars = rate.findViewById(R.id.ratingBar);
        stars.getChildAt(2).performClick();
        Screens.idle();
        // three stars without a label: refused
        rate.findViewById(R.id.btn_submit).performClick();
        Screens.idle();
        assertEquals("请选择至少一个标签", ShadowToast.getTextOfLatestToast());
        assertTrue(order("O20240001").get("comment").isJsonNull());
        clickRow(rate.findViewById(R.id.rvLabels), 1);
        ((EditText) rate.findViewById(R.id.et_comment_content)).setText("网点不好找");
        rate.findViewById(R.id.btn_submit).performClick();
        Screens.idle();
        JsonObject comment = order("O20240001").getAsJsonObject("comment");
        assertEquals("3", comment.get("star").getAsString());
        assertEquals("L32", comment.getAsJsonArray("detailList").get(0).getAsString());
        TripShareActivity share = Screens.follow(rate, TripShareActivity.class);
        assertEquals("分享行程领红包", share.getIntent().getStringExtra("title"));
        // shared by SMS: the red packet opens and the share earns the order's points once; its coupon is claimed
        ComponentName sms = new ComponentName("com.android.mms", "com.android.mms.Compose");
        IntentFilter smsto = new IntentFilter(Intent.ACTION_SENDTO);
        smsto.addCategory(Intent.CATEGORY_DEFAULT);
        smsto.addDataScheme("smsto");
        shadowOf(share.getPackageManager()).addActivityIfNotPresent(sms);
        shadowOf(share.getPackageManager()).addIntentFilterForActivity(sms, smsto);
        shadowOf(share.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int points = server.world().user().get("integral").getAsInt();
        share.findViewById(R.id.btn_share).performClick();
        Screens.idle();
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        RecyclerView.ViewHolder item = menu.getAdapter().createViewHolder(menu, menu.getAdapter().getItemViewType(4));
        menu.getAdapter().bindViewHolder(item, 4);
        item.itemView.findViewById(R.id.ll_share_item).performClick();
        Screens.idle();
        assertEquals(points + 5, server.world().user().get("integral").getAsInt());
        Dialog packet = ShadowDialog.getLatestDialog();
        packet.findViewById(R.id.bn_redpacket).performClick();
        Screens.idle();
        TextView money = packet.findViewById(R.id.tv_redpacket_money);
        assertEquals("¥ 10.00元", money.getText().toString());
        // its close, the one way out of the packet, ends the share
        TextView close = packet.findViewById(R.id.iv_red_finish);
        assertEquals("关闭", close.getText().toString());
        close.performClick();
        assertTrue(share.isFinishing());
        // opened again, the share page's own close picture, tapped, ends it too
        TripShareActivity shareAgain = Screens.open(share.getIntent());
        Screens.tap(shareAgain, R.id.ib_close);
        assertTrue(shareAgain.isFinishing());
        // the medal of the first rating is shown once the rating is in
        OrderCommentActivity again = Robolectric.buildActivity(OrderCommentActivity.class, intent).setup().get();
        Screens.idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MedalDialog);
    }

    /** A time-share rental of car C001, picked up and returned at P001 and not paid: a debt. */
    static String debt() {
        RentCarReq rent = new RentCarReq();
        rent.setCarNo("C001");
        String orderNo = Network.getBNApi().rentCar(new OutMessage<>(rent)).toBlocking().single().model.getOrderNo();
        OrderPickCarReq pick = new OrderPickCarReq();
        pick.setOrderNo(orderNo);
        Network.getBNApi().orderPickCar(new OutMessage<>(pick)).toBlocking().single();
        OrderReturnCarReq back = new OrderReturnCarReq();
        back.setOrderNo(orderNo);
        back.setLat(30.5735);
        back.setLon(104.0672);
        Network.getWithOutRetryApi().returnCar(new OutMessage<>(back)).toBlocking().single();
        return orderNo;
    }

    static String texts(View v) {
        if (v instanceof TextView) {
            return "[" + ((TextView) v).getText() + (v.isShown() ? "" : " hidden") + "]";
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** Taps the row showing {@code text} (the nearest clickable parent of the text). */
    static void tap(View root, String text) {
        View view = Screens.withText(root, text);
        assertTrue("no " + text + " in " + texts(root), view != null);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        Screens.idle();
    }

    /** Pays a settled trip's debt from my orders: its row opens the fee details, whose 立即充值 pays: Alipay (the stand-in answers unpaid), a balance that falls short (refused), then the balance. */
    @Test
    public void job37_payOutstandingDebt() {
        String orderNo = debt();
        // settled, not paid
        order(orderNo).addProperty("settleStatus", "1");
        double due = Double.parseDouble(order(orderNo).get("orderAmount").getAsString());
        CostDetailActivity costs = fromMyOrders(CostDetailActivity.class);
        assertEquals(orderNo, costs.getIntent().getStringExtra("orderNo"));
        // 计费方式 unfolds the billing method; 费用有疑问 opens the cost statement page
        Screens.control(costs.getWindow().getDecorView(), "计费方式").performClick();
        assertEquals(View.VISIBLE, costs.findViewById(R.id.cl_billing_method).getVisibility());
        Screens.control(costs.getWindow().getDecorView(), "费用有疑问").performClick();
        assertTrue(Screens.started(costs, WebviewActivity.class).getStringExtra(Constans.X).contains("costStatement"));
        costs.findViewById(R.id.btn_go_charge).performClick();
        ArrearsPayActivity pay = Screens.follow(costs, ArrearsPayActivity.class);
        assertEquals(due, pay.getIntent().getDoubleExtra("intent_key_charge_money", 0), 0.001);
        assertEquals(1, ((java.util.List<?>) pay.getIntent().getSerializableExtra("debtDetailList")).size());
        View root = pay.getWindow().getDecorView();
        tap(root, "支付宝");
        pay.findViewById(R.id.btn_arrears_pay).performClick();
        Screens.idle();
        assertEquals("4", order(orderNo).get("orderStatus").getAsString());
        // the balance was spent meanwhile and no longer covers the debt: refused, nothing is taken
        server.world().user().addProperty("topUpBalance", "0.00");
        tap(root, "余额支付");
        pay.findViewById(R.id.btn_arrears_pay).performClick();
        Screens.idle();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals("4", order(orderNo).get("orderStatus").getAsString());
        assertEquals(0.0, server.world().user().get("topUpBalance").getAsDouble(), 0.001);
        server.world().user().addProperty("topUpBalance", "200.00");
        pay.findViewById(R.id.btn_arrears_pay).performClick();
        Screens.idle();
        assertEquals("5", order(orderNo).get("orderStatus").getAsString());
        assertEquals(200.0 - due, server.world().user().get("topUpBalance").getAsDouble(), 0.001);
        // the fee details now show the debt as paid
        CostDetailActivity paid = Robolectric.buildActivity(CostDetailActivity.class, costs.getIntent()).setup().get();
        Screens.until(() -> String.format("%s元", app.util.NumberFormatUtils.formatAtMostSixDecimals(due))
                .equals(((TextView) paid.findViewById(R.id.tv_paid_amount)).getText().toString()));
    }

    /** A trip with a refund and a debt: back from paying the debt, the fee details reload and list the refund once. */
    @Test
    public void refundRowsShowOnceAfterTheDebtIsPaid() {
        String orderNo = debt();
        order(orderNo).addProperty("settleStatus", "1");
        JsonObject refund = new JsonObject();
        refund.addProperty("refundTime", "2024-05-01 10:00:00");
        refund.addProperty("refundDesc", "退款申请");
        refund.addProperty("refundAmount", 5);
        JsonArray refunds = new JsonArray();
        refunds.add(refund);
        order(orderNo).add("refundDetails", refunds);
        CostDetailActivity costs = fromMyOrders(CostDetailActivity.class);
        ViewGroup rows = costs.findViewById(R.id.cl_refund_amount);
        Screens.until(() -> rows.getChildCount() > 0);
        int shown = rows.getChildCount();
        costs.findViewById(R.id.btn_go_charge).performClick();
        shadowOf(costs).receiveResult(shadowOf(costs).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Screens.until(() -> costs.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE);
        assertEquals(shown, rows.getChildCount());
    }

    /** The settlement of the paid order O20240001, as the order details' 订单结算 opens it. */
    @Test
    public void settlementOfAPaidOrder() {
        ReturnCarSettleActivity settle = Robolectric.buildActivity(ReturnCarSettleActivity.class,
                new Intent().putExtra(ReturnCarSettleActivity.EXTRA_ORDER_NO, "O20240001")).setup().get();
        ViewGroup rows = settle.findViewById(R.id.ll_tables);
        Screens.until(() -> rows.getChildCount() > 0);
        // one row, the rent, paid in full: settled, nothing due
        assertEquals(1, rows.getChildCount());
        assertEquals("租车费用", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        View root = settle.getWindow().getDecorView();
        assertTrue(Screens.withText(root, "已结算") != null);
        assertTrue(Screens.withText(root, "￥0.00") != null);
    }

    /** Pays a booking from its details: Alipay (the stand-in answers unpaid: refused), then the balance; the order's details open again. */
    @Test
    public void job28_payTheBill() throws Exception {
        String orderNo = booking();
        double due = Double.parseDouble(order(orderNo).get("orderAmount").getAsString());
        OrderDetailsMixActivity details = details(orderNo);
        details.findViewById(R.id.pay_btn).performClick();
        AsynPayRihtNowActivity pay = Screens.follow(details, AsynPayRihtNowActivity.class);
        // the half hour left to pay counts down in minutes and seconds
        String left = ((TextView) pay.findViewById(R.id.tv_pay_explain)).getText().toString();
        assertTrue(left, left.matches("请在00:(29:[0-5]\\d|30:00)内完成支付.*"));
        View root = pay.getWindow().getDecorView();
        tap(root, "支付宝");
        Screens.control(root, "立即支付").performClick();
        Screens.idle();
        assertEquals("S01", order(orderNo).get("orderStatus").getAsString());
        tap(root, "余额支付");
        Screens.control(root, "立即支付").performClick();
        Screens.idle();
        assertEquals("S03", order(orderNo).get("orderStatus").getAsString());
        assertEquals(200.0 - due, server.world().user().get("topUpBalance").getAsDouble(), 0.001);
        // paid: back to the home (one instance, singleTask), which opens the order's details
        Intent back = Screens.started(pay, HomeActivity.class);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, pay.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        Screens.idle();
        home.newIntent(back);
        Intent opened = Screens.started(home.get(), OrderDetailsMixActivity.class);
        assertEquals(orderNo, opened.getStringExtra("orderinfoid"));
    }

    /** Extends a running day rental by two days (336.00) from its details; the extension, left unpaid at the cashier, is paid from the details, and only then the return moves. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void job29_extendARunningRental() throws Exception {
        String orderNo = booking();
        server.world().markPaid(orderNo);
        OrderPickCarReq pick = new OrderPickCarReq();
        pick.setOrderNo(orderNo);
        Network.getBNApi().orderPickCar(new OutMessage<>(pick)).toBlocking().single();
        String oldReturn = order(orderNo).get("carInDateTimeOrder").getAsString();
        OrderDetailsMixActivity details = details(orderNo);
        details.findViewById(R.id.relet_btn).performClick();
        CalendarReletActivity calendar = Screens.follow(details, CalendarReletActivity.class);
        // no later return chosen: refused
        calendar.findViewById(R.id.bn_sure).performClick();
        Screens.idle();
        assertTrue(Screens.dialogShows("续租至少4小时！"));
        Screens.answer("确定");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        java.util.Date twoMore = new java.util.Date(day.parse(oldReturn.substring(0, 10)).getTime() + 2 * 86400000L);
        ((CalendarPickerReletView) calendar.findViewById(R.id.calendar_view)).performDateTap(twoMore);
        Screens.idle();
        // a finger on the return time row opens the return time's wheel; closed, the day stays; 确定 by finger
        Screens.tap(calendar, R.id.ll_back_car_time_bg);
        assertTrue(Screens.dialogShows("还车时间"));
        ShadowDialog.getLatestDialog().dismiss();
        Screens.tap(calendar, R.id.bn_sure);
        OrderConfirmedReletActivity confirm = Screens.follow(calendar, OrderConfirmedReletActivity.class);
        // a finger on the return store row shows the return city's parks; then 去支付 at the bottom
        Screens.tap(confirm, R.id.ll_back_car_store);
        Intent returnParks = shadowOf(confirm).getNextStartedActivity();
        assertEquals(com.zendalia.qhzc.ui.activity.LookParksActivity.class.getName(), returnParks.getComponent().getClassName());
        assertEquals("成都", ((qhzc.zendalia.com.bean.OpenedCityBean) returnParks.getParcelableExtra("current_city")).getCityName());
        Screens.tap(confirm, R.id.go_to_pay);
        AsynPayRihtNowReletActivity pay = Screens.follow(confirm, AsynPayRihtNowReletActivity.class);
        String due = order(orderNo).get("reletDue").getAsString();
        assertEquals("336.00", due);
        // its 续保 row, tapped by a finger, opens the renewal insurance page
        Screens.tap(pay, R.id.tv_reinurse);
        assertEquals("续保", text(pay.getWindow().getDecorView(), R.id.tv_reinurse));
        assertTrue(Screens.started(pay, WebviewActivity.class).getStringExtra(Constans.X).contains("#/reinsure"));
        // the cashier left unpaid: the order keeps its return date, and its details ask for the extension
        payAtTheCashier(pay, due);
        assertEquals(oldReturn, order(orderNo).get("carInDateTimeOrder").getAsString());
        OrderDetailsMixActivity owing = details(orderNo);
        assertEquals("立即支付", text(owing.getWindow().getDecorView(), R.id.need_pay_text));
        assertEquals("¥" + due, text(owing.getWindow().getDecorView(), R.id.status_total_price));
        // paid from the details: the cashier charges what is due, then the return date moves
        Screens.tap(owing, R.id.pay_relet_btn);
        payAtTheCashier(Screens.follow(owing, AsynPayRihtNowReletActivity.class), due);
        server.world().markPaid(orderNo);
        assertTrue(!order(orderNo).has("reletDue"));
        assertEquals(day.format(twoMore), order(orderNo).get("carInDateTimeOrder").getAsString().substring(0, 10));
        // the calendar's back arrow (not the hidden loading page's), tapped, leaves it
        View back = ((View) calendar.findViewById(R.id.bn_sure).getParent()).findViewById(R.id.head_back);
        assertTrue(back.isShown() && back.getHeight() > 0);
        Screens.touch((ViewGroup) calendar.getWindow().getDecorView(), back);
        assertTrue(calendar.isFinishing());
    }

    /** Pays on the extension's pay page at the 招商银行 cashier, which opens for the amount due. */
    static void payAtTheCashier(AsynPayRihtNowReletActivity pay, String due) {
        tap(pay.getWindow().getDecorView(), "招商银行一网通");
        Screens.tap(pay, R.id.bn_pay_now);
        Screens.idle();
        Intent cashier = Screens.started(pay, WebviewActivity.class);
        Map<?, ?> post = (Map<?, ?>) cashier.getSerializableExtra(WebviewActivity.POST_PARAMS_EXTRA);
        assertTrue(String.valueOf(post.get("jsonRequestData")).endsWith("&amount=" + due));
    }

    /** Changes a paid booking (tomorrow, one day at P001) to three days from P002, from its details. */
    @Test
    public void job30_changeABookedOrder() throws Exception {
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        long tomorrow = day.parse(day.format(new java.util.Date())).getTime() + 86400000L;
        RentSubmitReq req = new RentSubmitReq();
        req.carModel = "C001";
        req.carOutPointId = "P001";
        req.carInPointId = "P001";
        req.rentDay = "1";
        req.businessType = "0";
        req.orderManageType = "0";
        req.carOutDateTimeOrder = time.format(new java.util.Date(tomorrow + 10 * 3600000L));
        req.carInDateTimeOrder = time.format(new java.util.Date(tomorrow + 34 * 3600000L));
        // booked with the 20-yuan coupon CP001 (a CX coupon: its kind as fee code, itself by its id): 148.00 paid
        RentSubmitReq.ReduceCode coupon = new RentSubmitReq.ReduceCode();
        coupon.feeCode = "O1906";
        coupon.amount = 20;
        coupon.recordID = "CP001";
        req.reduceCodeList = java.util.Collections.singletonList(coupon);
        String orderNo = Network.getBNApi().rentSubmit(new OutMessage<>(req)).toBlocking().single().model.orderNo;
        server.world().markPaid(orderNo);
        OrderDetailsMixActivity details = details(orderNo);
        details.findViewById(R.id.modify_order_btn).performClick();
        ChangeOrderConfirmedActivity change = Screens.follow(details, ChangeOrderConfirmedActivity.class);
        View form = change.getWindow().getDecorView();
        // unchanged, the booking keeps its coupon and owes nothing
        assertTrue(((TextView) change.findViewById(R.id.tv_paytext)).getText().toString().startsWith("修改后应支付下单预付款0.00元 (您已支付148.00元)"));
        // first the pick-up park: 春熙路站 (P002), picked on the parks map (P001 has no other free self-run car)
        Screens.control(form, "取车门店 ").performClick();
        ShadowActivity.IntentForResult parks = shadowOf(change).getNextStartedActivityForResult();
        TakeCarParksActivity pick = Robolectric.buildActivity(TakeCarParksActivity.class, parks.intent).setup().get();
        AMap map = ((MapView) pick.findViewById(R.id.mapView)).getMap();
        Screens.until(() -> Screens.parkOnMap(map, "春熙路站"));
        for (Marker marker : map.getMapScreenMarkers()) {
            if (marker.getObject() instanceof ParkBean && "P002".equals(((ParkBean) marker.getObject()).getParkNo())) {
                map.performMarkerClick(marker);
            }
        }
        pick.findViewById(R.id.btn_set_park).performClick();
        shadowOf(change).receiveResult(parks.intent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        Screens.idle();
        Screens.control(form, "用车时间 ").performClick();
        ShadowActivity.IntentForResult asked = shadowOf(change).getNextStartedActivityForResult();
        ChangeOrderCalendarActivity calendar = Robolectric.buildActivity(ChangeOrderCalendarActivity.class, asked.intent).setup().get();
        CalendarPickerReletView days = calendar.findViewById(R.id.calendar_view);
        days.performDateTap(new java.util.Date(tomorrow));
        // only the pick-up day chosen: refused
        calendar.findViewById(R.id.bn_sure).performClick();
        assertEquals("请选择还车日期", ShadowToast.getTextOfLatestToast());
        days.performDateTap(new java.util.Date(tomorrow + 3 * 86400000L));
        calendar.findViewById(R.id.bn_sure).performClick();
        Screens.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog cars = (AlertDialog) ShadowDialog.getLatestDialog();
        cars.getListView().performItemClick(cars.getListView().getAdapter().getView(0, null, null), 0, 0);
        Screens.idle();
        shadowOf(change).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
        Screens.idle();
        Screens.control(form, "确认修改").performClick();
        Screens.idle();
        JsonObject order = order(orderNo);
        assertEquals("P002", order.get("carOutPointNo").getAsString());
        // the car at the new park (C003) is booked and the one at the old park freed
        assertEquals("C003", order.get("carNo").getAsString());
        assertEquals("free", server.world().data().getAsJsonArray("cars").get(0).getAsJsonObject().get("status").getAsString());
        assertEquals(3, order.get("rentDay").getAsInt());
        assertEquals(day.format(new java.util.Date(tomorrow + 3 * 86400000L)), order.get("carInDateTimeOrder").getAsString().substring(0, 10));
        assertEquals(1, order.get("changes").getAsInt());
    }

    /** Settles a returned time-share rental from my orders (its row opens the settlement), with coupon CP002 picked on the H5 coupon page: it lowers the bill, here to nothing. */
    /** The change screen of a booking whose store has no other free self-run car: 选择车型 finds none and leaves no spinner over the screen. */
    @Test
    public void changeFindsNoOtherCar() {
        String orderNo = booking();
        server.world().markPaid(orderNo);
        OrderDetailsMixActivity details = details(orderNo);
        details.findViewById(R.id.modify_order_btn).performClick();
        ChangeOrderConfirmedActivity change = Screens.follow(details, ChangeOrderConfirmedActivity.class);
        change.findViewById(R.id.rl_select_car).performClick();
        Screens.idle();
        assertEquals(null, shadowOf(change).getNextStartedActivity());
        assertTrue(!app.util.LoadingDialog.isLoadingShowing());
    }

    @Test
    public void job28_settleWithACoupon() throws Exception {
        String orderNo = debt();
        PreSettleActivity settle = fromMyOrders(PreSettleActivity.class);
        assertEquals(orderNo, settle.getIntent().getStringExtra("orderNo"));
        TextView fee = settle.findViewById(R.id.tv_order_fee);
        String before = fee.getText().toString();
        settle.findViewById(R.id.cl_discount).performClick();
        WebviewActivity coupons = Screens.follow(settle, WebviewActivity.class);
        assertTrue(coupons.getIntent().getStringExtra(Constans.X).contains("selectCoupon.html?"));
        // the page's bridge call once the user picks CP002
        WebView page = Screens.webView(coupons);
        Object bridge = shadowOf(page).getJavascriptInterface("NativeBridge");
        java.lang.reflect.Method call = bridge.getClass().getMethod("callHandler", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, "selectCoupon", "{\"couponId\": \"CP002\"}", "");
        Screens.idle();
        assertTrue(coupons.isFinishing());
        assertTrue(before + " -> " + fee.getText(), !before.equals(fee.getText().toString()));
        Screens.control(settle.getWindow().getDecorView(), "折扣规则").performClick();
        assertTrue(Screens.started(settle, WebviewActivity.class).getStringExtra(Constans.X).contains("saleRules"));
        settle.findViewById(R.id.btn_settle).performClick();
        Screens.idle();
        JsonObject order = order(orderNo);
        assertEquals("CP002", order.get("couponId").getAsString());
        assertEquals("5", order.get("orderStatus").getAsString());
        assertEquals(200.0, server.world().user().get("topUpBalance").getAsDouble(), 0.001);
        // the bill opens two seconds after the settlement's answer, with nothing left to pay
        Screens.until(java.time.Duration.ofSeconds(1), () -> shadowOf(settle).peekNextStartedActivity() != null);
        BillActivity bill = Screens.follow(settle, BillActivity.class);
        assertEquals("¥ 0", ((TextView) bill.findViewById(R.id.tv_order_fee)).getText().toString());
        bill.findViewById(R.id.btn_pay).performClick();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    /** My orders: the user's order is listed on open; pulling for more past the only order is answered with no more data, the list stays; the 定制预约 tab lists the user's charter order; then the order's details. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void job32_myOrdersAndDetails() throws Exception {
        String orderNo = booking();
        JsonObject charter = new JsonObject(); // as the stand-in keeps a published charter (customMadePublish)
        charter.addProperty("umNo", server.world().user().get("umNo").getAsString());
        charter.addProperty("customMadeNo", "CM1000");
        charter.addProperty("customMadeStaText", "待报价");
        server.world().data().add("customOrders", new JsonArray());
        server.world().data().getAsJsonArray("customOrders").add(charter);
        OrderListActivity list = Screens.fromCenter(R.id.rl_center_order, OrderListActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        Screens.idle();
        PullToRefreshListView rows = list.findViewById(R.id.lv_order);
        int count = rows.getRefreshableView().getAdapter().getCount();
        // the user's order is listed as the list opens
        assertTrue("rows: " + count, count > rows.getRefreshableView().getHeaderViewsCount() + rows.getRefreshableView().getFooterViewsCount());
        java.lang.reflect.Field pull = com.handmark.pulltorefresh.library.PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        pull.setAccessible(true);
        ((com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2) pull.get(rows)).onPullUpToRefresh(rows);
        Screens.idle();
        assertEquals("没有数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(count, rows.getRefreshableView().getAdapter().getCount());
        // a finger on the third tab, under the title bar
        TabLayout tabs = list.findViewById(R.id.tab_order);
        assertTrue(list.findViewById(R.id.title_order).getBottom() <= tabs.getTop());
        Screens.touch((ViewGroup) list.getWindow().getDecorView(), ((ViewGroup) tabs.getChildAt(0)).getChildAt(2));
        assertEquals(2, tabs.getSelectedTabPosition());
        ListView charters = null;
        for (Fragment page : list.getSupportFragmentManager().getFragments()) {
            if (page instanceof CustomizedOrderFragment) {
                charters = ((PullToRefreshListView) page.getView().findViewById(R.id.lv_order)).getRefreshableView();
            }
        }
        View charterRow = charters.getAdapter().getView(charters.getHeaderViewsCount(), null, charters);
        assertEquals("待报价", ((TextView) charterRow.findViewById(R.id.order_status)).getText().toString());
        // each tab lists its own orders: the running booking, with its state and where it may be returned; the finished trip
        ListView running = tab(list, "Order_PlayIn");
        ListView finished = tab(list, "Order_complete");
        assertEquals(1, running.getAdapter().getCount() - running.getHeaderViewsCount() - running.getFooterViewsCount());
        assertEquals(orderNo, orderNoOf(running, 0));
        assertEquals("待支付", text(row(running, 0), R.id.order_status));
        assertEquals(order(orderNo).get("carOutDateTimeOrder").getAsString(), text(row(running, 0), R.id.order_number));
        assertEquals("天府三街站", text(row(running, 0), R.id.take_car_store));
        assertEquals("可还至成都有剩余车位的任意网点", text(row(running, 0), R.id.back_car_store));
        assertEquals(1, finished.getAdapter().getCount() - finished.getHeaderViewsCount() - finished.getFooterViewsCount());
        assertEquals("O20240001", orderNoOf(finished, 0));
        assertEquals("已还车", text(row(finished, 0), R.id.order_status));
        OrderDetailsMixActivity details = details(orderNo);
        assertEquals("待支付", ((TextView) details.findViewById(R.id.order_status)).getText().toString());
        // the time left to pay as the pay screen counts it down
        String left = ((TextView) details.findViewById(R.id.pre_auth_text)).getText().toString();
        assertTrue(left, left.matches("请在00:(29:[0-5]\\d|30:00)内完成支付.*"));
        // unpaid: it may be cancelled or paid, not yet changed or picked up
        assertTrue(details.findViewById(R.id.cancel_btn).isShown() && details.findViewById(R.id.pay_btn).isShown());
        assertTrue(!details.findViewById(R.id.modify_order_btn).isShown() && !details.findViewById(R.id.take_car).isShown());
        // nor the older screen's deposit, support and no-deposit buttons, nor a finished order's rating and fee queries
        for (String word : new String[]{"支付押金", "支付预授权", "免押租车", "联系客服", "查看评价", "费用疑问"}) {
            assertTrue(word, Screens.withText(details.getWindow().getDecorView(), word) == null);
        }
        assertTrue(!details.findViewById(R.id.return_pay).isShown());
        // the title bar's picture, tapped by a finger, opens 帮助中心
        Screens.tap(details, R.id.title_bar_right_pic);
        assertTrue(Screens.started(details, WebviewActivity.class).getStringExtra(Constans.htmlUrlKey).contains("helpCenter"));
        // paid, picked up and returned with nothing extra: listed as finished; its details offer no cancel, change, pick-up or payment, and owe nothing
        server.world().markPaid(orderNo);
        OrderPickCarReq pick = new OrderPickCarReq();
        pick.setOrderNo(orderNo);
        Network.getBNApi().orderPickCar(new OutMessage<>(pick)).toBlocking().single();
        com.zendalia.qhzc.model.ReturnCarAutoReq back = new com.zendalia.qhzc.model.ReturnCarAutoReq();
        back.orderNo = orderNo;
        Network.getBNApi().returnCarAuto(new OutMessage<>(back)).toBlocking().single();
        list = Screens.fromCenter(R.id.rl_center_order, OrderListActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        Screens.idle();
        finished = tab(list, "Order_complete");
        assertEquals(orderNo, orderNoOf(finished, 0));
        assertEquals("天府三街站", text(row(finished, 0), R.id.back_car_store));
        finished.performItemClick(row(finished, 0), finished.getHeaderViewsCount(), 0);
        OrderDetailsMixActivity returned = Screens.follow(list, OrderDetailsMixActivity.class);
        assertEquals("已还车", text(returned.getWindow().getDecorView(), R.id.order_status));
        for (int button : new int[]{R.id.cancel_btn, R.id.modify_order_btn, R.id.take_car, R.id.pay_btn, R.id.pay_detAmount}) {
            assertTrue(!returned.findViewById(button).isShown());
        }
        assertTrue(returned.findViewById(R.id.evaluation_btn).isShown());
        // not rated yet: nothing to look at; a question on the fees opens the cost statement of the order
        assertTrue(Screens.withText(returned.getWindow().getDecorView(), "查看评价") == null);
        Screens.control(returned.getWindow().getDecorView(), "费用疑问").performClick();
        Intent doubt = Screens.started(returned, WebviewActivity.class);
        String statement = doubt.getStringExtra(Constans.htmlUrlKey);
        assertTrue(statement, statement.contains("costStatement/index.html?") && statement.contains("orderNo=" + orderNo));
    }
}
