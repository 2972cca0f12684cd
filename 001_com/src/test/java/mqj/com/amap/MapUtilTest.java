/*
 * Runs MapUtil's reverse geocode once for a fixed point and once for null. Two fields record which
 * callback ran and with what, and each stays null unless its callback is called.
 */
package mqj.com.amap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The reverse geocode that turns a picked or located point into an address (jobs 4 and 5 rest on it). */
@RunWith(RobolectricTestRunner.class)
public class MapUtilTest {
    /**
     * Set only by success, with the location passed back.
     */
    private MyLocation found;
    /**
     * Set only by fail, with its message.
     */
    private String failure;

    private final MapUtil.GeocodeCallback callback = new MapUtil.GeocodeCallback() {
        @Override
        public void success(MyLocation myLocation) {
            found = myLocation;
        }

        @Override
        public void fail(String failInfo) {
            failure = failInfo;
        }
    };

    @Before
    public void init() {
        // Initialised with the application before each test, before any search is made.
        MapUtil.INSTANCE.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void geocodeFillsTheAddressOfThePoint() {
        MyLocation point = new MyLocation.Builder(104.0672, 30.5735).build();
        MapUtil.INSTANCE.geocodeSearch(point, callback);
        // Idles the main looper so a result posted there reaches the callback before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();

        // The point passed in comes back in success, filled with address fields.
        assertEquals(point, found);
        assertEquals("成都市", found.getCity());
        assertEquals("510107", found.getCitycode());
        assertEquals("天府三街地铁站", found.getBuilding());
        assertEquals("天府三街", found.getRoad());
        assertNull(failure);
    }

    @Test
    public void geocodeWithoutAPointFails() {
        // No looper idle is needed: the null case fails before any search is made, and success is
        // never called.
        MapUtil.INSTANCE.geocodeSearch(null, callback);

        assertEquals("反查的经纬度为空，定位成功后重试！", failure);
        assertNull(found);
    }
}
