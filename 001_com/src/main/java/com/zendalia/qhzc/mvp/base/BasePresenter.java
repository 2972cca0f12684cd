/*
 * Holds a presenter's view, model and context. attachView stores the view and model and then calls
 * init, and unsubscribe clears the subscriptions held by this presenter's rxManager.
 */
package com.zendalia.qhzc.mvp.base;

import android.content.Context;

import com.zendalia.qhzc.mvp.rx.RxManager;

public abstract class BasePresenter<M, T> {
    public Context context;
    public M model;
    public T view;

    public void attachView(T view, M model) {
        this.view = view;
        this.model = model;
        this.init();
    }

    //rx_java封装类 Subscriber封装类
    public RxManager rxManager = RxManager.create();

    abstract public void init();

    public void unsubscribe() {
        rxManager.clear();
    }


}
