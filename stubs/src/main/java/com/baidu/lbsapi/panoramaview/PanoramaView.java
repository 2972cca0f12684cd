package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.lbsapi.tools.CoordinateConverter;
import com.baidu.lbsapi.tools.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu panorama SDK's PanoramaView (a street-view renderer, not rebuilt here): a plain
 * view that shows the point asked for and the labels of its markers, and reports the panorama "loaded" at
 * that point (its Mercator X and Y in the JSON) to the listener on the main thread.
 */
public class PanoramaView extends FrameLayout {
    public enum ImageDefinition {
        ImageDefinitionLow, ImageDefinitionMiddle, ImageDefinitionHigh
    }

    private final TextView label;
    private final List<Marker> markers = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PanoramaViewListener listener;
    private ImageDefinition imageLevel = ImageDefinition.ImageDefinitionMiddle;
    private Point panorama;
    private float heading;

    public PanoramaView(Context context) {
        this(context, null);
    }

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0x44, 0x55, 0x66));
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPanoramaImageLevel(ImageDefinition level) {
        imageLevel = level;
    }

    public void setPanoramaViewListener(PanoramaViewListener listener) {
        this.listener = listener;
    }

    /** Shows the panorama at a BD-09 point (x longitude, y latitude). */
    public void setPanorama(double x, double y) {
        panorama = new Point(x, y);
        showLabel();
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            listener.onLoadPanoramaBegin();
            Point mc = CoordinateConverter.LLConverter2MC(x, y);
            listener.onLoadPanoramaEnd("{\"X\":" + Math.round(mc.x) + ",\"Y\":" + Math.round(mc.y) + "}");
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    public void addMarker(Marker marker) {
        markers.add(marker);
        showLabel();
    }

    public float getPanoramaHeading() {
        return heading;
    }

    public void setPanoramaHeading(float heading) {
        this.heading = heading;
    }

    private void showLabel() {
        StringBuilder text = new StringBuilder();
        if (panorama != null) {
            text.append(String.format(java.util.Locale.ROOT, "%.6f, %.6f", panorama.y, panorama.x));
        }
        for (Marker marker : markers) {
            if (marker instanceof TextMarker) {
                text.append('\n').append(((TextMarker) marker).getText());
            }
        }
        label.setText(text);
    }
}
