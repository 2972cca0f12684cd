/*
 * Stand-in for the support-era flexbox (com.google.android.flexbox, not served): the FlexWrap values
 * that the app sets.
 */
package com.google.android.flexbox;

public final class FlexWrap {

    public static final int NOWRAP = 0;
    public static final int WRAP = 1;

    private FlexWrap() {
    }
}
