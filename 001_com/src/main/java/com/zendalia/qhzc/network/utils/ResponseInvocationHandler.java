/*
 * Dynamic-proxy handler that forwards each call to a real service object. Results that are not
 * Observables are returned unchanged, and Observable results are subscribed on Schedulers.io.
 * Methods annotated UpdateAesKey are delayed until a session AES key exists.
 * updateAESKeyIfNecessary makes one updateSession call for all concurrent subscribers: the first
 * to find no key starts it, and the rest wait in a static set guarded by subscribersLock. When the
 * call returns, every waiter gets onNext(null) and onCompleted, or onError if the call failed.
 */
package com.zendalia.qhzc.network.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.UpdateSessionResp;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.network.annotation.UpdateAesKey;
import com.zendalia.qhzc.security.SecurityUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ResponseInvocationHandler implements InvocationHandler {

    private final Object target;

    private static final Object subscribersLock = new Object();
    /**
     * An empty set means no key update is running. It is static, so waiting subscribers are shared
     * across every handler instance.
     */
    private static Set<Subscriber<?>> subscribers = new HashSet<>();

    private final Context mContext;

    public ResponseInvocationHandler(@NonNull Object target, @NonNull Context context) {
        this.target = target;
        this.mContext = context.getApplicationContext();
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        final Object invoke = method.invoke(target, args);
        if (!(invoke instanceof Observable))
            return invoke;

        Observable observable = (Observable) method.invoke(target, args);
        // The annotated call's Observable is subscribed only after the key step emits. An error
        // from the key step reaches the caller without running the request.
        if (null != observable && method.getAnnotation(UpdateAesKey.class) != null) {
            final Observable source = observable;
            observable = updateAESKeyIfNecessary(mContext)
                    .flatMap(new Func1<Object, Observable<?>>() {
                        @Override
                        public Observable<?> call(Object o) {
                            return source;
                        }
                    });
        }
        // result subscribed on io-thread
        return observable.subscribeOn(Schedulers.io());
    }

    public static Observable<InMessage<UpdateSessionResp>> updateAESKeyIfNecessary(Context context) {
        final Context applicationContext = context.getApplicationContext();
        return Observable.create(new Observable.OnSubscribe<InMessage<UpdateSessionResp>>() {
            @Override
            public void call(Subscriber<? super InMessage<UpdateSessionResp>> subscriber) {

                // With a key already present, the step completes at once with a null item, so the
                // flatMap in invoke goes straight on.
                if (!TextUtils.isEmpty(Network.getAesKey())) {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                } else {
                    synchronized (subscribersLock) {
                        // The check and the add happen under one lock, so exactly one subscriber,
                        // the one that finds the set empty, makes the network call. Example: three
                        // callers arrive with no key; the first calls updateSession, the other two
                        // only join the set, and all three are signalled by that single response.
                        boolean first = subscribers.size() == 0;
                        subscribers.add(subscriber);
                        if (!first) {
                            return;
                        }
                    }
                    // keys[1] is the RSA-encrypted key that is sent; keys[0], the plain key, is
                    // attached as arg and read back from inMessage.arg on success.
                    String[] keys = getAesKeys(applicationContext);
                    final OutMessage out = new OutMessage<>(keys[1]);
                    final AesKeyArg arg = new AesKeyArg(keys[0]);
                    out.arg = arg;
                    Network.api().updateSession(out)
                            .subscribe(new Action1<InMessage<UpdateSessionResp>>() {
                                @Override
                                public void call(InMessage<UpdateSessionResp> inMessage) {
                                    if (TextUtils.equals(inMessage.responseCode, "000000")) {
                                        Network.setAesKey(((AesKeyArg) inMessage.arg).aesKey);
                                        long nowTime = System.currentTimeMillis();
                                        // Example: pwdTime 1,000,500 read at local time 1,000,000
                                        // stores an offset of 500, which
                                        // NetworkHelper.computeTimeStamp later adds.
                                        long timeDiff = inMessage.model.pwdTime - nowTime;
                                        Network.setTimeDiff(timeDiff);
                                    }
                                    // Reached even when responseCode is not "000000", so waiters
                                    // are released without a key and the next annotated call tries
                                    // the update again.
                                    synchronized (subscribersLock) {
                                        for (Subscriber<?> subscriber : subscribers) {
                                            // 调用onComplete后可能调用onError
                                            boolean willCallOnError = true;
                                            // willCallOnError stays true only if onNext threw, so
                                            // an exception from onCompleted is swallowed. One
                                            // failing subscriber does not stop the loop.
                                            try {
                                                subscriber.onNext(null);
                                                willCallOnError = false;
                                                subscriber.onCompleted();
                                            } catch (Throwable e) {
                                                if (willCallOnError) {
                                                    subscriber.onError(e);
                                                }
                                            }
                                        }
                                        // Clearing the set under the lock lets the next subscriber
                                        // that finds no key start a fresh update.
                                        subscribers.clear();

                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    synchronized (subscribersLock) {
                                        for (Subscriber<?> subscriber : subscribers) {
                                            subscriber.onError(throwable);
                                        }
                                        subscribers.clear();
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Reuses a stored temporary key and re-encrypts it, so a retry sends the same plain key.
     * Otherwise it generates a new pair and stores its plain half first. Both branches return
     * {plain, encrypted}.
     */
    private static String[] getAesKeys(Context context) {
        String tempAesKey = Network.getTempAesKey();
        String enAesKey;
        if (tempAesKey == null) {
            String[] randomKey = SecurityUtil.generateRandomAesKeyByRsa(context);
            Network.setTempAesKey(randomKey[0]);
            return randomKey;
        } else {
            enAesKey = SecurityUtil.encryptByRSA(tempAesKey, context);
            return new String[]{tempAesKey, enAesKey};
        }
    }
}
