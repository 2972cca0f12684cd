package com.zendalia.qhzc.view.slidepager.indicator;

import android.view.View;

/**
 * Click on one item of a menu page: the item, its position on the page, the item's view and its
 * icon view.
 */
public interface OnGridViewViewItemClickListener<T> {
    void onItemClick(T d, int position, View parentView, View moreView);
}
