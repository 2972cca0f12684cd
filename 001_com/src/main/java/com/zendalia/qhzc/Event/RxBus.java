package com.zendalia.qhzc.Event;

import android.support.annotation.NonNull;

import com.zendalia.qhzc.utils.ABTextUtil;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Event bus on RxJava 1 subjects with two separate channels. On the tag channel, toObservable adds
 * a fresh PublishSubject to the list kept under a tag, send pushes a value into every subject
 * under that tag, and unregister removes one subject and drops the tag once its list is empty. The
 * shared channel is one serialized PublishSubject: publish feeds it and observe filters it by
 * class. A value sent on one channel never reaches the other.
 */
public class RxBus {

    private static final String TAG = "RxBus";

    public final static boolean DEBUG = false;
    private static RxBus instance;

    private ConcurrentHashMap<Object, List<Subject>> subscriptions = new ConcurrentHashMap<>();
    private final Subject<Object, Object> bus;


    /**
     * The static synchronized modifier already holds the RxBus.class lock, so the inner block
     * re-enters the same monitor. The single instance is created on the first call.
     */
    public static synchronized RxBus getInstance() {
        RxBus rxBus = instance;
        if (instance == null) {
            synchronized (RxBus.class) {
                rxBus = instance;
                if (instance == null) {
                    rxBus = new RxBus();
                    instance = rxBus;
                }
            }
        }
        return rxBus;
    }

    private RxBus() {
        // toSerialized method made bus thread safe
        bus = new SerializedSubject<>(PublishSubject.create());
    }

    /**
     * Each call makes a new subject, so two calls with one tag give two streams, and send feeds
     * both. putIfAbsent keeps one list when two threads add the first subject for a tag at once.
     */
    public <T> Observable<T> toObservable(final @NonNull Object tag, final @NonNull Class<T> eventType) {
        List<Subject> subjectList = subscriptions.get(tag);
        if (subjectList == null) {
            subjectList = new CopyOnWriteArrayList<>();
            List<Subject> existing = subscriptions.putIfAbsent(tag, subjectList);
            if (existing != null) {
                subjectList = existing;
            }
        }
        Subject<T, T> subject = PublishSubject.create();
        subjectList.add(subject);
        return subject;
    }

    public void unregister(final @NonNull Object tag, final @NonNull Observable observable) {
        List<Subject> subjects = subscriptions.get(tag);
        if (null != subjects) {
            subjects.remove((Subject) observable);
            // Emptying the list removes the tag itself, so a later toObservable starts a new list.
            if (ABTextUtil.isEmpty(subjects)) {
                subscriptions.remove(tag);
            }
        }
    }

    public void register(final @NonNull Object tag) {
        // Sends the object to subjects filed under its class name as a string, so only observables
        // obtained with that exact string as the tag receive it.
        send(tag.getClass().getName(), tag);
    }

    public void publish(Object o) {
        bus.onNext(o);
    }

    /**
     * 发送一个新事件
     *
     * @param o
     */
    public void send(final @NonNull Object tag, final @NonNull Object o) {
        List<Subject> subjectList = subscriptions.get(tag);
        // With no subjects under the tag, the value is dropped. PublishSubject reaches only
        // current subscribers and keeps nothing for later ones.
        if (!ABTextUtil.isEmpty(subjectList)) {
            for (Subject subj : subjectList) {
                subj.onNext(o);
            }
        }
    }

    public <T> Observable<T> observe(Class<T> eventType) {
        return bus.ofType(eventType);
    }

}
