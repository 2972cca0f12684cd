/*
 * Shows RandomDoorPopup anchored to a bare view in a plain activity and waits for its
 * RymViewForLDY list to fill with two apps from the StubServer. It checks that both icons fit
 * wholly on screen side by side, then taps the second icon twice. The first tap comes with no
 * browser registered and must end in the 未检测到浏览器 toast with no activity started. A browser
 * activity with an http VIEW filter is then added to Robolectric's package manager, and the second
 * tap must start a chooser wrapping a VIEW intent for that app's url. The tap callback records
 * names, which confirms which app was picked.
 */
package com.brilevel.bnrym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brilevel.bnrym.ldyview.RymViewForLDY;
import com.brilevel.bnrym.model.AppInfo;
import com.example.lib.randomdoor.RandomDoorPopup;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.testing.Screens;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Job 57: the home's partner-app icon opens the wall, which lists the portal's apps (the server
 * stand-in, pointed at by app.server.url); both show in a row; tapping one that is not installed opens its link, or
 * says 未检测到浏览器 where no browser is installed.
 */
@RunWith(RobolectricTestRunner.class)
public class RandomDoorTest {

    /**
     * Static, so one server serves the whole class.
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

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void wallListsThePortalsAppsAndOpensOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A plain Activity is enough to host the popup and its anchor view.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> tapped = new ArrayList<>();
        // as NewMainFragment4.initBnDoor and its icon "65" do
        RandomDoorPopup wall = new RandomDoorPopup(home, (position, url, name) -> tapped.add(name));
        View icon = new View(home);
        home.setContentView(icon);
        wall.show2(icon, 3);
        // The popup is read back from the application's shadow as the latest one shown.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RymViewForLDY rym = popup.getContentView().findViewById(R.id.random_rv_ldy);
        // The app list arrives asynchronously, so await idles the main looper and sleeps between
        // checks until both entries are in.
        await(() -> rym.appInfos.size() == 2);

        assertEquals("小蓝加油", rym.appInfos.get(0).getName());
        AppInfo second = rym.appInfos.get(1);
        // The outer list's first row holds the inner parent_rv that carries the app icons.
        RecyclerView.ViewHolder row = rym.recyclerView.findViewHolderForAdapterPosition(0);
        RecyclerView icons = row.itemView.findViewById(R.id.parent_rv);
        // both apps stand side by side in the row, whole on the screen
        for (int i = 0; i < 2; i++) {
            View appIcon = icons.findViewHolderForAdapterPosition(i).itemView;
            Rect shown = new Rect();
            // A true result from getGlobalVisibleRect with a visible width equal to the full width
            // means the icon isn't clipped. The width above 0 rules out a view that was never laid
            // out.
            assertTrue(appIcon.getGlobalVisibleRect(shown) && shown.width() == appIcon.getWidth() && appIcon.getWidth() > 0);
        }
        // 2 s after the tap the wall opens the link; with no browser it says so
        ViewGroup root = (ViewGroup) popup.getContentView().getRootView();
        // The touch is sent through the popup's root view, so the popup's own touch handling
        // receives it.
        Screens.touch(root, icons.findViewHolderForAdapterPosition(1).itemView);
        // The listener fired once, for the second app only.
        assertEquals("[" + second.getName() + "]", tapped.toString());
        // The wait is bounded by await: 200 rounds of 25 ms, about 5 s of real time, which covers
        // the 2 s delay.
        await(() -> "未检测到浏览器".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未检测到浏览器", ShadowToast.getTextOfLatestToast());
        // With no browser to resolve the link, nothing may be started.
        assertNull(shadowOf(app).getNextStartedActivity());

        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browse");
        // The activity is registered first, then given a VIEW filter for http with the DEFAULT and
        // BROWSABLE categories, so the link now resolves to it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("http");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        // The same icon is tapped again, now with a browser present.
        Screens.touch(root, icons.findViewHolderForAdapterPosition(1).itemView);

        Intent[] opened = new Intent[1];
        // The one-slot array lets the lambda keep the intent it polled. getNextStartedActivity
        // removes it from the queue, so a second call would not return it.
        await(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The latest toast text serves as the failure message, so a failed run shows what the
        // popup said instead.
        assertNotNull(String.valueOf(ShadowToast.getTextOfLatestToast()), opened[0]);
        // The link goes out wrapped in a chooser; the inner VIEW intent must carry the second
        // app's url.
        assertEquals(Intent.ACTION_CHOOSER, opened[0].getAction());
        Intent browse = opened[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(second.getAppUrl(), browse.getDataString());
        wall.release();
    }

    /**
     * Polls up to 200 times, idling the main looper and sleeping 25 ms each round, so about 5 s at
     * most. On timeout it returns quietly and leaves the caller's next assertion to report the
     * failure. The final idle runs work posted by the last change.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
