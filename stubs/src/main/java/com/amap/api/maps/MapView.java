/*
 * Owns its AMap and works hand in hand with it. Layout re-applies a bounds fit that was asked for
 * before the view had a size, and places the open info window above its marker's icon. Drawing and
 * tap handling read the map's overlay lists and send taps back into its click methods.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the AMap map SDK's MapView: a plain view in place of the native map. It draws a grey ground,
 * polygons, lines, circles, marker icons and the user's own location in Web Mercator, shows an open info
 * window above its marker, and turns a tap into a marker or map click.
 */
public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    private float downY;

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        // The saved bundle is ignored, so no camera or overlay comes back from it, unlike the AMap
        // SDK. The map counts as loaded on the first posted run after this call, with nothing
        // fetched.
        post(map::onViewReady);
    }

    /**
     * Empty, as is onPause: nothing renders continuously here, whereas the AMap SDK pauses and
     * resumes its map rendering with these calls.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.stopAnimation();
        // a destroyed map stops locating
        map.setMyLocationEnabled(false);
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onLowMemory() {
    }

    void showInfoWindow(View old, View shown) {
        if (old != null) {
            removeView(old);
        }
        if (shown != null && shown.getParent() == null) {
            addView(shown, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getWidth() > 0) {
            map.onSized();
        }
        View window = map.getInfoWindowView();
        Marker marker = null;
        for (Marker each : map.markers) {
            if (each.isInfoWindowShown()) {
                marker = each;
            }
        }
        if (window != null && marker != null && marker.getPosition() != null) {
            Point p = map.getProjection().toScreenLocation(marker.getPosition());
            int height = marker.getIcon() == null ? 0 : marker.getIcon().getHeight();
            int x = p.x - window.getMeasuredWidth() / 2;
            int y = (int) (p.y - height * marker.getAnchorV()) - window.getMeasuredHeight();
            window.layout(x, y, x + window.getMeasuredWidth(), y + window.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMap(canvas);
    }

    void drawMap(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xEE, 0xEE, 0xE6));
        Projection projection = map.getProjection();
        for (Polygon polygon : map.polygons) {
            if (!polygon.isVisible() || polygon.getPoints().isEmpty()) {
                continue;
            }
            Path path = path(projection, polygon.getPoints());
            path.close();
            fill(canvas, path, polygon.getFillColor());
            stroke(canvas, path, polygon.getStrokeColor(), polygon.getStrokeWidth());
        }
        for (Polyline line : map.polylines) {
            if (line.isVisible() && !line.getPoints().isEmpty()) {
                stroke(canvas, path(projection, line.getPoints()), line.getColor(), line.getWidth());
            }
        }
        for (Circle circle : map.circles) {
            if (!circle.isVisible() || circle.getCenter() == null) {
                continue;
            }
            Point c = projection.toScreenLocation(circle.getCenter());
            double metresPerPixel = 156543.03392 * Math.cos(Math.toRadians(circle.getCenter().latitude))
                    / Math.pow(2, map.getCameraPosition().zoom);
            float r = (float) (circle.getRadius() / metresPerPixel);
            Path path = new Path();
            path.addCircle(c.x, c.y, r, Path.Direction.CW);
            fill(canvas, path, circle.getFillColor());
            stroke(canvas, path, circle.getStrokeColor(), circle.getStrokeWidth());
        }
        List<Marker> markers = new ArrayList<>(map.markers);
        Collections.sort(markers, (a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        for (Marker marker : markers) {
            if (!marker.isVisible() || marker.getPosition() == null) {
                continue;
            }
            Point p = projection.toScreenLocation(marker.getPosition());
            Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
            if (icon != null && !icon.isRecycled()) {
                canvas.drawBitmap(icon, p.x - icon.getWidth() * marker.getAnchorU(),
                        p.y - icon.getHeight() * marker.getAnchorV(), null);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.RED);
                canvas.drawCircle(p.x, p.y, 12, paint);
            }
        }
        if (map.isMyLocationEnabled() && map.myLocation != null) {
            Point p = projection.toScreenLocation(new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude()));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(0x19, 0x74, 0xF9));
            canvas.drawCircle(p.x, p.y, 14, paint);
        }
    }

    private static Path path(Projection projection, List<LatLng> points) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = projection.toScreenLocation(points.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        return path;
    }

    private void fill(Canvas canvas, Path path, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }

    private void stroke(Canvas canvas, Path path, int color, float width) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }

    /** A tap on a marker's icon clicks the marker; a tap elsewhere clicks the map at that point. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        map.onTouch(event);
        // Only taps count: a press and release less than 20 pixels apart on each axis. Drags and
        // pinches never move the camera, unlike the AMap SDK's pan and zoom gestures.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                && Math.abs(event.getX() - downX) < 20 && Math.abs(event.getY() - downY) < 20) {
            Marker marker = map.markerAt((int) event.getX(), (int) event.getY());
            if (marker != null) {
                map.performMarkerClick(marker);
            } else {
                map.performMapClick(map.getProjection().fromScreenLocation(new Point((int) event.getX(), (int) event.getY())));
            }
        }
        return true;
    }
}
