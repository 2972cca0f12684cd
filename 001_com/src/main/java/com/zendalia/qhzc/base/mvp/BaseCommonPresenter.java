/*
 * Presenter contract that adds a teardown call, destory, to start.
 */
package com.zendalia.qhzc.base.mvp;

public interface BaseCommonPresenter extends BasePresenter {

    /**
     * 销毁方法
     */
    void destory();
}
