/*
 * Stand-in for the support-era flexbox (com.google.android.flexbox, not served): places items
 * of the given sizes left to right in rows, starting a new row where one would overflow when
 * wrapping, aligning each row and each item in it as set.
 */
package com.google.android.flexbox;

final class FlexLines {

    private FlexLines() {
    }

    /** Fills left and top (relative to the start) and returns the total height. */
    static int place(int[] widths, int[] heights, int maxWidth, int flexWrap, int justify, int align,
                     int[] left, int[] top) {
        int count = widths.length;
        int y = 0;
        int start = 0;
        while (start < count) {
            int end = start;
            int rowWidth = 0;
            int rowHeight = 0;
            while (end < count && (end == start || flexWrap == FlexWrap.NOWRAP
                    || rowWidth + widths[end] <= maxWidth)) {
                rowWidth += widths[end];
                rowHeight = Math.max(rowHeight, heights[end]);
                end++;
            }
            int free = Math.max(0, maxWidth - rowWidth);
            int x = justify == JustifyContent.FLEX_END ? free : justify == JustifyContent.CENTER ? free / 2 : 0;
            for (int i = start; i < end; i++) {
                int space = rowHeight - heights[i];
                left[i] = x;
                top[i] = y + (align == AlignItems.FLEX_END ? space : align == AlignItems.CENTER ? space / 2 : 0);
                x += widths[i];
            }
            y += rowHeight;
            start = end;
        }
        return y;
    }
}
