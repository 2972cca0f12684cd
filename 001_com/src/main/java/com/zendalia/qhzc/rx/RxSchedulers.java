package com.zendalia.qhzc.rx;

import rx.Observable;

/**
 * SchedulerTransformer under the name its callers use.
 */
public class RxSchedulers extends SchedulerTransformer {

    public static <T> Observable.Transformer<T, T> ioMain() {
        return applySchedulers();
    }
}
