/*
 * Proxy invocation handler that puts calls returning an RxJava Observable on the io scheduler and,
 * for methods marked with UpdateAesKey, waits for a session key fetch first. fetchSessionKey emits
 * a single null at once when a token is already set. Otherwise it queues the subscriber in a
 * static set guarded by lock, and only the first queued subscriber sends the updateSession
 * request. When that request finishes, every queued subscriber gets the outcome and the set is
 * cleared, so a later call with no token starts a new request. The key it sends comes from
 * resolveAesKeys, which reuses the stored user id or creates and stores a new random pair.
 */
package com.zendalia.qhzc.network.session;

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

/**
 * 负责在方法调用之前尝试更新密钥
 */
public class AesKeyUpdateHandler implements InvocationHandler {

    private final Context appContext;
    private final Object target;

    public AesKeyUpdateHandler(@NonNull Object target, @NonNull Context context) {
        this.target = target;
        // Only the application context is kept, so a handler that outlives a screen holds no
        // reference to that screen's context.
        this.appContext = context.getApplicationContext();
    }


    @Override
    public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
        Object retVal = method.invoke(target, args);
        // Results that are not Observables, null included, are returned untouched and get no io
        // scheduling.
        if( !(retVal instanceof Observable) ) {
            return retVal;
        }
        final Observable<?> observable = (Observable<?>) method.invoke(target, args);
        Observable<?> result = observable;
        if( observable != null ) {
            if( method.getAnnotation(UpdateAesKey.class) != null ) {
                // flatMap subscribes to the original Observable only after the key fetch emits. If
                // the fetch fails, its error reaches the caller and the original is never
                // subscribed.
                result = fetchSessionKey(appContext).flatMap(new Func1<Object, Observable<?>>() {
                    @Override
                    public Observable<?> call(Object o) {
                        return observable;
                    }
                });
            }
        }
        // The whole chain, key fetch included, is subscribed on the io scheduler.
        return result.subscribeOn(Schedulers.io());
    }

    /**
     * 获取一个Observable, 当订阅它的时候将请求更新AES密钥. 如果已经获取session key,
     * 此Observable将直接有一个空值返回。如果请求太多，那么这些请求将被合并成一个
     */
    public static Observable<InMessage<UpdateSessionResp>> fetchSessionKey(final Context context) {
        final Context app = context.getApplicationContext();
        return Observable.create(new Observable.OnSubscribe<InMessage<UpdateSessionResp>>() {
            @Override
            public void call(Subscriber<? super InMessage<UpdateSessionResp>> subscriber) {
                // A non-empty token means a key is already in place, so the subscriber gets one
                // null and completes without a request.
                if (!TextUtils.isEmpty(Network.getToken())) {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                    return;
                }
                synchronized (lock) {
                    // Requests are merged here. A non-empty set means a request is already in
                    // flight, so later subscribers only wait in the set. Because the set is a
                    // HashSet, a subscriber added twice is notified once.
                    boolean requestExecuting = pendingSubscribers.size() != 0;
                    pendingSubscribers.add(subscriber);
                    if (requestExecuting) {
                        return;
                    }
                }

                //获取新的key
                String[] aesKeys = resolveAesKeys(app);
                OutMessage outMessage = new OutMessage<>(aesKeys[1]);
                AesKeyHolder honest = new AesKeyHolder(aesKeys[0]);
                // The holder travels on the message as arg, and the success branch reads
                // respInMessage.arg back to set the token from its value.
                outMessage.arg = honest;

                Network.getApi().updateSession(outMessage).subscribe(new Action1<InMessage<UpdateSessionResp>>() {
                    @Override
                    public void call(InMessage<UpdateSessionResp> updateSessionRespInMessage) {
                        onSuccess(updateSessionRespInMessage);
                    }

                    public void onSuccess(InMessage<UpdateSessionResp> respInMessage) {
                        // Token and session time change only when the response code matches
                        // "000000". Queued subscribers are released either way, each receiving
                        // null and then completing.
                        if (TextUtils.equals(respInMessage.responseCode, "000000")) {
                            Network.setToken(((AesKeyHolder) respInMessage.arg).value);
                            long currentTime = System.currentTimeMillis();
                            // This is the offset between the server's pwdTime and local time. For
                            // example, pwdTime 10000 and a local time of 9400 give 600, which
                            // generateTimestamp later adds to the local clock.
                            long sessionTime = respInMessage.model.pwdTime - currentTime;
                            Network.setSessionTime(sessionTime);
                        }
                        synchronized (lock) {
                            for (Subscriber<?> s : pendingSubscribers) {
                                boolean success = false;
                                try {
                                    s.onNext(null);
                                    success = true;
                                    s.onCompleted();
                                } catch (Throwable t) {
                                    // onError is sent only when onNext threw. A failure in
                                    // onCompleted is swallowed, so the loop still reaches the
                                    // remaining subscribers.
                                    if( !success ) {
                                        s.onError(t);
                                    }
                                }
                            }
                            pendingSubscribers.clear();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onFailure(throwable);
                    }

                    // A failed request errors every waiting subscriber and clears the set, so the
                    // next fetch without a token sends a fresh request.
                    public void onFailure(Throwable throwable) {
                        synchronized(lock) {
                            for( Subscriber<?> s : pendingSubscribers ) {
                                s.onError(throwable);
                            }
                            pendingSubscribers.clear();
                        }
                    }
                });


            }
        });
    }

    private static final Object lock = new Object();
    /**
     * Shared by all fetchSessionKey calls. Every read and write of it happens under lock.
     */
    private static Set<Subscriber<?>> pendingSubscribers = new HashSet<>();

    /**
     * 获取一对密钥. 第一个元素是成功后保存的AES密钥，第二个是更新请求发送的内容
     */
    private static String[] resolveAesKeys(Context app) {
        String key = Network.getUserId();
        // The stored user id doubles as the AES key and is sent RSA-encrypted. Without one, a
        // random pair is generated and its first element is stored as the user id for later calls.
        if( key != null ) {
            String content = SecurityUtil.encryptByRSA(key, app);
            return new String[]{key, content};
        } else {
            String[] keys = SecurityUtil.generateRandomAesKeyByRsa(app);
            Network.setUserId(keys[0]);
            return keys;
        }
    }
}
