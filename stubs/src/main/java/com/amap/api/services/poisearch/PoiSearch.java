package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

import amapstub.Places;
import amapstub.Searches;

/**
 * Stand-in for the AMap search SDK's PoiSearch: keyword (and around-a-point) search over the places file
 * amapstub/places.json instead of the vendor's servers; the result comes back on the main thread.
 */
public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String queryString;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum;
        private boolean cityLimit;

        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }

        public boolean getCityLimit() {
            return cityLimit;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return radiusInMeters;
        }
    }

    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    /**
     * The context is ignored in this stub.
     */
    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /**
     * The page asked for of the places that match: the keyword in the name or address (or the category in
     * the type), within the city when the query is limited to it (ranked first otherwise), within the bound
     * when one is set (nearest first).
     */
    public PoiResult searchPOI() throws AMapException {
        if (query == null || (isEmpty(query.getQueryString()) && isEmpty(query.getCategory()) && bound == null)) {
            throw new AMapException("无效的参数 - IllegalArgumentException", AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
        }
        List<Places.Place> inCity = new ArrayList<>();
        List<Places.Place> elsewhere = new ArrayList<>();
        boolean byText = !isEmpty(query.getQueryString()) || !isEmpty(query.getCategory());
        List<Places.Place> candidates = byText ? Places.search(query.getQueryString(), query.getCategory(), null) : Places.all();
        for (Places.Place place : candidates) {
            boolean matches = bound == null || Places.distance(place.lat, place.lng, bound.getCenter().getLatitude(),
                    bound.getCenter().getLongitude()) <= bound.getRange();
            if (!matches) {
                continue;
            }
            if (Places.inCity(place, query.getCity())) {
                inCity.add(place);
            } else if (!query.getCityLimit()) {
                elsewhere.add(place);
            }
        }
        inCity.addAll(elsewhere);
        if (bound != null) {
            final LatLonPoint c = bound.getCenter();
            inCity.sort((a, b) -> Double.compare(Places.distance(a.lat, a.lng, c.getLatitude(), c.getLongitude()),
                    Places.distance(b.lat, b.lng, c.getLatitude(), c.getLongitude())));
        }
        int size = Math.max(1, query.getPageSize());
        int first = Math.max(0, query.getPageNum() - 1) * size;
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = first; i < Math.min(inCity.size(), first + size); i++) {
            PoiItem item = Searches.poiItem(inCity.get(i));
            if (bound != null) {
                item.setDistance((int) Places.distance(inCity.get(i).lat, inCity.get(i).lng,
                        bound.getCenter().getLatitude(), bound.getCenter().getLongitude()));
            }
            page.add(item);
        }
        return new PoiResult(query, page, (inCity.size() + size - 1) / size);
    }

    /**
     * In this stub the search runs on the caller's thread, and only onPoiSearched is posted,
     * unlike AMap, which searches in the background.
     */
    public void searchPOIAsyn() {
        PoiResult result;
        int code;
        try {
            result = searchPOI();
            code = AMapException.CODE_AMAP_SUCCESS;
        } catch (AMapException e) {
            result = null;
            code = e.getErrorCode();
        }
        final PoiResult answer = result;
        final int rCode = code;
        Searches.post(() -> {
            if (listener != null) {
                listener.onPoiSearched(answer, rCode);
            }
        });
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
