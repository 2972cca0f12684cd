/*
 * Posts results to the main thread through one lazily made Handler, and turns places into
 * PoiItems.
 */
package amapstub;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

/** Shared helpers of the AMap search stand-ins: results come back on the main thread, places become PoiItems. */
public final class Searches {
    private static Handler handler;

    private Searches() {
    }

    public static synchronized void post(Runnable runnable) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(runnable);
    }

    public static PoiItem poiItem(Places.Place place) {
        PoiItem item = new PoiItem(place.id, new LatLonPoint(place.lat, place.lng), place.name, place.address);
        item.setProvinceName(place.province);
        item.setCityName(place.city);
        item.setCityCode(place.cityCode);
        item.setAdName(place.district);
        item.setAdCode(place.adCode);
        item.setTypeDes(place.type);
        return item;
    }
}
