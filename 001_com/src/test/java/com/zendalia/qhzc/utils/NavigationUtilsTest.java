/*
 * Checks NavigationUtils.showMapDialog. When an Amap activity is registered for the geo: VIEW
 * intent, tapping "高德地图" in the sheet starts an intent aimed at that package. Its amapuri route
 * carries the destination's dlat, dlon, dname and t=0. Passing latitude and longitude the other
 * way round puts the point out of range, and no dialog appears.
 */
package com.zendalia.qhzc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 6: hand the route to a park over to a navigation app. */
@RunWith(RobolectricTestRunner.class)
public class NavigationUtilsTest {

    @Test
    public void drivingRouteGoesToTheAmapAppChosen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The resolve entry fills in the package name on both activityInfo and its
        // applicationInfo, as an installed app's record would.
        ResolveInfo amap = new ResolveInfo();
        amap.activityInfo = new ActivityInfo();
        amap.activityInfo.packageName = "com.autonavi.minimap";
        amap.activityInfo.name = "com.autonavi.map.activity.NewMapActivity";
        amap.activityInfo.applicationInfo = new ApplicationInfo();
        amap.activityInfo.applicationInfo.packageName = "com.autonavi.minimap";
        // Registered for exactly this geo URI: latitude,longitude followed by the place name as
        // the q query.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("geo:30.5735,104.0672?q=天府三街站")), amap);

        NavigationUtils.showMapDialog(activity, "30.5735", "104.0672", "天府三街站", 65536);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Taps the sheet's entry whose text is "高德地图"; findText returns null if no such entry
        // exists, so a missing entry fails here.
        findText(sheet.getWindow().getDecorView(), "高德地图").performClick();

        Intent handOff = shadowOf(activity).getNextStartedActivity();
        // The hand-off names the Amap package explicitly instead of leaving the choice to the
        // system.
        assertEquals("com.autonavi.minimap", handOff.getPackage());
        Uri route = handOff.getData();
        assertEquals("amapuri", route.getScheme());
        assertEquals("30.5735", route.getQueryParameter("dlat"));
        assertEquals("104.0672", route.getQueryParameter("dlon"));
        assertEquals("天府三街站", route.getQueryParameter("dname"));
        // The route type t is "0" in this driving case.
        assertEquals("0", route.getQueryParameter("t"));
    }

    /** A point outside China's box opens no dialog at all. */
    @Test
    public void pointOutsideTheMapAreaIsIgnored() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Latitude and longitude swapped: 104.0672 as a latitude is beyond ±90, so the method
        // shows no dialog.
        NavigationUtils.showMapDialog(activity, "104.0672", "30.5735", "天府三街站", 65536);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Depth-first search for the first TextView, in child order, whose text equals the given
     * string; returns null if there is none.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
