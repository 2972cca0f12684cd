package com.zendalia.qhzc.view.swipetoloadlayout;

/**
 * Single-method callback interface; implementers supply onLoadMore.
 */
public interface OnLoadMoreListener {

    void onLoadMore();

}
