/*
 * None of the coordinate types changes anything in this stub: the query's type is never read, so
 * GPS points are not converted to AMap coordinates as the AMap service does.
 */
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

import amapstub.Places;
import amapstub.Searches;

/**
 * Stand-in for the AMap search SDK's GeocodeSearch: address to point and point to address over the places
 * file amapstub/places.json instead of the vendor's servers; results come back on the main thread.
 */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    /**
     * The context is ignored in this stub.
     */
    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** The address of the nearest place in the file, with the places within the query's radius (nearest first). */
    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        if (query == null || query.getPoint() == null) {
            throw new AMapException("无效的参数 - IllegalArgumentException", AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
        }
        final LatLonPoint p = query.getPoint();
        Places.Place at = Places.at(p.getLatitude(), p.getLongitude(), null);
        Places.Place nearest = Places.nearest(p.getLatitude(), p.getLongitude());
        RegeocodeAddress address = new RegeocodeAddress();
        address.formatAddress = at.address;
        address.province = at.province;
        address.city = at.city;
        address.cityCode = at.cityCode;
        address.district = at.district;
        address.adCode = at.adCode;
        address.township = at.township;
        // The neighborhood is always empty in this stub rather than taken from map data, and roads
        // hold at most the one street of the place found.
        address.neighborhood = "";
        address.streetNumber = new StreetNumber(at.street, at.number);
        address.roads = new ArrayList<>();
        address.pois = new ArrayList<>();
        if (nearest != null) {
            double distance = Places.distance(p.getLatitude(), p.getLongitude(), nearest.lat, nearest.lng);
            address.building = distance <= query.getRadius() ? nearest.name : "";
            if (at.street != null) {
                address.roads.add(new RegeocodeRoad(at.street, (float) distance));
            }
        }
        List<Places.Place> near = new ArrayList<>(Places.all());
        near.sort((a, b) -> Double.compare(Places.distance(a.lat, a.lng, p.getLatitude(), p.getLongitude()),
                Places.distance(b.lat, b.lng, p.getLatitude(), p.getLongitude())));
        for (Places.Place place : near) {
            double distance = Places.distance(place.lat, place.lng, p.getLatitude(), p.getLongitude());
            if (distance <= query.getRadius()) {
                PoiItem item = Searches.poiItem(place);
                item.setDistance((int) distance);
                address.pois.add(item);
            }
        }
        return address;
    }

    /**
     * A city's own name finds the city (the centre of its places); other text finds the places whose name or
     * address hold it, within the query's city.
     */
    public List<GeocodeAddress> getFromLocationName(GeocodeQuery query) throws AMapException {
        if (query == null || query.getLocationName() == null || query.getLocationName().trim().isEmpty()) {
            throw new AMapException("无效的参数 - IllegalArgumentException", AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
        }
        String name = query.getLocationName().trim();
        List<Places.Place> inCity = new ArrayList<>();
        for (Places.Place place : Places.all()) {
            if (name.equals(place.city) || (name + "市").equals(place.city)) {
                inCity.add(place);
            }
        }
        List<GeocodeAddress> found = new ArrayList<>();
        if (!inCity.isEmpty()) {
            double lat = 0, lng = 0;
            for (Places.Place place : inCity) {
                lat += place.lat;
                lng += place.lng;
            }
            Places.Place first = inCity.get(0);
            found.add(new GeocodeAddress(first.province + first.city, first.province, first.city, "", first.cityCode,
                    new LatLonPoint(lat / inCity.size(), lng / inCity.size())));
            return found;
        }
        for (Places.Place place : Places.search(name, null, query.getCity())) {
            found.add(new GeocodeAddress(place.address, place.province, place.city, place.district, place.adCode,
                    new LatLonPoint(place.lat, place.lng)));
        }
        return found;
    }

    /**
     * In this stub the search runs on the caller's thread, and only the listener call is posted,
     * unlike AMap, which searches in the background.
     */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        RegeocodeResult result = null;
        int code = AMapException.CODE_AMAP_SUCCESS;
        try {
            result = new RegeocodeResult(query, getFromLocation(query));
        } catch (AMapException e) {
            code = e.getErrorCode();
        }
        deliver(result, null, false, code);
    }

    /**
     * As with the point search, the work here is done on the calling thread before the callback is
     * posted.
     */
    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        GeocodeResult result = null;
        int code = AMapException.CODE_AMAP_SUCCESS;
        try {
            result = new GeocodeResult(query, getFromLocationName(query));
        } catch (AMapException e) {
            code = e.getErrorCode();
        }
        deliver(null, result, true, code);
    }

    private void deliver(final RegeocodeResult regeocode, final GeocodeResult geocode, final boolean byName, final int code) {
        Searches.post(() -> {
            if (listener == null) {
                return;
            }
            if (byName) {
                listener.onGeocodeSearched(geocode, code);
            } else {
                listener.onRegeocodeSearched(regeocode, code);
            }
        });
    }
}
