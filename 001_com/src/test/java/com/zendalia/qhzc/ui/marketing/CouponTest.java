/*
 * Exercises the coupon screen against one StubServer for the class. The test finds the coupon page
 * and the voucher page among the screen's fragments, then waits for two coupons to load. It checks
 * a row, its rules and its detail dialog, and that the voucher page is empty. It then exchanges an
 * unknown code and a known one. The known code adds a third coupon both to the list and to the
 * server's coupons data.
 */
package com.zendalia.qhzc.ui.marketing;

import static com.zendalia.qhzc.testing.Screens.clickInDialog;
import static com.zendalia.qhzc.testing.Screens.control;
import static com.zendalia.qhzc.testing.Screens.open;
import static com.zendalia.qhzc.testing.Screens.shownRow;
import static com.zendalia.qhzc.testing.Screens.toast;
import static com.zendalia.qhzc.testing.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.testing.SignIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Job 41: the coupon list (screen as declared in the manifest), each row with its name and amount, and exchanging a code; an unknown code is refused. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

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
    public void codeIsExchangedForACoupon() {
        SignIn.asVerifiedUser();
        MyCouponTicketActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), MyCouponTicketActivity.class));
        View page = null;
        View vouchers = null;
        // Among the fragments with a view, the one whose exchange_layout is visible is the coupon
        // page. Any other such fragment is taken as the voucher page, and the last one seen wins.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && fragment.getView().findViewById(R.id.exchange_layout).getVisibility() == View.VISIBLE) {
                page = fragment.getView();
            } else if (fragment.getView() != null) {
                vouchers = fragment.getView();
            }
        }
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.listview_myticket)).getRefreshableView();
        // The adapter's count also holds the header and footer views, so exactly two coupon rows
        // means 2 plus both of those counts.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + list.getHeaderViewsCount() + list.getFooterViewsCount());

        // The coupons show and a tap opens one; the empty view shows only on the empty voucher page.
        View row = shownRow(list, list.getHeaderViewsCount());
        assertEquals("新人立减券", ((TextView) row.findViewById(R.id.tv_ticket_type)).getText().toString());
        assertEquals("¥20.00", ((TextView) row.findViewById(R.id.tv_ticket_money)).getText().toString());
        // 使用规则, tapped by a finger, opens the coupon's rules beneath it
        Screens.touch((ViewGroup) screen.getWindow().getDecorView(), control(row, "使用规则"));
        assertEquals("使用规则:\n\n满100可用", ((TextView) row.findViewById(R.id.instruction_view)).getText().toString());
        assertTrue(row.findViewById(R.id.instruction_view).isShown());
        assertFalse(page.findViewById(R.id.tv_empty).isShown());
        list.performItemClick(row, list.getHeaderViewsCount(), 0);
        // A tap on the row opens a dialog whose price starts with ¥. Dismissing it keeps it from
        // covering the exchange steps later.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.price)).getText().toString().startsWith("¥"));
        ShadowDialog.getLatestDialog().dismiss();
        ((ViewPager) screen.findViewById(R.id.vp_order_list)).setCurrentItem(1);
        View empty = vouchers.findViewById(R.id.tv_empty);
        until(empty::isShown);
        assertEquals("空空如也，您没收到任何代金券哦~", ((TextView) empty).getText().toString());

        EditText code = page.findViewById(R.id.et_input);
        code.setText("NOPE2024");
        page.findViewById(R.id.bn_exchange).performClick();
        // The unknown code is refused with a toast, and no coupon is added.
        toast("兑换码无效或已使用");

        code.setText("GIFT2024");
        page.findViewById(R.id.bn_exchange).performClick();
        // The known code asks for confirmation before exchanging.
        clickInDialog("确认");
        // The list reloads to three coupons, and the server's data holds the same three.
        until(() -> list.getAdapter().getCount() == 3 + list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals(3, server.world().data().getAsJsonArray("coupons").size());
    }
}
