/*
 * Drives the wallet screen through the Alipay password-free agreement against a stub server. The
 * status label starts as "未授权", and a tap on its row launches an alipays: sign URI. Coming back
 * before the stub marks the agreement paid gives a "未签约" toast and leaves the label unchanged;
 * coming back after it turns the label to "已授权". Ending the agreement through two dialog choices
 * resets the label. One server serves the whole class, and a verified user is signed in before
 * each test.
 */
package com.zendalia.qhzc.ui.wallet;

import static com.zendalia.qhzc.testing.Screens.clickInDialog;
import static com.zendalia.qhzc.testing.Screens.fromCenter;
import static com.zendalia.qhzc.testing.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.testing.SignIn;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.StubServer;

/** The wallet's Alipay password-free payment: signed in Alipay, granted once Alipay confirms it, ended. */
@RunWith(RobolectricTestRunner.class)
public class WalletAgreementTest {

    /**
     * Static so that one stub server, started once, serves every test in the class.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started before any test, so the wallet's requests all reach this stub.
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        // Stopped once after the last test of the class.
        server.stop();
    }

    /**
     * Runs before each test, so the wallet always opens as a signed-in, verified user.
     */
    @Before
    public void signIn() {
        SignIn.asVerifiedUser();
    }

    @Test
    public void agreementIsSignedInAlipayAndGrantedOnceConfirmed() throws Exception {
        WalletActivity wallet = fromCenter(R.id.rl_center_wallet, WalletActivity.class);
        TextView mianmi = wallet.findViewById(R.id.tv_mianmi);
        assertEquals("未授权", mianmi.getText().toString());
        // A fake Alipay activity registered for ACTION_VIEW with the default category and the
        // alipays scheme, so an alipays: VIEW intent resolves to an installed handler.
        ComponentName alipay = new ComponentName("com.eg.android.AlipayGphone", "com.alipay.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("alipays");
        shadowOf(wallet.getPackageManager()).addActivityIfNotPresent(alipay);
        shadowOf(wallet.getPackageManager()).addIntentFilterForActivity(alipay, filter);

        wallet.findViewById(R.id.rl_mianmi).performClick();
        idle();
        // The wallet's tap should start the sign URI. Its return_url and agreement_no query
        // parameters drive the rest of the test.
        Uri sign = shadowOf(wallet).getNextStartedActivity().getData();
        assertEquals("alipays", sign.getScheme());
        // Stands for what Alipay sends back: a VIEW of the return_url the wallet itself supplied.
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(sign.getQueryParameter("return_url")));
        // back from Alipay before it has confirmed the agreement
        ReflectionHelpers.callInstanceMethod(wallet, "onNewIntent", ClassParameter.from(Intent.class, back));
        idle();
        // The label stays unauthorised because the stub has not yet confirmed the agreement.
        assertEquals("未签约", ShadowToast.getTextOfLatestToast());
        assertEquals("未授权", mianmi.getText().toString());

        // Marks the agreement paid in the stub's world, so the wallet's next check finds it
        // confirmed.
        server.world().markPaid(sign.getQueryParameter("agreement_no"));
        // The same return intent is delivered again; only the server's state has changed since the
        // first time.
        ReflectionHelpers.callInstanceMethod(wallet, "onNewIntent", ClassParameter.from(Intent.class, back));
        idle();
        assertEquals("已授权", mianmi.getText().toString());

        // ended from the wallet: the agreement is gone and the wallet may sign again
        wallet.findViewById(R.id.rl_mianmi).performClick();
        // The first dialog offers ending the authorisation, and the second asks for confirmation;
        // both taps are needed in this order.
        clickInDialog("解除支付宝免密支付授权");
        clickInDialog("确认");
        assertEquals("未授权", mianmi.getText().toString());
    }
}
