package com.zendalia.qhzc.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.ui.activity.AddCoseDetailActivity;
import com.zendalia.qhzc.ui.activity.AsynPayRihtNowActivity;
import com.zendalia.qhzc.ui.carcheck.NewCarCheckActivity;
import com.zendalia.qhzc.ui.activity.QuickMoneyPayActivity;
import com.zendalia.qhzc.ui.dialog.Cvv2Dialog;
import com.zendalia.qhzc.ui.activity.WebviewActivity;

import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import java.util.Collections;
import qhzc.zendalia.com.model.OrderPickCarReq;
import qhzc.zendalia.com.model.ValidateCarReq;
import com.google.gson.JsonObject;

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

/** Job 28's other channels: WeChat, the CMB cashier and a bank card, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayMethodsJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        OrderJobsTest.server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        OrderJobsTest.server.stop();
    }

    /** Each job on a fresh world, logged in, as in OrderJobsTest. */
    @Before
    public void signIn() throws Exception {
        new OrderJobsTest().signIn();
    }

    /** WeChat is not installed here: the app says so; CMB opens its cashier in the app's web view with the post data. */
    @Test
    public void job28_payByWeChatAndCmb() {
        String orderNo = OrderJobsTest.booking();
        OrderDetailsMixActivity details = OrderJobsTest.details(orderNo);
        details.findViewById(R.id.pay_btn).performClick();
        AsynPayRihtNowActivity pay = Screens.follow(details, AsynPayRihtNowActivity.class);
        View root = pay.getWindow().getDecorView();
        OrderJobsTest.tap(root, "微信支付");
        Screens.control(root, "立即支付").performClick();
        Screens.idle();
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals("S01", OrderJobsTest.order(orderNo).get("orderStatus").getAsString());
        OrderJobsTest.tap(root, "招商银行一网通");
        Screens.control(root, "立即支付").performClick();
        Screens.idle();
        Intent cashier = shadowOf(pay).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), cashier.getComponent().getClassName());
        assertTrue(cashier.getStringExtra(Constans.X).endsWith("pay/cashier.html?orderNo=" + orderNo));
        Map<?, ?> post = (Map<?, ?>) cashier.getSerializableExtra(WebviewActivity.POST_PARAMS_EXTRA);
        assertTrue(String.valueOf(post.get("jsonRequestData")).contains("orderNo=" + orderNo));
        assertEquals("T0150001", OrderJobsTest.order(orderNo).get("payPathNo").getAsString());
    }

    /**
     * A consumption deposit by credit card on the quick-pay screen, opened with the bundle that the
     * order details build: the signed card picked from the list, no expiry refused, then the SMS code.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void job28_payByBankCard() {
        String orderNo = OrderJobsTest.booking();
        Bundle bundle = new Bundle();
        bundle.putString("orderInfoNumber", orderNo);
        bundle.putString("orderType", "-1");
        bundle.putString("payPathNo", "T0120004");
        bundle.putString("assoAppName", "order");
        bundle.putString("money", "500.00");
        bundle.putString("paycode", "P00301");
        bundle.putString("remark", "消费押金");
        QuickMoneyPayActivity pay = Robolectric.buildActivity(QuickMoneyPayActivity.class,
                new Intent().putExtra("bundle", bundle)).setup().get();
        Screens.idle();
        pay.findViewById(R.id.tv_credit_getcardlist).performClick();
        Screens.idle();
        RecyclerView cards = ShadowDialog.getLatestDialog().findViewById(R.id.rv_cardList);
        OrderJobsTest.clickRow(cards, 0);
        EditText cardNo = pay.findViewById(R.id.et_province_credit);
        assertTrue(cardNo.getText().toString(), cardNo.getText().toString().replace(" ", "").endsWith("5678"));
        // the CVV2 help, tapped, explains the code; its close picture, tapped, closes the explanation
        Screens.tap(pay, R.id.iv_about_cvv2);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof Cvv2Dialog && help.isShowing());
        Screens.touch((ViewGroup) help.getWindow().getDecorView(), help.findViewById(R.id.cancel_btn));
        assertFalse(help.isShowing());
        ((EditText) pay.findViewById(R.id.et_cvv2)).setText("123");
        ((EditText) pay.findViewById(R.id.et_phone_credit)).setText("13800138000");
        // no expiry date: refused before any code is sent
        pay.findViewById(R.id.tv_getCode_credit).performClick();
        Screens.idle();
        assertEquals("请输入有效期", ShadowToast.getTextOfLatestToast());
        ((EditText) pay.findViewById(R.id.et_validaty_month)).setText("7");
        ((EditText) pay.findViewById(R.id.et_validaty_year)).setText("31");
        pay.findViewById(R.id.tv_getCode_credit).performClick();
        Screens.idle();
        assertEquals("获取验证码成功，请等待接收短信", ShadowToast.getTextOfLatestToast());
        JsonObject sms = null;
        for (JsonElement e : OrderJobsTest.server.world().data().getAsJsonArray("recharges")) {
            sms = e.getAsJsonObject();
        }
        assertEquals(orderNo, sms.get("assoNo").getAsString());
        ((EditText) pay.findViewById(R.id.et_postcode_credit)).setText(sms.get("smsCode").getAsString());
        pay.findViewById(R.id.bn_credit_pay).performClick();
        Screens.idle();
        assertEquals("1", sms.get("payStatus").getAsString());
        assertEquals(500.0, OrderJobsTest.server.world().user().get("depositBalance").getAsDouble(), 0.001);
    }

    /** Job 32: a returned rental's bill with the fuel charged at the return, its fee detail, the rental form's fees and its mailing, and the pick-up and return check records, each tab by its word. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void job32_extraCostsAndCheckRecords() {
        String orderNo = OrderJobsTest.booking();
        OrderJobsTest.server.world().markPaid(orderNo);
        OrderPickCarReq pick = new OrderPickCarReq();
        pick.setOrderNo(orderNo);
        Network.getBNApi().orderPickCar(new OutMessage<>(pick)).toBlocking().single();
        ValidateCarReq check = new ValidateCarReq();
        check.orderNo = orderNo;
        check.businessType = "01";
        check.type = "02";
        check.remark = "左前门划痕";
        check.pictureList = Collections.singletonList(OrderJobsTest.server.url() + "files/check-1.png");
        Network.getBNApi().uploadCheckCarInfo(new OutMessage<>(check)).toBlocking().single();
        // taken with 85% of its 50 L tank (42 L), brought back at 61% (30 L): checked and returned as the return screen does
        OrderJobsTest.server.world().data().getAsJsonArray("cars").get(0).getAsJsonObject().addProperty("power", "61");
        check.type = "03";
        check.remark = "还车完好";
        Network.getBNApi().validateCar(new OutMessage<>(check)).toBlocking().single();
        com.zendalia.qhzc.model.ReturnCarAutoReq back = new com.zendalia.qhzc.model.ReturnCarAutoReq();
        back.orderNo = orderNo;
        Network.getBNApi().returnCarAuto(new OutMessage<>(back)).toBlocking().single();
        // my orders: the finished tab's row of the returned order opens its details
        OrderListActivity list = Screens.fromCenter(R.id.rl_center_order, OrderListActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        Screens.idle();
        android.widget.ListView finished = OrderJobsTest.tab(list, "Order_complete");
        assertEquals(orderNo, OrderJobsTest.orderNoOf(finished, 0));
        finished.performItemClick(OrderJobsTest.row(finished, 0), finished.getHeaderViewsCount(), 0);
        OrderDetailsMixActivity details = Screens.follow(list, OrderDetailsMixActivity.class);
        View root = details.getWindow().getDecorView();
        Screens.control(root, "费用明细").performClick();
        assertTrue(Screens.withText(root, "264.00元") != null);
        OrderJobsTest.tap(root, "加油费:");
        AddCoseDetailActivity fees = Screens.follow(details, AddCoseDetailActivity.class);
        // the fee is a row of the list, as high as its words
        View fuelFee = Screens.withText(fees.getWindow().getDecorView(), "加油费");
        assertTrue(fuelFee.getHeight() > 0 && ((View) fuelFee.getParent()).getHeight() < fees.findViewById(R.id.rv_cost).getHeight());
        // the list takes the rest of the screen, down to its bottom
        View content = fees.findViewById(android.R.id.content);
        assertEquals(top(content) + content.getHeight(), top(fees.findViewById(R.id.rv_cost)) + fees.findViewById(R.id.rv_cost).getHeight());
        Screens.control(root, "验车记录").performClick();
        NewCarCheckActivity checks = Screens.follow(details, NewCarCheckActivity.class);
        // the rental form first, under the title bar and the tabs; its actual fees open under their title with the 12 L short at 8 元/升
        View sheet = checks.getWindow().getDecorView();
        View tab = Screens.control(sheet, "租车单");
        assertTrue(top(Screens.withText(sheet, "客户信息")) >= top(tab) + tab.getHeight());
        View actual = Screens.control(sheet, "订单实际费用");
        actual.performClick();
        Screens.idle();
        View fuel = Screens.withText(sheet, "¥96.00");
        View form = checks.findViewById(R.id.rent_car_list_view);
        assertTrue(fuel.getWidth() > 0 && top(fuel) >= top(actual) + actual.getHeight() && top(fuel) + fuel.getHeight() <= top(form) + form.getHeight());
        // the form mailed: its footer asks for the address, filled with the user's own, and sends it there
        Screens.control(sheet, "发送租车单").performClick();
        Screens.idle();
        String email = OrderJobsTest.server.world().user().get("email").getAsString();
        View mail = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Screens.withText(mail, email).getHeight() > 0);
        // the dialog's title above its address, its buttons beneath
        assertTrue(top(Screens.withText(mail, "设置邮箱")) < top(Screens.withText(mail, email)));
        assertTrue(top(Screens.withText(mail, email)) < top(Screens.withText(mail, "确认发送")));
        Screens.clickInDialog("确认发送");
        assertTrue(Screens.dialogShows("请稍后检查邮箱，查收租车单"));
        assertEquals(orderNo, OrderJobsTest.server.world().data().getAsJsonArray("mails").get(0).getAsJsonObject().get("orderNo").getAsString());
        // the return check: the fuel that came back
        Screens.control(sheet, "还车验车单").performClick();
        Screens.idle();
        assertTrue(Screens.withText(sheet, "30L") != null);
        Screens.control(sheet, "取车验车单").performClick();
        Screens.idle();
        assertTrue(Screens.withText(checks.getWindow().getDecorView(), "左前门划痕") != null);
        // with the car's colour, odometer and fuel at the check
        assertTrue(Screens.withText(checks.getWindow().getDecorView(), "白色") != null);
        assertTrue(Screens.withText(checks.getWindow().getDecorView(), "12860km") != null);
        assertTrue(Screens.withText(checks.getWindow().getDecorView(), "42L") != null);
        // the check grids: the car's inside as seen, and the things in it, each part by its name
        assertTrue(Screens.withText(checks.getWindow().getDecorView(), "车内所见") != null);
        assertTrue(Screens.withText(checks.getWindow().getDecorView(), "车内物品") != null);
        assertTrue(Screens.withText(checks.getWindow().getDecorView(), "座椅") != null);
        assertTrue(Screens.withText(checks.getWindow().getDecorView(), "行驶证") != null);
        // one cell a part, as the car's parts stood at the check
        assertEquals(8, ((android.widget.GridView) checks.findViewById(R.id.car_item_grid_compoent)).getAdapter().getCount());
        assertEquals(8, ((android.widget.GridView) checks.findViewById(R.id.fix_item_grid_compoent)).getAdapter().getCount());
    }

    /** Job 32's mailing: the rental form goes to the address the user typed with a space after it, as the address itself. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void job32_rentalFormMailedToAnAddressTypedWithASpace() {
        String orderNo = OrderJobsTest.booking();
        Bundle order = new Bundle();
        order.putString("order_no", orderNo);
        org.robolectric.android.controller.ActivityController<NewCarCheckActivity> screen = Robolectric.buildActivity(
                NewCarCheckActivity.class, new Intent().putExtra("car_check", order)).setup();
        NewCarCheckActivity checks = screen.get();
        Screens.idle();
        Screens.control(checks.getWindow().getDecorView(), "发送租车单").performClick();
        Screens.idle();
        String email = OrderJobsTest.server.world().user().get("email").getAsString();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et)).setText(email + " ");
        Screens.clickInDialog("确认发送");
        assertTrue(Screens.dialogShows("请稍后检查邮箱，查收租车单"));
        JsonObject mail = OrderJobsTest.server.world().data().getAsJsonArray("mails").get(0).getAsJsonObject();
        assertEquals(orderNo, mail.get("orderNo").getAsString());
        assertEquals(email, mail.get("to").getAsString());
        screen.pause().stop().destroy();
    }

    /** Where a view's top stands in its window. */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /** A settlement paid partly from the balance: each card page asks for the rest, to the cent. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void job28_cardPaysTheRestAfterTheBalance() {
        String orderNo = OrderJobsTest.booking();
        Bundle bundle = new Bundle();
        bundle.putString("orderInfoNumber", orderNo);
        bundle.putString("orderType", "0");
        bundle.putString("payPathNo", "T0120004");
        bundle.putString("assoAppName", "order");
        bundle.putString("money", "60.3");
        bundle.putString("paycode", "P00901");
        bundle.putString("remark", "现结");
        bundle.putBoolean("mix", true);
        bundle.putString("usepaytype", "3");
        bundle.putString("balanceAmount", "10.10");
        QuickMoneyPayActivity pay = Robolectric.buildActivity(QuickMoneyPayActivity.class,
                new Intent().putExtra("bundle", bundle)).setup().get();
        Screens.idle();
        assertEquals("50.2", ((TextView) pay.findViewById(R.id.tv_pay_money_debit)).getText().toString());
        assertEquals("50.2", ((TextView) pay.findViewById(R.id.tv_money_credit)).getText().toString());
    }
}
