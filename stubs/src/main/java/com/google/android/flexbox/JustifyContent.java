/*
 * Stand-in for the support-era flexbox (com.google.android.flexbox, not served): the JustifyContent values
 * that the app sets.
 */
package com.google.android.flexbox;

public final class JustifyContent {

    public static final int FLEX_START = 0;
    public static final int FLEX_END = 1;
    public static final int CENTER = 2;

    private JustifyContent() {
    }
}
