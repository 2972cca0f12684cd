package zendalia.com.baidumap.street;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.zendalia.qhzc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 6, street view of a park. */
@RunWith(RobolectricTestRunner.class)
public class PanoramaActivityTest {

    @Test
    public void streetViewShowsTheParkPointAndName() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PanoramaActivity.class)
                .putExtra("lat", 30.5735).putExtra("lon", 104.0672).putExtra("name", "天府三街站");
        PanoramaActivity activity = Robolectric.buildActivity(PanoramaActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        PanoramaView panorama = activity.findViewById(R.id.panorama);
        String shown = ((TextView) panorama.getChildAt(0)).getText().toString();
        // The GCJ-02 point is shown in BD-09, a few hundred metres off, with the park's name.
        assertTrue(shown, shown.startsWith("30.57") && shown.contains("104.07") && shown.endsWith("天府三街站"));
    }

    /** The Baidu SDK key is never authorised here, so the util tells the user and opens nothing. */
    @Test
    public void panoramaUtilStopsWhenTheKeyIsRefused() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PanoramaUtil.INSTANCE.startPanoramaView(caller, 30.5735, 104.0672, "天府三街站");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("全景初始化失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(caller).getNextStartedActivity());
    }
}
