package com.zendalia.qhzc.base.mvp;

/**
 * 标准View封装
 */
public interface BaseView<T> {
    /**
     * Presenter关联方法
     * @param presenter 关联的Presenter
     */
    void setPresenter(T presenter);
}
