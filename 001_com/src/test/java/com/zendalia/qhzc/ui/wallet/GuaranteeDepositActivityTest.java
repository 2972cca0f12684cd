package com.zendalia.qhzc.ui.wallet;

import static com.zendalia.qhzc.testing.Screens.clickInDialog;
import static com.zendalia.qhzc.testing.Screens.dialogShows;
import static com.zendalia.qhzc.testing.Screens.follow;
import static com.zendalia.qhzc.testing.Screens.fromCenter;
import static com.zendalia.qhzc.testing.Screens.idle;
import static com.zendalia.qhzc.testing.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.testing.SignIn;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** Job 35: pay the time-share deposit from the wallet, get it back and follow the refund (job 36). */
@RunWith(RobolectricTestRunner.class)
public class GuaranteeDepositActivityTest {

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

    private static void askRefund(GuaranteeDepositActivity deposit) {
        // the title bar's picture opens the menu, and 退押金 in it, each tapped by a finger
        Screens.tap(deposit, R.id.title_bar_right_pic);
        PopupWindow menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView refund = menu.getContentView().findViewById(R.id.tv_gua_yajin_back);
        assertEquals("退押金", refund.getText().toString());
        touch((ViewGroup) refund.getRootView(), refund);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void depositIsPaidAndRefunded() {
        WalletActivity wallet = fromCenter(R.id.rl_center_wallet, WalletActivity.class);
        wallet.findViewById(R.id.rl_wallet_gua).performClick();
        GuaranteeDepositActivity deposit = follow(wallet, GuaranteeDepositActivity.class);
        // the refund's tip shows the setting's text
        TextView refundTip = deposit.findViewById(R.id.tv_deposit_text);
        assertEquals("温馨提示： " + server.world().data().getAsJsonObject("texts").get("Global_RefundTimeDesc_Msg").getAsString(), refundTip.getText().toString());
        assertTrue(whole(refundTip));
        // 免押攻略 by its word opens the deposit-free guide
        Screens.control(deposit.getWindow().getDecorView(), "免押攻略").performClick();
        assertTrue(org.robolectric.Shadows.shadowOf(deposit).getNextStartedActivity().getStringExtra(Constans.X).contains("deposit-free"));

        // Nothing paid yet: a refund is refused with the server's reason.
        askRefund(deposit);
        assertTrue(dialogShows("暂无可退押金"));
        clickInDialog("确认");

        // Pay the 500 yuan deposit by WeChat (the first channel); the provider confirms it.
        deposit.findViewById(R.id.btn_takecar).performClick();
        GuaranteeDepositInputActivity input = follow(deposit, GuaranteeDepositInputActivity.class);
        assertEquals("¥ 500.00元", ((TextView) input.findViewById(R.id.tv_pay_fs)).getText().toString());
        // the bar on top, 交纳押金 at the foot, tapped by a finger
        assertEquals(0, input.findViewById(R.id.title_bar).getTop());
        Screens.tap(input, R.id.btn_pay_deposit);
        idle();
        JsonArray payments = server.world().data().getAsJsonArray("recharges");
        assertEquals(1, payments.size());
        JsonObject payment = payments.get(0).getAsJsonObject();
        assertEquals("500.00", payment.get("txAmount").getAsString());
        server.world().markPaid(payment.get("orderNo").getAsString());

        // The deposit screen opened again shows it, and the refund empties it.
        wallet.findViewById(R.id.rl_wallet_gua).performClick();
        deposit = follow(wallet, GuaranteeDepositActivity.class);
        assertEquals("500.00", ((TextView) deposit.findViewById(R.id.tv_residue_money)).getText().toString());
        // the history, tapped, lists the paid deposit in a row as high as its words, below the title bar
        touch((ViewGroup) deposit.getWindow().getDecorView(), deposit.findViewById(R.id.violation_hint));
        GuaranteeDepositHistoryActivity historyScreen = follow(deposit, GuaranteeDepositHistoryActivity.class);
        RecyclerView history = historyScreen.findViewById(R.id.recycler_history_deposit);
        Rect title = new Rect();
        Rect list = new Rect();
        assertTrue(whole(historyScreen.findViewById(R.id.title_bar)) && whole(history));
        historyScreen.findViewById(R.id.title_bar).getGlobalVisibleRect(title);
        history.getGlobalVisibleRect(list);
        assertTrue(title.top == 0 && title.bottom <= list.top && list.bottom == historyScreen.getWindow().getDecorView().getHeight());
        for (String word : new String[] {"订单编号 " + payment.get("orderNo").getAsString(), "短租自驾用车押金", "¥ 500.00"}) {
            assertTrue(word, whole(Screens.withText(history, word)));
        }
        // above the list, the deposit tip shows the setting's text
        TextView tip = historyScreen.findViewById(R.id.tv_history_text);
        assertEquals(server.world().data().getAsJsonObject("texts").get("Global_Deposit_Tips").getAsString(), tip.getText().toString());
        assertTrue(whole(tip));
        askRefund(deposit);
        clickInDialog("确认");
        assertTrue(dialogShows("申请成功，可以在退款明细中查看退款进度。"));
        assertEquals("0.00", server.world().user().get("depositBalance").getAsString());

        // The balance's basic account (200.00) is refunded from the wallet's menu too.
        wallet.findViewById(R.id.title_bar_right_pic).performClick();
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tv_wallet_back).performClick();
        clickInDialog("仍要退款");
        Screens.toast("申请退款成功");

        // The refunds are tracked in the wallet's refund records.
        wallet.findViewById(R.id.rl_wallet_transaction_detail).performClick();
        TranscationDetailActivity records = follow(wallet, TranscationDetailActivity.class);
        // 租车押金明细 answers the deposit's own entries: its refund above the 500.00 paid
        records.findViewById(R.id.tv_tansaction_gua).performClick();
        ListView deposits = ((PullToRefreshListView) follow(records, DepositDetailListActivity.class).findViewById(R.id.deposit_listview)).getRefreshableView();
        String[][] entries = {{"-500.00元", "押金退还"}, {"500.00元", "押金缴纳"}};
        for (int i = 0; i < entries.length; i++) {
            for (String word : entries[i]) {
                assertTrue(word, whole(Screens.withText(Screens.shownRow(deposits, deposits.getHeaderViewsCount() + i), word)));
            }
        }
        records.findViewById(R.id.tv_transaction_refund).performClick();
        ReimburseDetailActivity refunds = follow(records, ReimburseDetailActivity.class);
        ListView rows = ((PullToRefreshListView) refunds.findViewById(R.id.reimburse_listview)).getRefreshableView();
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        String paidAt = server.world().user().getAsJsonArray("refunds").get(0).getAsJsonObject()
                .getAsJsonArray("repayDetailList").get(0).getAsJsonObject().get("repaymentTime").getAsString();
        ReimburseProgressActivity progress = follow(refunds, ReimburseProgressActivity.class);
        assertEquals("500.00", ((TextView) progress.findViewById(R.id.tv_refuse_requet_money)).getText().toString());
        // the refund's payments, under their heading, one row each
        RecyclerView paid = progress.findViewById(R.id.swipe_target);
        for (String word : new String[] {"退款记录", paidAt.replace(' ', '\n'), "原路退回", "500.00"}) {
            assertTrue(word, whole(Screens.withText(paid, word)));
        }
        // in progress ("02"): its three steps show, with no card form and no 提交
        assertTrue(whole(progress.findViewById(R.id.ll_reimburse_progress)));
        assertFalse(progress.findViewById(R.id.ll_reimburse_card).isShown() || progress.findViewById(R.id.bn_pust).isShown());

        // the balance's refund, in progress too: its row shows state, time, kind and arrow, and a finger opens its progress
        View row = Screens.shownRow(rows, rows.getHeaderViewsCount() + 1);
        String askedAt = server.world().user().getAsJsonArray("refunds").get(1).getAsJsonObject().get("formatApplyTime").getAsString();
        for (String word : new String[] {"¥ 200.00", "退款中", askedAt, "余额"}) {
            assertTrue(word, whole(Screens.withText(row, word)));
        }
        assertTrue(row.findViewById(R.id.iv_reimburselist_right).isShown());
        touch((ViewGroup) refunds.getWindow().getDecorView(), row);
        // a list takes a tap once the finger's press has shown
        Screens.until(java.time.Duration.ofMillis(100), () -> org.robolectric.Shadows.shadowOf(refunds).peekNextStartedActivity() != null);
        progress = follow(refunds, ReimburseProgressActivity.class);
        assertEquals("200.00", ((TextView) progress.findViewById(R.id.tv_refuse_requet_money)).getText().toString());
        assertTrue(whole(progress.findViewById(R.id.ll_reimburse_progress)));
    }

    /** Whether the view shows whole on the screen, with a size. */
    private static boolean whole(View view) {
        Rect shown = new Rect();
        return view != null && view.getHeight() > 0 && view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight();
    }
}
