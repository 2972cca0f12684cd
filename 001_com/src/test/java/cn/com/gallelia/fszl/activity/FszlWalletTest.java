/*
 * Drives the wallet, deposit, top-up, history and coupon screens under Robolectric against one
 * StubServer, which all three tests share and which is started once before the class and stopped
 * after it. Each test signs in, opens a screen by explicit Intent, then polls with until for
 * server answers before clicking controls and checking toasts, texts and list rows. The wallet
 * test calls markPaid on the server's recharge records between steps, before the histories are
 * read. The pull test flips coupon statuses in the shared JSON and puts them back in a finally
 * block, so the other tests still see the original data.
 */
package cn.com.gallelia.fszl.activity;

import static com.zendalia.qhzc.testing.Screens.control;
import static com.zendalia.qhzc.testing.Screens.follow;
import static com.zendalia.qhzc.testing.Screens.idle;
import static com.zendalia.qhzc.testing.Screens.open;
import static com.zendalia.qhzc.testing.Screens.tap;
import static com.zendalia.qhzc.testing.Screens.toast;
import static com.zendalia.qhzc.testing.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.testing.SignIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Jobs 34 and 41 in the time-share module's own screens, opened as declared (nothing in the app starts them). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class FszlWalletTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Balance and deposit; no refund before a deposit; the deposit and a top-up show in their histories. */
    @Test
    public void walletPaysTheDepositTopsUpAndListsBoth() {
        SignIn.asVerifiedUser();
        WalletActivity wallet = open(new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class));
        TextView balance = wallet.findViewById(R.id.tv_balance);
        // The balance arrives in an asynchronous server answer, so the text is polled instead of
        // read right after open.
        until(() -> "¥200.00".contentEquals(balance.getText()));
        assertEquals("¥0.00", ((TextView) wallet.findViewById(R.id.tv_deposit)).getText().toString());

        // A refund is asked for before any deposit exists, and the refusal toast is expected.
        control(wallet.getWindow().getDecorView(), "退还押金").performClick();
        toast("您还未缴纳押金,不可退款");

        control(wallet.getWindow().getDecorView(), "缴纳押金").performClick();
        PaymentDepositActivity deposit = follow(wallet, PaymentDepositActivity.class);
        deposit.findViewById(R.id.rl_alipay).performClick();
        // The stubbed PayTask answers the next payment with 9000, and the success toast checked
        // next shows that the screen takes this answer as paid.
        PayTask.answerNextWith("9000");
        deposit.findViewById(R.id.btn_pay).performClick();
        toast("支付成功");
        // The newest recharge whose fund is deposit is marked paid on the server before the
        // histories are read.
        server.world().markPaid(paymentOf("deposit"));

        control(wallet.getWindow().getDecorView(), "充值").performClick();
        PayMoneyActivity payMoney = follow(wallet, PayMoneyActivity.class);
        ((EditText) payMoney.findViewById(R.id.et_money)).setText("100");
        payMoney.findViewById(R.id.btn_pay_money).performClick();
        // Drains the main looper so that the work queued by the top-up click runs before paymentOf
        // searches the recharges.
        idle();
        // null selects the newest recharge that has no fund field, which is how a top-up is told
        // apart from a deposit here.
        server.world().markPaid(paymentOf(null));

        control(wallet.getWindow().getDecorView(), "余额明细").performClick();
        ChargeListActivity charges = follow(wallet, ChargeListActivity.class);
        // firstRow waits for exactly one row, so a second recharge in the list would make the wait
        // fail rather than read the wrong row.
        assertEquals("+100.00 充值", firstRow(charges, R.id.listview));
        // each history's back arrow, tapped, leaves it
        tap(charges, R.id.iv_back);
        assertTrue(charges.isFinishing());

        control(wallet.getWindow().getDecorView(), "押金明细").performClick();
        DepositDetailActivity deposits = follow(wallet, DepositDetailActivity.class);
        // The deposit history keeps its rows under a different list id, but they use the same two
        // text ids as the charge list.
        assertEquals("+500.00 缴纳押金", firstRow(deposits, R.id.pull_to_refresh));
        tap(deposits, R.id.iv_back);
        assertTrue(deposits.isFinishing());
    }

    /** A wrong exchange code is refused and changes nothing; a right one adds its coupon to the list. */
    @Test
    public void couponCodeIsExchanged() {
        SignIn.asVerifiedUser();
        MyCouponActivity coupons = open(new Intent(RuntimeEnvironment.getApplication(), MyCouponActivity.class));
        ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.lv_coupon)).getRefreshableView();
        // The stub starts with two coupons, and a successful exchange must raise the count to
        // three.
        until(() -> rows(list) == 2);
        EditText code = coupons.findViewById(R.id.et_feed);

        code.setText("NOPE");
        coupons.findViewById(R.id.btn_exchange).performClick();
        toast("兑换码无效或已使用");
        // A refused code is left in the field so the user can correct it.
        assertEquals("NOPE", code.getText().toString());

        // The code is padded with spaces, and it must still be accepted.
        code.setText(" GIFT2024 ");
        coupons.findViewById(R.id.btn_exchange).performClick();
        toast("成功");
        // the list reloads as after a pull: its answer is shown 1.5 s after it comes
        until(Duration.ofMillis(1500), () -> rows(list) == 3);
        // The field is cleared only after a successful exchange.
        assertEquals("", code.getText().toString());
        tap(coupons, R.id.iv_back);
        assertTrue(coupons.isFinishing());
    }

    /** Coupons used up meanwhile leave the list on a pull: the first page comes back empty. */
    @Test
    public void usedCouponsLeaveTheListOnAPull() {
        SignIn.asVerifiedUser();
        MyCouponActivity coupons = open(new Intent(RuntimeEnvironment.getApplication(), MyCouponActivity.class));
        PullToRefreshListView pull = coupons.findViewById(R.id.lv_coupon);
        ListView list = pull.getRefreshableView();
        until(() -> rows(list) > 0);
        List<JsonObject> used = new ArrayList<>();
        // Each coupon with status "0" is switched to "1" directly in the stub's JSON and
        // collected, so that exactly those can be restored.
        for (JsonElement e : server.world().data().getAsJsonArray("coupons")) {
            if ("0".equals(e.getAsJsonObject().get("status").getAsString())) {
                e.getAsJsonObject().addProperty("status", "1");
                used.add(e.getAsJsonObject());
            }
        }
        try {
            // The pull handler is called directly instead of simulating a drag gesture.
            coupons.onPullDownToRefresh(pull);
            until(Duration.ofMillis(1500), () -> rows(list) == 0);
        } finally {
            // Restoring in finally keeps the shared server data intact for the other tests even if
            // the wait above times out.
            for (JsonObject coupon : used) {
                coupon.addProperty("status", "0");
            }
        }
    }

    /** The order number of the newest payment of this fund (null: a top-up). */
    private static String paymentOf(String fund) {
        // The loop keeps overwriting, so the last match in array order wins and null is returned
        // if none match; for recharges [deposit A, top-up B, deposit C] and fund "deposit" the
        // result is C.
        String orderNo = null;
        for (JsonElement e : server.world().data().getAsJsonArray("recharges")) {
            JsonElement f = e.getAsJsonObject().get("fund");
            // With fund null only entries lacking a fund field match; otherwise the field must
            // exist and equal fund as a string.
            if (fund == null ? f == null : f != null && fund.equals(f.getAsString())) {
                orderNo = e.getAsJsonObject().get("orderNo").getAsString();
            }
        }
        return orderNo;
    }

    private static int rows(ListView list) {
        // The adapter count can include header and footer views, so both are subtracted: 1 header,
        // 3 data rows and 0 footers give 4 − 1 − 0 = 3.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Reads the money and state texts of the single row in a pull-to-refresh history as one
     * string, such as "+100.00 充值".
     */
    private static String firstRow(BaseActivity screen, int listId) {
        ListView list = ((PullToRefreshListView) screen.findViewById(listId)).getRefreshableView();
        until(() -> rows(list) == 1);
        // The first data row sits right after the headers, so its adapter position is the header
        // count, and passing no convertView builds a fresh row.
        android.view.View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        return ((TextView) row.findViewById(R.id.tv_deposit_action_money)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_deposit_action_state)).getText();
    }
}
