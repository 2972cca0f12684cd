/*
 * Opens the deposit payment screen with depositStatus and depositReFundStatus extras and checks it
 * against the stub server. One test pays with the stubbed PayTask, first with no answer queued and
 * then with a queued 9000, and afterwards counts the deposit recharges on the server. The other
 * test opens the screen claiming the deposit is paid and counts the DepositChangedEvent posts
 * through a subscriber that is registered only for that test.
 */
package cn.com.gallelia.fszl.activity;

import static com.zendalia.qhzc.testing.Screens.control;
import static com.zendalia.qhzc.testing.Screens.open;
import static com.zendalia.qhzc.testing.Screens.toast;
import static com.zendalia.qhzc.testing.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonElement;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.testing.SignIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.gallelia.fszl.event.DepositChangedEvent;
import stubserver.StubServer;

/** Job 35: paying the time-share deposit (screen as declared in the manifest); a cancelled Alipay payment leaves it to pay; a status the server contradicts makes the wallet reload. */
@RunWith(RobolectricTestRunner.class)
public class PaymentDepositTest {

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
    public void depositIsPaidByAlipay() {
        SignIn.asVerifiedUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentDepositActivity.class)
                .putExtra("depositReFundStatus", 0).putExtra("depositStatus", 0);
        PaymentDepositActivity screen = open(intent);
        TextView money = screen.findViewById(R.id.tv_money);
        // The amount comes from the server, so the test waits for it before checking the button.
        until(() -> "¥500.00".contentEquals(money.getText()));
        Button pay = screen.findViewById(R.id.btn_pay);
        assertEquals("支付", pay.getText().toString());

        control(screen.getWindow().getDecorView(), "支付宝支付").performClick();
        // No answer is queued for PayTask, and this attempt is expected to fail and leave the
        // screen open.
        pay.performClick();
        toast("支付宝支付失败");
        assertFalse(screen.isFinishing());

        PayTask.answerNextWith("9000");
        pay.performClick();
        toast("支付成功");
        // After the success toast the screen finishes, and the test waits for it to do so.
        until(screen::isFinishing);
        int deposits = 0;
        for (JsonElement payment : server.world().data().getAsJsonArray("recharges")) {
            if ("deposit".equals(payment.getAsJsonObject().get("fund").getAsString())) {
                assertEquals("500.00", payment.getAsJsonObject().get("txAmount").getAsString());
                deposits++;
            }
        }
        // After both attempts there must be exactly two deposit recharges, each of 500.00.
        assertEquals(2, deposits);
    }

    /** The wallet said "paid", the server says "to pay": the screen announces the change once. */
    @Test
    public void contradictedStatusMakesTheWalletReload() {
        SignIn.asVerifiedUser();
        Wallet wallet = new Wallet();
        // Registered before the screen opens, so an event posted during its first load is counted;
        // the finally block unregisters it whatever happens.
        EventBus.getDefault().register(wallet);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentDepositActivity.class)
                    .putExtra("depositReFundStatus", 0).putExtra("depositStatus", 1);
            PaymentDepositActivity screen = open(intent);
            TextView money = screen.findViewById(R.id.tv_money);
            until(() -> "¥500.00".contentEquals(money.getText()));
            // Exactly one event must arrive, so a repeated announcement of the same change fails
            // the test.
            assertEquals(1, wallet.reloads);
        } finally {
            EventBus.getDefault().unregister(wallet);
        }
    }

    /**
     * Counts every DepositChangedEvent posted while it is registered.
     */
    public static class Wallet {
        int reloads;

        @Subscribe
        public void onDepositChanged(DepositChangedEvent event) {
            reloads++;
        }
    }
}
