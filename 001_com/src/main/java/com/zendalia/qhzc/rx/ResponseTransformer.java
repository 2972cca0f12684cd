package com.zendalia.qhzc.rx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.com.gallelia.fszl.util.AppUtils2;

import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.network.exception.ApiException;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.ui.usercenter.login.LoginPreActivity;

import qhzc.zendalia.com.bean.LoginEvent;
import qhzc.zendalia.com.util.Constants;
import app.util.LoadingDialog;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 对请求数据进行预处理
 */
public class ResponseTransformer {
    /**
     * Read inside the flatMap each time an emission arrives, so withLoginInvalid also affects
     * transformers built before it was called.
     */
    private Action0 onLoginInvalid;
    private int requestCode;
    private Activity activity;


    /**
     * The cast to Activity throws ClassCastException at construction for a non-Activity context.
     */
    public ResponseTransformer(Context context, int requestCode, Action0 onLoginInvalid) {
        this.activity = (Activity) context;
        this.requestCode = requestCode;
        this.onLoginInvalid = onLoginInvalid;
    }

    public ResponseTransformer(Context context, int requestCode) {
        this.activity = (Activity) context;
        this.requestCode = requestCode;
    }

    /**
     * 设置登录失效监听器
     *
     * @param onLoginInvalid
     * @return
     */
    public ResponseTransformer withLoginInvalid(Action0 onLoginInvalid) {
        // Replaces any callback given to the constructor and returns this, so calls can be
        // chained.
        this.onLoginInvalid = onLoginInvalid;
        return this;
    }

    /**
     * 对返回数据进行预处理
     *
     * @param <T>
     * @return
     */
    public <T> Observable.Transformer<InMessage<T>, T> transformer() {
        // Unwraps InMessage responses. Requests run on the io scheduler and results are delivered
        // on the main thread. Code "000000" emits the model and completes. "user.invalid" logs
        // out, may open the login screen, posts a LoginEvent, runs the optional callback, then
        // completes with no value. Any other code fails with an ApiException that carries the
        // response code and message.
        return observable -> observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(inmsg -> {
                    // This runs after observeOn, so the activity starts and dialog dismissal below
                    // happen on the main thread. A null responseCode throws here, and flatMap
                    // passes that throw to onError.
                    if (inmsg.responseCode.equals("000000")) {

                        return createObservable(inmsg.model);
                    } else if (inmsg.responseCode.equals("user.invalid")) {
                        //如果code=user.invalid
                        //注销当前登陆用户，跳转登陆界面
                        Network.logout();
                        Intent intent = new Intent(activity, LoginPreActivity.class);
                        // requestCode decides how login is shown. FINISH goes through HomeActivity,
                        // DONTFINISH and DONT_FINISH_WITH_CLOSE_DIALOG start LoginPreActivity for a result, and any other value
                        // opens nothing. The logout, the event and the callback still run in every
                        // case.
                        if (requestCode == Constants.FINISH) {
                            HomeActivity.startWithActivityName(activity, LoginPreActivity.class, new Intent());
                        } else if (requestCode == Constants.DONTFINISH) {
                            activity.startActivityForResult(intent, requestCode);
                        } else if (requestCode != -1 && requestCode == Constants.DONT_FINISH_WITH_CLOSE_DIALOG) {
                            LoadingDialog.dismissLoading();
                            activity.startActivityForResult(intent, requestCode);
                        }
                        AppUtils2.logout(activity);
                        // 发送登录状态改变事件
                        LoginEvent loginEvent = new LoginEvent(3);
                        org.greenrobot.eventbus.EventBus.getDefault().post(loginEvent);
                        if (onLoginInvalid != null) {
                            onLoginInvalid.call();
                        }

                        // The subscriber then sees onCompleted without any onNext, so a
                        // ProgressSubscriber hides its dialog and never calls _onNext.
                        return Observable.empty();
                    } else {
                        return Observable.error(new ApiException(inmsg.responseCode, inmsg.responseMsg));
                    }
                })
                ;
    }

    /**
     * Emits data once and completes, even when data is null. If the subscriber's onNext throws,
     * the catch sends that exception to its onError instead.
     */
    private static <T> Observable<T> createObservable(final T data) {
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
