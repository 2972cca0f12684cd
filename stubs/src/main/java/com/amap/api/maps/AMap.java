/*
 * Nothing here renders or animates natively. Every change ends by asking the MapView to redraw: a
 * camera update, an added or removed overlay, or a marker edit reported through the shared host.
 * When it draws, the view reads the package-visible overlay lists and the my-location fix straight
 * from this object. Camera updates apply at once, with zoom clamped to the min and max levels, and
 * camera listeners are told synchronously. Info-window changes made from other threads are moved
 * to the main thread.
 */
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.autonavi.amap.mapcore.Inner_3dMap_location;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the AMap map SDK's AMap (its native renderer cannot run here): keeps the camera, markers,
 * circles, polygons, lines and settings the app gives it, reports the clicks a caller hands it
 * ({@link #performMarkerClick}, {@link #performMapClick}, {@link #performInfoWindowClick}), and has its
 * {@link MapView} draw them plainly.
 */
public class AMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    // Apps add markers from worker threads too, so the overlays are kept in thread-safe lists.
    final List<Marker> markers = new CopyOnWriteArrayList<>();
    final List<Circle> circles = new CopyOnWriteArrayList<>();
    final List<Polygon> polygons = new CopyOnWriteArrayList<>();
    final List<Polyline> polylines = new CopyOnWriteArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private float minZoom = 3;
    private float maxZoom = 20;
    private int pointX = -1;
    private int pointY = -1;
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private LocationSource locationSource;
    Location myLocation;
    private String customMapStylePath;
    private boolean mapCustomEnable;
    private boolean loaded;
    private CancelableCallback pendingCallback;
    private Marker infoWindowMarker;
    private View infoWindowView;

    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMapLoadedListener onMapLoadedListener;
    private OnMapTouchListener onMapTouchListener;

    private final Marker.Host host = new Marker.Host() {
        @Override
        public void onRemove(Object overlay) {
            markers.remove(overlay);
            circles.remove(overlay);
            polygons.remove(overlay);
            polylines.remove(overlay);
            view.postInvalidate();
        }

        @Override
        public void onInfoWindow(Marker marker, boolean shown) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                showInfoWindow(marker, shown);
            } else {
                handler.post(() -> showInfoWindow(marker, shown));
            }
        }

        @Override
        public void onChanged() {
            view.postInvalidate();
        }
    };

    private void showInfoWindow(Marker marker, boolean shown) {
        if (shown) {
            if (infoWindowMarker != null && infoWindowMarker != marker) {
                infoWindowMarker.hideInfoWindow();
            }
            infoWindowMarker = marker;
            View shownView = null;
            if (infoWindowAdapter != null) {
                shownView = infoWindowAdapter.getInfoWindow(marker);
                if (shownView == null) {
                    shownView = infoWindowAdapter.getInfoContents(marker);
                }
            }
            view.showInfoWindow(infoWindowView, shownView);
            infoWindowView = shownView;
        } else if (infoWindowMarker == marker) {
            view.showInfoWindow(infoWindowView, null);
            infoWindowView = null;
            infoWindowMarker = null;
        }
        view.postInvalidate();
    }

    private CameraUpdate unsizedFit;

    AMap(MapView view) {
        this.view = view;
    }

    int getWidth() {
        return view.getWidth() > 0 ? view.getWidth() : 1080;
    }

    int getHeight() {
        return view.getHeight() > 0 ? view.getHeight() : 1920;
    }

    int getCenterX() {
        return pointX >= 0 ? pointX : getWidth() / 2;
    }

    int getCenterY() {
        return pointY >= 0 ? pointY : getHeight() / 2;
    }

    /** Called by the view once it is laid out: the map has "loaded". */
    void onViewReady() {
        if (!loaded) {
            loaded = true;
            if (onMapLoadedListener != null) {
                onMapLoadedListener.onMapLoaded();
            }
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return new Projection(camera, getCenterX(), getCenterY());
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setPointToCenter(int x, int y) {
        pointX = x;
        pointY = y;
        view.postInvalidate();
    }

    public float getMinZoomLevel() {
        return minZoom;
    }

    public float getMaxZoomLevel() {
        return maxZoom;
    }

    public void setMinZoomLevel(float zoom) {
        minZoom = zoom;
    }

    public void setMaxZoomLevel(float zoom) {
        maxZoom = zoom;
    }

    /**
     * Only stored, as is the enable flag below: no code here reads either, so the drawing never
     * changes. The AMap SDK, by contrast, loads the style file and draws the map with it once
     * custom style is enabled.
     */
    public void setCustomMapStylePath(String path) {
        customMapStylePath = path;
    }

    public void setMapCustomEnable(boolean enable) {
        mapCustomEnable = enable;
    }

    public void moveCamera(CameraUpdate update) {
        applyCamera(update);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 250, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, 250, callback);
    }

    /** Moves at once (nothing is animated here); the callback's onFinish comes next on the main thread. */
    public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
        stopAnimation();
        applyCamera(update);
        if (callback != null) {
            pendingCallback = callback;
            handler.post(finishAnimation);
        }
    }

    private final Runnable finishAnimation = new Runnable() {
        @Override
        public void run() {
            CancelableCallback callback = pendingCallback;
            pendingCallback = null;
            if (callback != null) {
                callback.onFinish();
            }
        }
    };

    public void stopAnimation() {
        handler.removeCallbacks(finishAnimation);
        CancelableCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) {
            callback.onCancel();
        }
    }

    /** Applies again a fit asked before the map had its size, unless the camera moved since. */
    void onSized() {
        if (unsizedFit != null) {
            applyCamera(unsizedFit);
        }
    }

    private void applyCamera(CameraUpdate update) {
        unsizedFit = update.bySize && view.getWidth() == 0 ? update : null;
        CameraPosition next = update.change.apply(camera, this);
        float zoom = Math.max(minZoom, Math.min(maxZoom, next.zoom));
        LatLng target = next.target == null ? camera.target : next.target;
        camera = new CameraPosition(target, zoom, next.tilt, next.bearing);
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(camera);
            onCameraChangeListener.onCameraChangeFinish(camera);
        }
        view.postInvalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, host);
        markers.add(marker);
        view.postInvalidate();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, host);
        circles.add(circle);
        view.postInvalidate();
        return circle;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, host);
        polygons.add(polygon);
        view.postInvalidate();
        return polygon;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, host);
        polylines.add(polyline);
        view.postInvalidate();
        return polyline;
    }

    /** The lines on the map now, in the order they were added. */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /** The markers on the map now, in the order they were added. */
    public List<Marker> getMapScreenMarkers() {
        // Gives every marker, including those off screen, whereas the AMap SDK returns only the
        // markers within the current screen.
        return new ArrayList<>(markers);
    }

    public void clear() {
        clear(false);
    }

    /** Removes every overlay; the my-location layer is kept in any case, as it is drawn apart here. */
    public void clear(boolean keepMyLocation) {
        for (Marker marker : new ArrayList<>(markers)) {
            marker.remove();
        }
        circles.clear();
        polygons.clear();
        polylines.clear();
        view.postInvalidate();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        onMapLoadedListener = listener;
        if (loaded && listener != null) {
            handler.post(listener::onMapLoaded);
        }
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        onMapTouchListener = listener;
    }

    void onTouch(MotionEvent event) {
        if (onMapTouchListener != null) {
            onMapTouchListener.onTouch(event);
        }
    }

    /** A click on a marker, as a user's tap would give: the listener first; if it does not take it, the info window shows. */
    public boolean performMarkerClick(Marker marker) {
        if (marker.isRemoved() || !marker.isClickable()) {
            return false;
        }
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
            return true;
        }
        marker.showInfoWindow();
        return true;
    }

    /** A click on the map at a point: an open info window closes, then the listener hears of it. */
    public void performMapClick(LatLng point) {
        if (infoWindowMarker != null) {
            infoWindowMarker.hideInfoWindow();
        }
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(point);
        }
    }

    public void performInfoWindowClick(Marker marker) {
        if (onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /** The clickable marker whose icon covers the screen point, the topmost first, or null: a tap goes through a non-clickable one. */
    Marker markerAt(int x, int y) {
        Projection projection = getProjection();
        Marker hit = null;
        for (Marker marker : markers) {
            if (!marker.isVisible() || !marker.isClickable() || marker.getPosition() == null) {
                continue;
            }
            Point p = projection.toScreenLocation(marker.getPosition());
            int w = Math.max(40, marker.getIcon() == null ? 0 : marker.getIcon().getWidth());
            int h = Math.max(40, marker.getIcon() == null ? 0 : marker.getIcon().getHeight());
            int left = (int) (p.x - w * marker.getAnchorU());
            int top = (int) (p.y - h * marker.getAnchorV());
            if (x >= left && x < left + w && y >= top && y < top + h
                    && (hit == null || marker.getZIndex() >= hit.getZIndex())) {
                hit = marker;
            }
        }
        return hit;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /**
     * Turns the my-location layer on or off. With a location source the app feeds it; without one it shows
     * the location this machine reports (the setting app.location, see AMapLocationClient): once for the style's
     * types 0 and 1, else again at the style's interval while the layer is on.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        handler.removeCallbacks(locate);
        if (!enabled) {
            if (locationSource != null) {
                locationSource.deactivate();
            }
            return;
        }
        if (locationSource != null) {
            locationSource.activate(this::onMyLocation);
        } else {
            handler.post(locate);
        }
    }

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            onMyLocation(toInner(AMapLocationClient.locate(true)));
            if (myLocationStyle.getMyLocationType() > 1) {
                handler.postDelayed(this, myLocationStyle.getInterval());
            }
        }
    };

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    private static Inner_3dMap_location toInner(AMapLocation fix) {
        Inner_3dMap_location location = new Inner_3dMap_location(fix.getProvider());
        location.set(fix);
        location.setProvince(fix.getProvince());
        location.setCity(fix.getCity());
        location.setCityCode(fix.getCityCode());
        location.setDistrict(fix.getDistrict());
        location.setAdCode(fix.getAdCode());
        location.setStreet(fix.getStreet());
        location.setStreetNum(fix.getStreetNum());
        location.setAddress(fix.getAddress());
        location.setRoad(fix.getStreet());
        return location;
    }

    private void onMyLocation(Location location) {
        if (!myLocationEnabled) {
            return;
        }
        myLocation = location;
        view.postInvalidate();
        if (onMyLocationChangeListener != null) {
            onMyLocationChangeListener.onMyLocationChange(location);
        }
    }

    public Location getMyLocation() {
        return myLocation;
    }

    /** Draws the map as it stands into a bitmap and hands it over. */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        handler.post(() -> {
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            view.drawMap(new android.graphics.Canvas(bitmap));
            listener.onMapScreenShot(bitmap);
            listener.onMapScreenShot(bitmap, 1);
        });
    }

    /** The view the info window adapter gave for the marker whose window is open, or null. */
    public View getInfoWindowView() {
        return infoWindowView;
    }
}
