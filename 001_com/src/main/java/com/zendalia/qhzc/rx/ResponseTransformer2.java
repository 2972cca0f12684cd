package com.zendalia.qhzc.rx;

import rx.Observable;

/**
 * SchedulerTransformer under the name its callers use: the InMessage arrives whole on the main thread.
 */
public class ResponseTransformer2 extends SchedulerTransformer {

    public static <T> Observable.Transformer<T, T> handleResult() {
        return applySchedulers();
    }

    public static <T> Observable.Transformer<T, T> transform() {
        return applySchedulers();
    }
}
