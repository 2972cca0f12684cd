/*
 * Builds an RxJava 1 transformer that unwraps InMessage responses into their model, sends session
 * expiry to the login screen and turns other codes into errors. Subscription work runs on the io
 * scheduler, and the flatMap comes after observeOn, so its Activity and dialog calls run on the
 * main thread. The resultCode given at construction decides how the login screen opens. An
 * optional needLoginAction runs after session state is cleared.
 */
package com.zendalia.qhzc.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.com.gallelia.fszl.utils.FszlUtils;

import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.network.exception.ApiException;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.ui.usercenter.login.LoginPreActivity;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.bean.LoginEvent;
import com.zendalia.qhzc.utils.ShowDialogUtil;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RxResultHelper {
    private int resultCode;
    /**
     * Both constructors cast the Context to Activity, so passing a non-Activity context throws
     * ClassCastException at construction.
     */
    private Activity mContext;
    private Action0 needLoginAction;

    public RxResultHelper(Context context, int resultCode) {
        this.mContext = (Activity) context;
        this.resultCode = resultCode;
    }

    public RxResultHelper(Context context, int resultCode, Action0 needLoginAction) {
        this.mContext = (Activity) context;
        this.resultCode = resultCode;
        this.needLoginAction = needLoginAction;
    }

    /**
     * Sets or replaces the callback run after a session expiry, and returns this helper so calls
     * can be chained.
     */
    public RxResultHelper needLoginAction(Action0 needLoginAction){
        this.needLoginAction = needLoginAction;
        return RxResultHelper.this;
    }

    public <T> Observable.Transformer<InMessage<T>, T> handleResult() {
        return new Observable.Transformer<InMessage<T>, T>() {
            @Override
            public Observable<T> call(Observable<InMessage<T>> tObservable) {
                return tObservable.subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(new Func1<InMessage, Observable<T>>() {
                            @Override
                            public Observable<T> call(InMessage result) {
                                // On the success code the model is cast to T without a check and
                                // emitted once; a wrong type only fails later, where the value is
                                // used as T.
                                if (result.responseCode.equals("000000")) {
                                    return createData((T) result.model);
                                } else if (result.responseCode.equals("user.invalid")) {
                                    //session失效,清除缓存,跳到登录界面
                                    Network.clearSession();
                                    Intent intent = new Intent(mContext, LoginPreActivity.class);
                                    // resultCode picks the navigation: 111 goes through
                                    // HomeActivity, 112 opens login for a result, and 119
                                    // dismisses the loading dialog first and then does the same;
                                    // any other code opens no screen, yet still clears state
                                    // below.
                                    if (resultCode == 111) {
                                        HomeActivity.startWithActivityName(mContext, LoginPreActivity.class, new Intent());
                                    } else if (resultCode == 112) {
                                        mContext.startActivityForResult(intent, resultCode);
                                    } else if (resultCode == 119) {
                                        ShowDialogUtil.dismiss();
                                        mContext.startActivityForResult(intent, resultCode);
                                    }
                                    // These cleanup steps run for every resultCode, after any
                                    // navigation has started.
                                    FszlUtils.clears(mContext);
                                    EventBus.getDefault().post(new LoginEvent(3));
                                    if (needLoginAction != null) {
                                        needLoginAction.call();
                                    }
                                    // An empty Observable completes without onNext or onError, so
                                    // the subscriber only sees onCompleted.
                                    return Observable.empty();
                                } else {
                                    // Any other code becomes an ApiException carrying the server
                                    // code and message, which RxSubscriber.onError passes on to
                                    // _onError.
                                    return Observable.error(new ApiException(result.responseCode, result.responseMsg));
                                }

                            }
                        });
            }
        };
    }

    /**
     * Wraps one value in a cold Observable that emits it and completes on each subscription; an
     * exception thrown by onNext is routed to onError.
     */
    private static <T> Observable<T> createData(final T data) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    subscriber.onNext(data);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }
}
