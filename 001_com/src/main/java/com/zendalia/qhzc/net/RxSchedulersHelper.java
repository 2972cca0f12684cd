package com.zendalia.qhzc.net;

import com.zendalia.qhzc.rx.SchedulerTransformer;

import rx.Observable;

/**
 * SchedulerTransformer under the name its callers use.
 */
public class RxSchedulersHelper extends SchedulerTransformer {

    public static <T> Observable.Transformer<T, T> io_main() {
        return applySchedulers();
    }
}
