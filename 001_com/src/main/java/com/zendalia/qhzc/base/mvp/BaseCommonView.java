package com.zendalia.qhzc.base.mvp;

import android.support.annotation.StringRes;

/**
 * 标准视图封装
 *
 */
public interface BaseCommonView<T>  extends BaseView<T>{

    /** ===========================与view相关基本操作 =======================================*/
    /**
     * 弹出提示信息
     */
    void showError(String errorMsg);

    /**
     * 弹出提示信息
     */
    void showError(@StringRes int errorId);

    /**
     * 展示正在加载框
     */
    void showProgressDialog();

    /**
     * 展示正在加载框
     */
    void showProgressDialog(String msg);

    /**
     * 关闭正在加载框
     */
    void dismissProgressDialog();

}
