/*
 * Stand-in for NewbieGuide (com.app.hubert.guide, not served): one page of a guide, with its
 * highlights, its layout and the views in that layout that close it. Its view is a dimmed cover
 * with holes over the highlighted views.
 */
package com.app.hubert.guide.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class GuidePage {

    private final List<HighLight> highLights = new ArrayList<>();
    private boolean everywhereCancelable = true;
    private int layoutRes;
    private int[] clickToDismissIds = new int[0];
    private Animation enterAnimation;
    private Animation exitAnimation;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    /** Leaves a circle around the view uncovered, widened by padding pixels. */
    public GuidePage addHighLight(View view, HighLight.Shape shape, int padding) {
        // The shape argument is ignored and every highlight is drawn as a circle, whereas the
        // library draws the shape that is asked for.
        highLights.add(new HighLight(view, padding));
        return this;
    }

    public GuidePage setEverywhereCancelable(boolean cancelable) {
        everywhereCancelable = cancelable;
        return this;
    }

    public GuidePage setLayoutRes(int resId, int... idsToDismiss) {
        layoutRes = resId;
        clickToDismissIds = idsToDismiss;
        return this;
    }

    public GuidePage setEnterAnimation(Animation animation) {
        enterAnimation = animation;
        return this;
    }

    public GuidePage setExitAnimation(Animation animation) {
        exitAnimation = animation;
        return this;
    }

    public Animation getExitAnimation() {
        return exitAnimation;
    }

    /** Builds this page's cover; dismiss runs when the user closes it. */
    public View createView(Context context, Runnable dismiss) {
        FrameLayout cover = new FrameLayout(context) {
            private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

            {
                setWillNotDraw(false);
                setLayerType(LAYER_TYPE_SOFTWARE, null);
                clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            }

            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawColor(0xB0000000);
                int[] origin = new int[2];
                getLocationInWindow(origin);
                for (HighLight light : highLights) {
                    int[] at = new int[2];
                    light.view.getLocationInWindow(at);
                    float centerX = at[0] - origin[0] + light.view.getWidth() / 2f;
                    float centerY = at[1] - origin[1] + light.view.getHeight() / 2f;
                    canvas.drawCircle(centerX, centerY,
                            Math.max(light.view.getWidth(), light.view.getHeight()) / 2f + light.padding, clear);
                }
            }
        };
        cover.setClickable(true);
        if (layoutRes != 0) {
            View content = LayoutInflater.from(context).inflate(layoutRes, cover, false);
            cover.addView(content);
            for (int id : clickToDismissIds) {
                View view = content.findViewById(id);
                if (view != null) {
                    view.setOnClickListener(v -> dismiss.run());
                }
            }
        }
        if (everywhereCancelable) {
            cover.setOnClickListener(v -> dismiss.run());
        }
        if (enterAnimation != null) {
            cover.startAnimation(enterAnimation);
        }
        return cover;
    }
}
