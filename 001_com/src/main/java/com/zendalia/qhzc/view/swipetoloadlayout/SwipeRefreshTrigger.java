/*
 * Hook through which a refresh header shows its refreshing state.
 */
package com.zendalia.qhzc.view.swipetoloadlayout;

public interface SwipeRefreshTrigger {

    /**
     * 刷新中
     */
    void onLoading();

}
