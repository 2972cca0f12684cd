/*
 * Drives one signed-in car owner through the owner centre against a stub server. The path runs
 * from switching to the owner role, through last-period and total income, the bound card and a
 * withdrawal, to deleting that card and binding a new one. Each screen is reached by clicking a
 * control and following the activity it started. Earlier screens (`profit`, `cards`) stay open and
 * are used again later, so the steps depend on their order. After the UI actions, results are
 * checked against the stub's JSON data, where the third user holds the owner record.
 */
package com.zendalia.qhzc.ui.usercenter.master;

import static com.zendalia.qhzc.testing.Screens.answer;
import static com.zendalia.qhzc.testing.Screens.control;
import static com.zendalia.qhzc.testing.Screens.dialogShows;
import static com.zendalia.qhzc.testing.Screens.follow;
import static com.zendalia.qhzc.testing.Screens.idle;
import static com.zendalia.qhzc.testing.Screens.shownRow;
import static com.zendalia.qhzc.testing.Screens.tap;
import static com.zendalia.qhzc.testing.Screens.toast;
import static com.zendalia.qhzc.testing.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.testing.SignIn;
import com.zendalia.qhzc.ui.usercenter.CenterActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import qhzc.zendalia.com.model.BankCardQueryResp;
import stubserver.StubServer;

/** Job 47: the car owner's income, bank card and a withdrawal, from the owner centre. */
@RunWith(RobolectricTestRunner.class)
public class MasterProfitActivityTest {

    /**
     * One server serves every test in the class: it starts before the first test and stops after
     * the last.
     */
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
        // Runs before each test, so every test starts signed in with this account.
        SignIn.as("13700137000", "abc12345");
    }

    /**
     * The qualifier fixes a 411 by 891 dp screen, so the positions compared and tapped below are
     * laid out at that size.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void incomeIsWithdrawnToTheBankCard() {
        CenterActivity center = Robolectric.buildActivity(CenterActivity.class).setup().get();
        // Lets the centre's pending work finish before the role-switch control is looked up.
        idle();
        control(center.getWindow().getDecorView(), "切换为车主").performClick();
        // The terms dialog has to be agreed to before the owner screen's values are read.
        CarMasterActivity owner = follow(center, CarMasterActivity.class);
        // the owner terms stand over the owner centre: a finger agrees first
        answer("已阅读并同意");
        // The 320.00 held before the withdrawal; after 150 is withdrawn, the server's record reads
        // 320 − 150 = 170.00.
        assertEquals("320.00元", ((TextView) owner.findViewById(R.id.tv_master_last)).getText().toString());
        // 上期收益, tapped by a finger, lists the income journalled
        tap(owner, R.id.ll_master_profit_last);
        // The pull-to-refresh widget wraps a ListView, and getRefreshableView returns that inner
        // list.
        ListView incomes = ((PullToRefreshListView) follow(owner, MasterProfitDetailsActivity.class).findViewById(R.id.balance_listview)).getRefreshableView();
        // Rows are indexed past the header views, so index getHeaderViewsCount() is the first data
        // row.
        assertNotNull(withText(shownRow(incomes, incomes.getHeaderViewsCount()), "320.00元"));

        // 累计收益, tapped by a finger, opens the income details, whose back arrow, tapped, leaves them
        tap(owner, R.id.rl_total_incom);
        MasterTotalIncomDetailsActivity total = follow(owner, MasterTotalIncomDetailsActivity.class);
        tap(total, R.id.title_bar_back);
        // isFinishing turns true once the back arrow has called finish on the details screen.
        assertTrue(total.isFinishing());

        control(owner.getWindow().getDecorView(), "我的收益").performClick();
        MasterProfitActivity profit = follow(owner, MasterProfitActivity.class);
        // The same amount, shown here without the unit.
        assertEquals("320.00", ((TextView) profit.findViewById(R.id.tv_master_incom)).getText().toString());

        // The bound card.
        control(profit.getWindow().getDecorView(), "银行卡").performClick();
        MasterBankListActivity cards = follow(profit, MasterBankListActivity.class);
        // Only the ending of the card number is compared.
        assertTrue(((TextView) cards.findViewById(R.id.tv_bank_number)).getText().toString().endsWith("4567"));

        // Less than 100 yuan is refused; 150 yuan goes to the card.
        control(profit.getWindow().getDecorView(), "提现").performClick();
        // The withdrawal screen is started from the profit screen, not from the card list.
        ProfitDrawalActivity drawal = follow(profit, ProfitDrawalActivity.class);
        EditText amount = drawal.findViewById(R.id.et_put);
        amount.setText("50");
        drawal.findViewById(R.id.btn_commit).performClick();
        // 50 is below the minimum of 100, so a toast refuses it and the screen stays open for a
        // second amount.
        assertEquals("最小提现金额为100", ShadowToast.getTextOfLatestToast());
        amount.setText("150");
        // 提交 below the amount and the card, tapped by a finger
        assertTrue(drawal.findViewById(R.id.btn_commit).getTop() >= drawal.findViewById(R.id.tv_bank_number).getBottom());
        tap(drawal, R.id.btn_commit);
        // Lets the request and its answer finish before the dialog is looked for.
        idle();
        assertTrue(dialogShows("您的提现申请已经提交成功"));
        // The third user in the stub's data is the one whose owner record changes; the checks read
        // its income and its first withdrawal.
        JsonObject carOwner = server.world().data().getAsJsonArray("users").get(2).getAsJsonObject().getAsJsonObject("carOwner");
        assertEquals("170.00", carOwner.get("incomeAmount").getAsString());
        assertEquals("150.00", carOwner.getAsJsonArray("withdrawals").get(0).getAsJsonObject().get("amount").getAsString());

        // The income account's journal shows the withdrawal.
        control(profit.getWindow().getDecorView(), "收益明细").performClick();
        MasterProfitDetailsActivity details = follow(profit, MasterProfitDetailsActivity.class);
        ListView rows = ((PullToRefreshListView) details.findViewById(R.id.balance_listview)).getRefreshableView();
        // The withdrawal is expected one row past the first data row, shown as a negative amount.
        assertNotNull(withText(shownRow(rows, rows.getHeaderViewsCount() + 1), "-150.00元"));

        // The card is deleted from its screen's menu: its number goes, the empty note shows.
        String number = ((TextView) cards.findViewById(R.id.tv_bank_number)).getText().toString();
        // The right icon opens a popup menu. After idling, the application's latest popup window
        // is where 删除 is found.
        tap(cards, R.id.title_bar_right_pic);
        idle();
        control(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "删除").performClick();
        idle();
        assertNull(withText(cards.getWindow().getDecorView(), number));
        assertNotNull(withText(cards.getWindow().getDecorView(), "暂无银行卡"));

        // A new card, bound from 提交: its province and city are picked from the 开户省市 row.
        control(cards.getWindow().getDecorView(), "提交").performClick();
        MasterBankUploadActivity upload = follow(cards, MasterBankUploadActivity.class);
        control(upload.getWindow().getDecorView(), "开户省市").performClick();
        idle();
        // The province and city picker is a popup window. Its 确定 accepts whatever is preselected,
        // so the stored fields are compared with the row's text rather than with fixed values.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        control(picker.getContentView(), "确定").performClick();
        ((EditText) upload.findViewById(R.id.et_bank_number)).setText("6222020402007654321");
        ((EditText) upload.findViewById(R.id.et_bank_name)).setText("中国银行");
        ((EditText) upload.findViewById(R.id.et_bank_branch_name)).setText("春熙支行");
        control(upload.getWindow().getDecorView(), "提交").performClick();
        toast("提交银行卡成功");
        JsonObject card = server.world().data().getAsJsonArray("users").get(2).getAsJsonObject().getAsJsonObject("bankCard");
        // Province and city, joined with no separator, must equal the text shown in the 开户省市 row.
        assertEquals(((TextView) upload.findViewById(R.id.tv_openbank_city)).getText().toString(),
                card.get("cardBankProvince").getAsString() + card.get("cardBankCity").getAsString());
    }

    /** An amount that is no number, such as a lone point, is asked for again instead of closing the screen. */
    @Test
    public void amountThatIsNoNumberIsAskedAgain() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the withdrawal screen directly, with an empty card response and 320.0 as the
        // amount passed in.
        ProfitDrawalActivity.start(from, new BankCardQueryResp(), 320.0, "1");
        ProfitDrawalActivity drawal = follow(from, ProfitDrawalActivity.class);
        ((EditText) drawal.findViewById(R.id.et_put)).setText(".");
        // A lone point is text but no number, so the screen asks for the amount again instead of
        // submitting.
        drawal.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
    }
}
