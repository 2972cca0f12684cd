/*
 * Stand-in for NewbieGuide (com.app.hubert.guide, not served): a view that a guide page leaves
 * uncovered.
 */
package com.app.hubert.guide.model;

import android.view.View;

public class HighLight {

    public enum Shape {
        CIRCLE
    }

    final View view;
    final int padding;

    HighLight(View view, int padding) {
        this.view = view;
        this.padding = padding;
    }
}
