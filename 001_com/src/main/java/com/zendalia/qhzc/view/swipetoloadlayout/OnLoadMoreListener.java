package com.zendalia.qhzc.view.swipetoloadlayout;

/**
 * Single-method callback interface; implementers supply bindBackButton.
 */
public interface OnLoadMoreListener {

    void bindBackButton();

}
