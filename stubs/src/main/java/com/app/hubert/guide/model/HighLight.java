/*
 * Stand-in for NewbieGuide (com.app.hubert.guide, not served): a view that a guide page leaves
 * uncovered.
 */
package com.app.hubert.guide.model;

import android.view.View;

public class HighLight {

    public enum Shape {
        CIRCLE, RECTANGLE
    }

    final View view;
    final Shape shape;
    final int padding;

    HighLight(View view, Shape shape, int padding) {
        this.view = view;
        this.shape = shape;
        this.padding = padding;
    }
}
