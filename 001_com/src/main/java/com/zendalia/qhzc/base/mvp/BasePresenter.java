/*
 * Minimal presenter contract whose implementations are driven by start alone.
 */
package com.zendalia.qhzc.base.mvp;

/**
 * 标准Presenter封装
 */
public interface BasePresenter {

    void start();


}
