/*
 * Hook through which a load-more footer shows its loading state.
 */
package com.zendalia.qhzc.view.swipetoloadlayout;

public interface SwipeLoadMoreTrigger {

    /**
     * 加载中
     */
    void onLoading();

}
