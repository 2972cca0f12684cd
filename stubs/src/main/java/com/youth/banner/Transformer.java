/*
 * Stand-in for Banner 1.4 (com.youth.banner, not served): the page animations that the app
 * picks.
 */
package com.youth.banner;

import android.support.v4.view.ViewPager;

public final class Transformer {

    /** Pages slide without any other effect. */
    public static final ViewPager.PageTransformer Default = (page, position) -> { };

    /** Pages that slide out shrink and fade. */
    public static final ViewPager.PageTransformer ZoomOutSlide = (page, position) -> {
        float scale = Math.max(0.85f, 1 - Math.abs(position));
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(position <= -1 || position >= 1 ? 0 : 0.5f + (scale - 0.85f) / 0.15f * 0.5f);
    };

    private Transformer() {
    }
}
