/*
 * Tests the developer menus by driving them as a user would and reading which screen each entry
 * starts. tap builds a ListActivity, checks the label at a position, clicks it and reads the
 * started intent from the application's shadow. press finds a view by its text in an activity's
 * window, clicks it and returns the class of the screen that activity started, or null. The last
 * test covers Test2Activity's buttons. It then covers the fszl TestActivity, where some handlers
 * each show a new dialog and the wait-pay setters switch the balance option on and off.
 */
package com.zendalia.qhzc.ui.home;

import static com.zendalia.qhzc.testing.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.demo.DemoActivity;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.ui.activity.ReturnCarParksActivity;
import com.zendalia.qhzc.ui.activity.VehicleFaultReportActivity;
import com.zendalia.qhzc.ui.usercenter.CenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 58: the developer menus open as declared and their items lead where they say. */
@RunWith(RobolectricTestRunner.class)
public class TestMenusTest {

    @Test
    public void menusOpenTheirScreens() {
        // TestActivity here is the class in this package. The fszl one of the same name is written
        // fully qualified below.
        assertEquals(CenterActivity.class.getName(), tap(TestActivity.class, 1, "去个人中心"));
        assertEquals(HomeActivity.class.getName(), tap(DemoActivity.class, 0, "主界面"));
    }

    /** An item of the demo menu with no step behind it closes the progress it showed, so the menu stays usable. */
    @Test
    public void demoItemWithoutAStepClosesItsProgress() {
        DemoActivity menu = Robolectric.buildActivity(DemoActivity.class).setup().get();
        ListView list = menu.getListView();
        assertEquals("认证用户", list.getAdapter().getItem(1));
        // Clicks position 1 with no row view, using the position as the id.
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The progress dialog the click showed must already be dismissed once the looper is idle.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Each developer-menu button runs the handler it is named after; the tab bar's more picture opens the tabs page. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void menuButtonsRunTheirHandlers() {
        Test2Activity menu = Robolectric.buildActivity(Test2Activity.class).setup().get();
        // the tab bar's more picture, tapped with a finger, opens the tabs page
        Screens.tap(menu, R.id.iv_more);
        assertEquals(TabsMoreActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertEquals(VehicleFaultReportActivity.class.getName(), press(menu, "jump"));
        assertEquals(cn.com.gallelia.fszl.activity.TestActivity.class.getName(), press(menu, "fs_jump"));
        assertEquals(ReturnCarParksActivity.class.getName(), press(menu, "return_car_park"));
        // press returns null because no screen started. The toast then explains that location is
        // still pending.
        assertNull(press(menu, "customized_book")); // no located city handed in: it asks to wait
        assertEquals("正在定位中...请稍后再试", ShadowToast.getTextOfLatestToast());

        cn.com.gallelia.fszl.activity.TestActivity fs =
                Robolectric.buildActivity(cn.com.gallelia.fszl.activity.TestActivity.class).setup().get();
        for (String handler : new String[] {"go2obd", "bleOpen", "bleReOpen", "carOutPark", "bookTime"}) {
            // The old dialog is kept so that each handler must show a different dialog object, not
            // leave the previous one up.
            Dialog before = ShadowDialog.getLatestDialog();
            press(fs, handler);
            assertNotSame(handler, before, ShadowDialog.getLatestDialog());
            assertTrue(handler, ShadowDialog.getLatestDialog().isShowing());
        }
        // The balance option is found by its label 账户余额110.00元. A wait-pay sum of 200 exceeds 110
        // and disables it; a sum of 100 enables it again.
        View balance = withText(fs.findViewById(R.id.payChannelsView), "账户余额110.00元");
        press(fs, "setWaitPayMoney200");
        assertFalse(balance.isEnabled());
        press(fs, "setWaitPayMoney100");
        assertTrue(balance.isEnabled());
    }

    /** Clicks the button labelled {@code label}; returns the screen it started, or null. */
    private static String press(Activity activity, String label) {
        // If no view shows the label, withText gives null and the click throws, failing the test.
        withText(activity.getWindow().getDecorView(), label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each press sees only the screen
        // it started itself.
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    private static String tap(Class<? extends ListActivity> menu, int position, String label) {
        ListActivity activity = Robolectric.buildActivity(menu).setup().get();
        ListView list = activity.getListView();
        assertEquals(label, list.getAdapter().getItem(position));
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        // List items start screens through the application's shadow here, not the activity's,
        // which is why that queue is read.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        return started.getComponent().getClassName();
    }
}
