package com.zendalia.qhzc.mvp.rx;

import rx.subscriptions.CompositeSubscription;

/**
 * Holds a presenter's subscriptions; clear() ends them when the presenter lets go of its view.
 */
public class RxManager {

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public static RxManager create() {
        return new RxManager();
    }

    public void clear() {
        subscriptions.clear();
    }
}
