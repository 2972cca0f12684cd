/*
 * Stand-in for the support-era flexbox (com.google.android.flexbox, not served): the FlexDirection values
 * that the app sets.
 */
package com.google.android.flexbox;

public final class FlexDirection {

    public static final int ROW = 0;

    private FlexDirection() {
    }
}
