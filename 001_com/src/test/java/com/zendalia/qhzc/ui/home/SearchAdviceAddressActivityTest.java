package com.zendalia.qhzc.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.zendalia.qhzc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 7: pick the place for a new park by moving the map; suggesting it asks a logged-out user to log in. */
@RunWith(RobolectricTestRunner.class)
public class SearchAdviceAddressActivityTest {

    @Test
    public void movingTheMapPicksTheAddressAndSuggestingNeedsLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchAdviceAddressActivity.class);
        SearchAdviceAddressActivity activity = Robolectric.buildActivity(SearchAdviceAddressActivity.class, intent).setup().get();
        AMap map = ((MapView) activity.findViewById(R.id.mapview_search_advice_address)).getMap();

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.65718, 104.08083), 16));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("春熙路", ((TextView) activity.findViewById(R.id.tv_building)).getText().toString());

        activity.findViewById(R.id.btn_search_advice_address).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }
}
