package com.zendalia.qhzc.ui.wallet;

import static com.zendalia.qhzc.testing.Screens.control;
import static com.zendalia.qhzc.testing.Screens.follow;
import static com.zendalia.qhzc.testing.Screens.fromCenter;
import static com.zendalia.qhzc.testing.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.testing.SignIn;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Job 34: the wallet as the user centre opens it: balance, top-up, bonus, history. */
@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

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
    public void walletShowsTheBalanceTopsUpAndListsTheHistory() {
        WalletActivity wallet = fromCenter(R.id.rl_center_wallet, WalletActivity.class);
        TextView money = wallet.findViewById(R.id.money);
        assertEquals("200.00", money.getText().toString());

        // the title bar's picture, tapped by a finger, opens the 退款 menu; 退款 asks before the 200.00 go back
        Screens.tap(wallet, R.id.title_bar_right_pic);
        View refund = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tv_wallet_back);
        Screens.touch((ViewGroup) refund.getRootView(), refund);
        assertTrue(Screens.dialogShows("尊敬的客户：\n您当前【基本账户】剩余200.00元，请您确定是否要退款？"));
        Screens.clickInDialog("暂不退款");

        // Bonus: the reward balance.
        control(wallet.getWindow().getDecorView(), "红包金奖励").performClick();
        BonusActivity bonus = follow(wallet, BonusActivity.class);
        assertEquals("5.00", ((TextView) bonus.findViewById(R.id.money)).getText().toString());
        // its title bar stands above the pull-to-refresh, with a size on a phone
        View bar = bonus.findViewById(R.id.titleBar);
        assertTrue(bar.isShown() && bar.getHeight() > 0 && bar.getBottom() <= bonus.findViewById(R.id.swipy_refresh_layout).getTop());

        // 账户余额, tapped by finger, explains the balance with its amounts
        Screens.tap(wallet, R.id.tv_wallet);
        Screens.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_total) != null);
        View total = ShadowDialog.getLatestDialog().findViewById(R.id.tv_total);
        assertEquals("200.00", ((TextView) total).getText().toString());
        assertTrue(total.isShown() && total.getHeight() > 0);
        Screens.clickInDialog("我知道了");

        // Top-up: a zero amount is refused on the screen, 100 yuan by WeChat goes to the server.
        control(wallet.getWindow().getDecorView(), "充值").performClick();
        ChargeMoneyActivity charge = follow(wallet, ChargeMoneyActivity.class);
        EditText amount = charge.findViewById(R.id.et_money);
        // 充值 shows its word below the amounts and channels, and a finger on it sends the amount
        assertEquals("充值", ((TextView) charge.findViewById(R.id.tv_charge_money)).getText().toString());
        assertTrue(charge.findViewById(R.id.payChannelsView).isShown());
        amount.setText("0");
        Screens.tap(charge, R.id.tv_charge_money);
        assertEquals("充值金额必须大于0", ShadowToast.getTextOfLatestToast());
        amount.setText("100");
        Screens.tap(charge, R.id.tv_charge_money);
        idle();
        JsonArray recharges = server.world().data().getAsJsonArray("recharges");
        assertEquals(1, recharges.size());
        assertEquals("100.00", recharges.get(0).getAsJsonObject().get("txAmount").getAsString());
        assertEquals("T0020001", recharges.get(0).getAsJsonObject().get("payPathNo").getAsString());
        server.world().markPaid(recharges.get(0).getAsJsonObject().get("orderNo").getAsString());

        // History: the balance journal lists the paid top-up.
        control(wallet.getWindow().getDecorView(), "交易明细").performClick();
        TranscationDetailActivity detail = follow(wallet, TranscationDetailActivity.class);
        // its five rows show their words; a finger on 余额明细 opens the balance journal
        ViewGroup records = (ViewGroup) detail.getWindow().getDecorView();
        for (String row : new String[] {"退款记录", "余额明细", "交易押金明细", "违章押金明细", "驾驶证押金明细"}) {
            control(records, row);
        }
        Screens.touch(records, control(records, "余额明细"));
        BalanceDetailActivity balance = follow(detail, BalanceDetailActivity.class);
        ListView list = ((PullToRefreshListView) balance.findViewById(R.id.balance_listview)).getRefreshableView();
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // its filter: each account type is a row of the dialog, all four show; a finger takes them off, 确定 clears the list
        Screens.tap(balance, R.id.title_bar_right_pic);
        ViewGroup filter = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        idle();
        for (String type : new String[] {"基本账户", "活动账户", "赠送账户", "奖励账户"}) {
            View row = Screens.withText(filter, type);
            assertTrue(type, row.getHeight() > 0 && row.getHeight() < filter.findViewById(R.id.rv_screen).getHeight() / 2);
            Screens.touch(filter, row);
            assertFalse(row.isSelected());
        }
        Screens.touch(filter, control(filter, "确定"));
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // Alipay has the world's offers: a finger on it shows their amounts with their bonus, one of them tapped goes with its activity
        ViewGroup screen = (ViewGroup) charge.getWindow().getDecorView();
        Screens.touch(screen, control(screen, "支付宝"));
        Screens.touch(screen, control(screen, "300元\n送40元"));
        Screens.tap(charge, R.id.tv_charge_money);
        idle();
        JsonObject offer = recharges.get(1).getAsJsonObject();
        assertEquals("300.00 T0030001 ACT2001", offer.get("txAmount").getAsString() + " " + offer.get("payPathNo").getAsString() + " " + offer.get("activityId").getAsString());
        server.world().markPaid(offer.get("orderNo").getAsString());
        assertEquals("40.00", server.world().user().get("presentBalance").getAsString());
    }
}
