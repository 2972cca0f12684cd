package com.zendalia.qhzc.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.zendalia.qhzc.demo.DemoActivity;
import com.zendalia.qhzc.ui.usercenter.CenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 58: the developer menus open as declared and their items lead where they say. */
@RunWith(RobolectricTestRunner.class)
public class TestMenusTest {

    @Test
    public void menusOpenTheirScreens() {
        assertEquals(CenterActivity.class.getName(), tap(TestActivity.class, 1, "去个人中心"));
        assertEquals(HomeActivity.class.getName(), tap(DemoActivity.class, 0, "主界面"));

        cn.com.gallelia.fszl.activity.TestActivity fs =
                Robolectric.buildActivity(cn.com.gallelia.fszl.activity.TestActivity.class).setup().get();
        fs.go2obd(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static String tap(Class<? extends ListActivity> menu, int position, String label) {
        ListActivity activity = Robolectric.buildActivity(menu).setup().get();
        ListView list = activity.getListView();
        assertEquals(label, list.getAdapter().getItem(position));
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        return started.getComponent().getClassName();
    }
}
