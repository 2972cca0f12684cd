/*
 * Holds shared settings for the app portal client and fetches its app list. init picks the server
 * base address from the environment string and stores the app code and user details in static
 * fields. updateList then requests the list for that app code, retrying network failures, and
 * passes a non-empty result to the static UpdateData listener on the main thread. All state is
 * static, so every caller shares one base address, one listener and one retry counter, and init
 * should run before updateList.
 */
package com.brilevel.bnrym;

import randomdoor.sdk.data.net.api.Api;
import randomdoor.sdk.data.net.http.HttpRetrofitFactory;

import android.text.TextUtils;

import com.brilevel.bnrym.model.AppInfo;
import com.brilevel.bnrym.model.AppInfoEntity;
import cn.com.gallelia.fszl.utils.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RandomDoor {


    /**
     * 调试模式
     */
    public final static String DEBUG = "debug";
    /**
     * 线上模式
     */
    public final static String RELEASE = "release";
    /**
     * 默认的用户昵称
     */
    public static String currentUserName = "";

    /**
     * 默认的用户手机号
     */
    public static String currentPhone = "";

    /**
     * 用于数据更新区分App的唯一标识
     */
    public static String currentAppCode;

    /**
     * 当前互动门环境
     */
    public static String currentEvn;

    /**
     * 重试次数
     */
    public static int retryCount;


    /**
     * 数据更新接口的变量
     */
    public static UpdateData updateListener;

    //订阅
    public static CompositeDisposable disposable;

    /**
     * 设置更新接口
     */
    public void setUpdateData(UpdateData listener) {
        // Although this is called on an instance, it writes the static field, so the listener
        // registered last replaces any earlier one for all callers.
        updateListener = listener;
    }

    /**
     * 执行更新
     */
    public interface UpdateData {
        void updateData(List<AppInfo> list);
    }


    /**
     * evn must not be null, since equals is called on it. Only the exact strings "debug" and
     * "release" change the base address; any other value keeps the one set before. The user name
     * and phone go through their setters, so null or empty values keep the previous ones.
     */
    public static void init(String evn, String appCode,String userName,String phone) {
        //初始化
        if (evn.equals("debug")) {
            HttpRetrofitFactory.BASE_URL = "http://203.0.113.10:8083/randomdoor/";
        }
        if (evn.equals("release")) {
            // the setting app.server.url points the portal at another server (this machine's in tests)
            String server = System.getProperty("app.server.url");
            // The property value gets "randomdoor/" appended directly, so it must already end in a
            // slash: a value S/ yields S/randomdoor/.
            HttpRetrofitFactory.BASE_URL = server == null ? "http://portal.example/randomdoor/" : server + "randomdoor/";
        }

        currentAppCode = appCode;
        currentEvn = evn;
        setCurrentPhone(phone);
        setCurrentUserName(userName);
    }

    /**
     * 请求app列表
     */
    public static void updateList() {
        // The counter is static and reset here, so each call starts with three fresh retries, and
        // overlapping calls share and reset the same counter.
        retryCount = 0;
        HttpRetrofitFactory.SingletonHolder.INSTANCE.getRetrofit().create(Api.class)
                .getAppList(currentAppCode)
                .retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Throwable> throwableFlowable) throws Exception {
                        // retryWhen repeats the request when the returned source emits, and ends
                        // the whole chain when it errors.
                        return throwableFlowable.flatMap(new Function<Throwable, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                                if (throwable instanceof IOException) {
                                    LogUtil.d("RandomDoor", "call: io 异常，请求重试");
                                    // An IOException on attempts one to three schedules another
                                    // try one second later, and the fourth failure stops. At most
                                    // four requests are made.
                                    if (retryCount < 3) {
                                        retryCount++;
                                        return Observable.just(1).delay(1000, TimeUnit.MILLISECONDS);
                                    } else {
                                        return Observable.error(new Throwable("超过重试次数"));//正常错误在onError()中会收到这个异常
                                    }
                                } else {
                                    // The replacement Throwable carries only this message, and the
                                    // original cause is not attached.
                                    return Observable.error(new Throwable("非网络异常"));
                                }
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AppInfoEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is tracked only when some caller has already assigned a
                        // live CompositeDisposable to the static field. After release nulls the
                        // field, later requests go untracked.
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.add(d);
                        }
                    }

                    @Override
                    public void onNext(AppInfoEntity baseEntity) {
                        LogUtil.d("RandomDoor", "onNext: ");
                        List<AppInfo> list = baseEntity.getList();
                        // The listener is called only with at least one entry, and only if one has
                        // been registered.
                        if (list != null && !list.isEmpty()) {
                            //传递更新数据
                            if (updateListener != null) {
                                updateListener.updateData(list);
                            }
                        } else {
                            LogUtil.d("RandomDoor", "onNext: list is null");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }


    /**
     * 获取当前手机号
     */
    public static String getCurrentPhone() {
        return currentPhone;
    }

    /**
     * 获取昵称
     */
    public static String getCurrentUserName() {
        return currentUserName;
    }


    /**
     * 内存回收
     */
    public static void release() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * 设置当前手机号
     */
    public static void setCurrentPhone(String phone) {
        // Null or empty input keeps the current value, so these fields cannot be cleared back to
        // empty through the setters.
        if (!TextUtils.isEmpty(phone)) {
            currentPhone = phone;
        }
    }

    /**
     * 设置当前用户名称
     */
    public static void setCurrentUserName(String username) {
        if (!TextUtils.isEmpty(username)) {
            currentUserName = username;
        }
    }

    /**
     * 更新用户信息
     */
    public static void updateUserInfo(String username, String phone) {
        setCurrentPhone(phone);
        setCurrentUserName(username);
    }
}
