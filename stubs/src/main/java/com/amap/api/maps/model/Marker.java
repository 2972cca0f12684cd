package com.amap.api.maps.model;

import java.util.ArrayList;

/** Stand-in for the AMap map SDK's Marker: a point on the plain map stand-in that keeps what is set on it. */
public final class Marker {
    /** What the owning map does when a marker is removed or its info window is shown. */
    public interface Host {
        void onRemove(Object overlay);

        void onInfoWindow(Marker marker, boolean shown);

        void onChanged();
    }

    private static int nextId;
    private static float topZIndex = 1e6f;
    private final String id;
    private final Host host;
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private String snippet;
    private float anchorU;
    private float anchorV;
    private float zIndex;
    private Object object;
    private boolean visible = true;
    private boolean clickable = true;
    private boolean infoWindowEnable = true;
    private boolean infoWindowShown;
    private boolean removed;

    public Marker(MarkerOptions options, Host host) {
        synchronized (Marker.class) {
            id = "Marker" + (++nextId);
        }
        this.host = host;
        position = options.position;
        icon = options.icon;
        title = options.title;
        snippet = options.snippet;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        zIndex = options.zIndex;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        host.onChanged();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        host.onChanged();
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        ArrayList<BitmapDescriptor> icons = new ArrayList<>();
        if (icon != null) {
            icons.add(icon);
        }
        return icons;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        host.onChanged();
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        host.onChanged();
    }

    /** Draws this marker above all the others. */
    public void setToTop() {
        synchronized (Marker.class) {
            zIndex = ++topZIndex;
        }
        host.onChanged();
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        host.onChanged();
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isInfoWindowEnable() {
        return infoWindowEnable;
    }

    public void setInfoWindowEnable(boolean enable) {
        infoWindowEnable = enable;
        if (!enable) {
            hideInfoWindow();
        }
    }

    public void showInfoWindow() {
        if (!removed && infoWindowEnable) {
            infoWindowShown = true;
            host.onInfoWindow(this, true);
        }
    }

    public void hideInfoWindow() {
        if (infoWindowShown) {
            infoWindowShown = false;
            host.onInfoWindow(this, false);
        }
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        if (!removed) {
            hideInfoWindow();
            removed = true;
            host.onRemove(this);
        }
    }

    public boolean isRemoved() {
        return removed;
    }

    /**
     * Only removes the marker, as remove does, and leaves its icon bitmap unrecycled; AMap's
     * destroy also frees the marker's image resources.
     */
    public void destroy() {
        remove();
    }
}
