/*
 * Tests the screen where a user picks the place for a suggested park by moving its map, then
 * submits it with a feature. openAt builds the activity, moves the map camera to a point and runs
 * the main looper, so the address label is filled before any assertion. Without sign-in, the
 * suggest button only starts another screen. After SignIn.asVerifiedUser, it opens an options
 * dialog. That dialog refuses to submit until a feature is ticked. Then the advice appears in the
 * server's parkAdvices data and a thanks dialog follows. The thanks dialog closes when its 知道了
 * button is touched.
 */
package com.zendalia.qhzc.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.testing.SignIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Job 7: pick the place for a new park by moving the map, then suggest it with its features. */
@RunWith(RobolectricTestRunner.class)
public class SearchAdviceAddressActivityTest {
    /**
     * Started once before the class and stopped once after it. The second test reads submitted
     * advices from its world data.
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
    public void movingTheMapPicksTheAddressAndSuggestingNeedsLogin() {
        // Both tests open at this point, and the label must read 春熙路 there.
        SearchAdviceAddressActivity activity = openAt(30.65718, 104.08083);
        assertEquals("春熙路", ((TextView) activity.findViewById(R.id.tv_building)).getText().toString());

        activity.findViewById(R.id.btn_search_advice_address).performClick();
        // No user is signed in, so the press starts some other screen. Only the fact that a screen
        // was started is checked.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * The fixed w411dp-h891dp screen gives the dialog a known size. The row-height checks below
     * depend on that size.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aSuggestionNeedsAFeatureAndReachesTheServer() {
        // Signing in first makes the press open the options dialog instead of starting another
        // screen.
        SignIn.asVerifiedUser();
        SearchAdviceAddressActivity activity = openAt(30.65718, 104.08083);
        activity.findViewById(R.id.btn_search_advice_address).performClick();
        Dialog options = ShadowDialog.getLatestDialog();

        // Submitting before any feature is ticked only shows the toast checked next.
        options.findViewById(R.id.btn_recommend_park_options).performClick();
        assertEquals("请先选择网点特征", ShadowToast.getTextOfLatestToast());

        RecyclerView features = options.findViewById(R.id.rc_recommend_park_options);
        // Running the looper lets the RecyclerView lay out its rows before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // all six features show whole, one box each, and no other box; a finger ticks one and submits
        ViewGroup sheet = (ViewGroup) options.getWindow().getDecorView();
        assertEquals(6, features.getChildCount());
        for (int i = 0; i < 6; i++) {
            // Each row must have a height and end inside the list, so none is clipped or scrolled
            // out of view.
            assertTrue(features.getChildAt(i).getHeight() > 0 && features.getChildAt(i).getBottom() <= features.getHeight());
        }
        // withText returns null when no view shows the text.
        assertNull(Screens.withText(sheet, "选择"));
        Screens.touch(sheet, Screens.control(sheet, "车站"));
        Screens.touch(sheet, Screens.control(sheet, "提交"));

        JsonArray advices = server.world().data().getAsJsonArray("parkAdvices");
        long end = System.currentTimeMillis() + 10000;
        // Busy-polls with no sleep until the app's request lands or 10 s pass. If the array is
        // still empty after that, get(0) below throws.
        while (advices.size() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        JsonObject advice = advices.get(0).getAsJsonObject();
        assertEquals("春熙路", advice.get("addr").getAsString());
        // The latitude is stored as a string and parsed before it is compared, within 1e-5.
        assertEquals(30.65718, Double.parseDouble(advice.get("lat").getAsString()), 1e-5);
        assertEquals("车站", advice.get("type").getAsString());
        // the thanks: the place's words, then 知道了, which a finger closes; its close image shows
        Screens.until(() -> Screens.dialogShows("知道了"));
        ViewGroup thanks = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View ok = Screens.control(thanks, "知道了");
        // The place's text must end at or above the top edge of the 知道了 button.
        assertTrue(Screens.withText(thanks, "春熙路").getBottom() <= ok.getTop());
        assertTrue(thanks.findViewById(R.id.iv_recommend_park_options_close).getHeight() > 0);
        Screens.touch(thanks, ok);
        // getLatestDialog still returns the thanks dialog, which is now dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Nothing in the app starts this screen: it opens as declared, and the user moves the map to the place. */
    private static SearchAdviceAddressActivity openAt(double lat, double lng) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchAdviceAddressActivity.class);
        SearchAdviceAddressActivity activity = Robolectric.buildActivity(SearchAdviceAddressActivity.class, intent).setup().get();
        AMap map = ((MapView) activity.findViewById(R.id.mapview_search_advice_address)).getMap();
        // Zoom 16 at the given point. Running the looper afterwards lets the camera-change
        // handling fill tv_building before the activity is returned.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 16));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
