package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/** Stand-in for the AMap map SDK's CameraUpdateFactory: camera moves to a point, a zoom or a box of points. */
public class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate((current, map) -> position);
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate((current, map) -> new CameraPosition(target, current.zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate changeLatLng(LatLng target) {
        return newLatLng(target);
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate((current, map) -> new CameraPosition(target, zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate((current, map) -> new CameraPosition(current.target, zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBoundsRect(bounds, padding, padding, padding, padding);
    }

    /** The largest zoom at which the box fits the map less the paddings, the box centred in what is left. */
    public static CameraUpdate newLatLngBoundsRect(final LatLngBounds bounds, final int left, final int right,
                                                   final int top, final int bottom) {
        CameraUpdate update = new CameraUpdate((current, map) -> {
            int width = Math.max(1, map.getWidth() - left - right);
            int height = Math.max(1, map.getHeight() - top - bottom);
            double boxX = Projection.x(bounds.northeast.longitude, 0) - Projection.x(bounds.southwest.longitude, 0);
            double boxY = Projection.y(bounds.southwest.latitude, 0) - Projection.y(bounds.northeast.latitude, 0);
            double scale = Math.min(width / Math.max(boxX, 1e-9), height / Math.max(boxY, 1e-9));
            float zoom = (float) (Math.log(scale) / Math.log(2));
            zoom = Math.max(map.getMinZoomLevel(), Math.min(map.getMaxZoomLevel(), zoom));
            double midX = (Projection.x(bounds.northeast.longitude, zoom) + Projection.x(bounds.southwest.longitude, zoom)) / 2;
            double midY = (Projection.y(bounds.northeast.latitude, zoom) + Projection.y(bounds.southwest.latitude, zoom)) / 2;
            // The box's centre sits at the centre of the padded area; the camera target sits at the map's centre point.
            double boxCenterX = left + width / 2.0;
            double boxCenterY = top + height / 2.0;
            LatLng target = Projection.latLng(midX + map.getCenterX() - boxCenterX, midY + map.getCenterY() - boxCenterY, zoom);
            return new CameraPosition(target, zoom, current.tilt, current.bearing);
        });
        update.bySize = true;
        return update;
    }
}
