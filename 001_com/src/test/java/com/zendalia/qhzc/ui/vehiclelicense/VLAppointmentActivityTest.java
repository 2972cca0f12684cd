package com.zendalia.qhzc.ui.vehiclelicense;

import static com.zendalia.qhzc.testing.Screens.control;
import static com.zendalia.qhzc.testing.Screens.follow;
import static com.zendalia.qhzc.testing.Screens.fromCenter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.testing.SignIn;
import com.zendalia.qhzc.ui.activity.IllegalDetailActivity;
import com.zendalia.qhzc.ui.activity.IllegalListActivity;
import com.zendalia.qhzc.ui.wallet.DrivingLisenseDeptActivity;
import com.zendalia.qhzc.ui.wallet.WalletActivity;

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

import java.time.Duration;
import java.util.ArrayList;

import qhzc.zendalia.com.widget.PayChannelsView;

import stubserver.StubServer;

/** Job 40: book the car's licence to handle a violation, from the violation's details; the wallet then holds its deposit. */
@RunWith(RobolectricTestRunner.class)
public class VLAppointmentActivityTest {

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
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void licenceIsBookedByMail() {
        IllegalListActivity list = fromCenter(R.id.rl_center_invoication, IllegalListActivity.class);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView();
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        IllegalDetailActivity detail = follow(list, IllegalDetailActivity.class);
        detail.findViewById(R.id.btn_vehicle_license).performClick();
        VLAppointmentActivity booking = follow(detail, VLAppointmentActivity.class);
        assertEquals("张三", ((TextView) booking.findViewById(R.id.tv_appointmenter_name)).getText().toString());

        // Without a time the booking is refused; the first offered time is then picked.
        booking.findViewById(R.id.btn_commit).performClick();
        assertEquals("请先选择预计取证时间", ShadowToast.getTextOfLatestToast());
        TextView time = booking.findViewById(R.id.tv_take_time);
        assertTrue("请选择取证时间".contentEquals(time.getHint()) && time.isShown() && time.getHeight() > 0);

        // By mail the user types the recipient and picks the region; the detail address is checked last.
        View form = booking.getWindow().getDecorView();
        control(form, "邮寄").performClick();
        time.performClick();
        Screens.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        ((EditText) booking.findViewById(R.id.tv_addressee_name)).setText("李四");
        ((EditText) booking.findViewById(R.id.tv_addressee_phone)).setText("13900139000");
        booking.findViewById(R.id.tv_addressee_address).performClick();
        Screens.clickInDialog("确定");
        control(form, "提交").performClick();
        assertEquals("请先填写详细地址", ShadowToast.getTextOfLatestToast());
        // In person the mailing block hides and no time is chosen yet; back to mail, its time stays.
        control(form, "到店自取").performClick();
        assertEquals(View.GONE, booking.findViewById(R.id.cl_mailling_info).getVisibility());
        assertEquals("", time.getText().toString());
        control(form, "邮寄").performClick();
        String picked = time.getText().toString();
        assertTrue(picked, picked.endsWith("09:00") || picked.endsWith("10:00") || picked.endsWith("14:00"));
        ((EditText) booking.findViewById(R.id.tv_addressee_detail_address)).setText("天府大道100号");
        String region = ((TextView) booking.findViewById(R.id.tv_addressee_address)).getText().toString();

        // Booked: the licence deposit is asked next.
        booking.findViewById(R.id.btn_commit).performClick();
        VLDepositPayActivity pay = follow(booking, VLDepositPayActivity.class);
        JsonObject saved = server.world().data().getAsJsonArray("licenseBookings").get(0).getAsJsonObject();
        assertEquals("V001", saved.get("illegalNo").getAsString());
        assertEquals("1", saved.get("takeChannel").getAsString());
        assertEquals(saved.get("licenseNo").getAsString(), pay.getIntent().getStringExtra("licenseNo"));

        // The deposit is paid by Alipay; once the provider confirms it, the booking is sent in.
        assertTrue(((PayChannelsView) pay.findViewById(R.id.payChannelsView)).trySelectAli());
        PayTask.answerNextWith("9000");
        // 立即支付 below the channels and the amount, tapped by a finger
        assertTrue(pay.findViewById(R.id.btn_pay).getTop() >= pay.findViewById(R.id.tv_pay_money).getBottom());
        Screens.tap(pay, R.id.btn_pay);
        Screens.idle();
        JsonArray payments = server.world().data().getAsJsonArray("recharges");
        JsonObject payment = payments.get(payments.size() - 1).getAsJsonObject();
        assertEquals("200.00", payment.get("txAmount").getAsString());
        server.world().markPaid(payment.get("orderNo").getAsString());
        // the payment is asked again 1.5 s after each unpaid answer
        Screens.until(Duration.ofMillis(500), pay::isFinishing);
        shadowOf(booking).receiveResult(shadowOf(booking).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        follow(booking, VLAppointmentSuccessActivity.class);
        assertTrue(saved.has("submitted"));
        assertEquals("O20240001", saved.get("orderNo").getAsString());
        // The violation's details opened again read 查看预约信息, and a finger on it opens that booking.
        IllegalListActivity listAgain = fromCenter(R.id.rl_center_invoication, IllegalListActivity.class);
        ListView rowsAgain = ((PullToRefreshListView) listAgain.findViewById(R.id.listView)).getRefreshableView();
        rowsAgain.performItemClick(null, rowsAgain.getHeaderViewsCount(), 0);
        IllegalDetailActivity detailAgain = follow(listAgain, IllegalDetailActivity.class);
        assertEquals("查看预约信息", ((TextView) detailAgain.findViewById(R.id.btn_vehicle_license)).getText().toString());
        Screens.tap(detailAgain, R.id.btn_vehicle_license);
        assertEquals(saved.get("licenseNo").getAsString(),
                follow(detailAgain, VLAppointingActivity.class).getIntent().getStringExtra("licenseNo"));
        // Its page shows the recipient, region, phone and address typed, and no courier block yet.
        VLAppointingActivity appointing = Robolectric.buildActivity(VLAppointingActivity.class,
                new Intent().putExtra("licenseNo", saved.get("licenseNo").getAsString())).setup().get();
        View page = appointing.getWindow().getDecorView();
        Screens.until(() -> Screens.withText(page, "李四") != null);
        for (String shown : new String[]{region, "139 0013 9000", "天府大道100号"}) {
            assertTrue(shown, Screens.withText(page, shown) != null);
        }
        assertTrue(Screens.withText(page, "快递公司") == null);
        // its two tabs show their words, 领取信息 (the page shown) chosen
        assertTrue(control(page, "领取信息").isSelected() && !control(page, "归还信息").isSelected());
        // 归还信息 opens; the licence not yet taken, it has nothing to send.
        Screens.tap(appointing, R.id.tv_return_license_info);
        assertTrue(control(page, "归还信息").isSelected() && Screens.withText(page, "提交") == null);
        // Once the licence is handed over (the stand-in has no counter for it), the return form asks the way, mail first.
        saved.addProperty("status", "1");
        VLAppointingActivity taken = Robolectric.buildActivity(VLAppointingActivity.class,
                new Intent().putExtra("licenseNo", saved.get("licenseNo").getAsString())).setup().get();
        View returning = taken.getWindow().getDecorView();
        Screens.until(() -> Screens.withText(returning, "预约归还行驶证") != null);
        Screens.tap(taken, R.id.tv_return_license_info);
        assertTrue(taken.findViewById(R.id.et_deliver_order_no).isShown() && control(returning, "提交").isShown());
        control(returning, "到店自还").performClick();
        assertTrue(taken.findViewById(R.id.tv_return_self_time).isShown() && !taken.findViewById(R.id.et_deliver_order_no).isShown());
        // The same booking open on a second page, where it goes back by mail.
        VLAppointingActivity mailed = Robolectric.buildActivity(VLAppointingActivity.class,
                new Intent().putExtra("licenseNo", saved.get("licenseNo").getAsString())).setup().get();
        Screens.until(() -> Screens.withText(mailed.getWindow().getDecorView(), "预约归还行驶证") != null);
        Screens.tap(mailed, R.id.tv_return_license_info);

        // 到店自还 sends the offered time picked; the page then shows the way and that time, and no 提交.
        Screens.tap(taken, R.id.tv_return_self_time);
        Screens.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        String returnTime = ((TextView) taken.findViewById(R.id.tv_return_self_time)).getText().toString();
        Screens.tap(taken, R.id.btn_commit);
        Screens.idle();
        assertEquals("0", saved.get("returnChannel").getAsString());
        assertTrue(returnTime, saved.get("expectReturnTimeStr").getAsString().startsWith(returnTime) && !returnTime.isEmpty());
        assertTrue(Screens.withText(returning, "自还") != null && Screens.withText(returning, returnTime) != null
                && Screens.withText(returning, "提交") == null);

        // By mail with the courier and its number but no waybill picture, which the user confirms.
        ((EditText) mailed.findViewById(R.id.et_deliver_company)).setText("顺丰速运");
        ((EditText) mailed.findViewById(R.id.et_deliver_order_no)).setText("SF1234567890");
        Screens.tap(mailed, R.id.btn_commit);
        Screens.clickInDialog("继续提交");
        assertEquals("1", saved.get("returnChannel").getAsString());
        assertEquals("顺丰速运", saved.getAsJsonObject("returnExpress").get("senderCompany").getAsString());
        assertEquals("SF1234567890", saved.getAsJsonObject("returnExpress").get("senderExpressNo").getAsString());
        // Opened again, the page shows the return sent by mail and where it goes, with nothing to send.
        VLAppointingActivity sent = Robolectric.buildActivity(VLAppointingActivity.class,
                new Intent().putExtra("licenseNo", saved.get("licenseNo").getAsString())).setup().get();
        View sentPage = sent.getWindow().getDecorView();
        Screens.until(() -> Screens.withText(sentPage, "已预约") != null);
        Screens.tap(sent, R.id.tv_return_license_info);
        TextView way = sent.findViewById(R.id.tv_return_license_way);
        assertTrue(way.isShown() && "邮寄".contentEquals(way.getText()) && Screens.withText(sentPage, "提交") == null
                && Screens.withText(sentPage, "成都市锦江区天府三街69号") != null);
        assertEquals("SF1234567890", ((TextView) sent.findViewById(R.id.et_deliver_order_no)).getText().toString().replace(" ", ""));

        // The wallet holds it as the licence deposit, apart from the rental deposit.
        WalletActivity wallet = fromCenter(R.id.rl_center_wallet, WalletActivity.class);
        wallet.findViewById(R.id.rl_driving_license).performClick();
        DrivingLisenseDeptActivity held = follow(wallet, DrivingLisenseDeptActivity.class);
        assertEquals("200.00", ((TextView) held.findViewById(R.id.tv_money)).getText().toString());
        control(held.getWindow().getDecorView(), "行驶证预约记录").performClick();
        VLBookOrderListActivity orders = follow(held, VLBookOrderListActivity.class);
        // The violation's order shows whole in the list, and a finger on it opens its booking, not a new form.
        RecyclerView orderRows = orders.findViewById(R.id.rvOrderList);
        View orderRow = orderRows.getChildAt(0);
        assertTrue(orderRow.getHeight() > 0 && orderRow.getBottom() <= orderRows.getHeight());
        Screens.touch((ViewGroup) orders.getWindow().getDecorView(), orderRow);
        assertEquals(saved.get("licenseNo").getAsString(),
                follow(orders, VLAppointingActivity.class).getIntent().getStringExtra("licenseNo"));
        // A finger pulling the list down fetches it again: an order made meanwhile shows.
        JsonObject newer = server.world().data().getAsJsonArray("orders").get(0).getAsJsonObject().deepCopy();
        newer.addProperty("orderNo", "O20240099");
        server.world().data().getAsJsonArray("orders").add(newer);
        pullDown((ViewGroup) orders.getWindow().getDecorView(), orderRows);
        Screens.until(() -> orderRows.getAdapter().getItemCount() == 2);
        assertEquals("0.00", server.world().user().get("depositBalance").getAsString());

        // Cancelled, the booking gives its deposit back: the wallet holds none.
        appointing.findViewById(R.id.btn_cancel_book).performClick();
        Screens.clickInDialog("确认取消");
        assertEquals("9", saved.get("status").getAsString());
        WalletActivity again = fromCenter(R.id.rl_center_wallet, WalletActivity.class);
        again.findViewById(R.id.rl_driving_license).performClick();
        assertEquals("0.00", ((TextView) follow(again, DrivingLisenseDeptActivity.class).findViewById(R.id.tv_money)).getText().toString());
    }

    /** With no time offered, 确定 in the time picker chooses nothing and leaves it open. */
    @Test
    public void pickerWithoutOfferedTimesChoosesNothing() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BookTakeLicenseDialog picker = new BookTakeLicenseDialog.Builder(host).setTitle("请选择取证时间")
                .setDataList(new ArrayList<>()).setOnClickListener(v -> fail("chosen: " + v.getTag())).show();
        picker.findViewById(R.id.btn_ok).performClick();
        assertTrue(picker.isShowing());
    }

    /** A finger put on the top of {@code list} and drawn 200dp down, dispatched through {@code root}. */
    private static void pullDown(ViewGroup root, View list) {
        Rect at = new Rect(0, 0, list.getWidth(), 1);
        root.offsetDescendantRectToMyCoords(list, at);
        float x = at.centerX();
        float y = at.top + 10;
        float down = 200 * list.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + down / 2, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + down, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y + down, 0));
    }
}
