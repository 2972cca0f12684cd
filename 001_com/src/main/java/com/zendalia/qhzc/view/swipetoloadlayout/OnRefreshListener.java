/*
 * Callback the owning layout invokes when a refresh should start.
 */
package com.zendalia.qhzc.view.swipetoloadlayout;

public interface OnRefreshListener {

    /**
     * 刷新
     */
    void onRefresh();

}
