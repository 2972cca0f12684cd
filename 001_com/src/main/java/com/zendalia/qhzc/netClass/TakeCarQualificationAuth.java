/*
 * Sends a user pre-check request through the network API and hands the outcome to a listener. One
 * lazily created instance is shared by all callers. It keeps only the most recent subscription, so
 * cancelCheck reaches only the latest check.
 */
package com.zendalia.qhzc.netClass;

import android.content.Context;

import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;

import qhzc.zendalia.com.model.PreCheckUserReq;
import qhzc.zendalia.com.model.PreCheckUserResp;

import rx.Subscription;

/**
 * 取车资质审核
 */
public class TakeCarQualificationAuth {

    private static TakeCarQualificationAuth instance;

    /**
     * The null test is repeated inside the lock, so two threads that both pass the first test
     * still construct only one instance.
     */
    public static TakeCarQualificationAuth getInstance() {

        if (instance == null) {
            synchronized (TakeCarQualificationAuth.class) {
                if (instance == null) {
                    instance = new TakeCarQualificationAuth();
                }
            }
        }

        return instance;
    }

    private Subscription subscription;

    public interface CheckQualificationLisense {
        void checkPass(PreCheckUserResp resp);
        void checkFail(String reason);
    }


    /**
     * Every successful response goes to checkPass unchanged. Errors reach checkFail with the
     * reason text only, not the code. isShowLoading is passed to the subscriber to control the
     * loading indicator.
     */
    public void checkQualification(Context context,
                                   PreCheckUserReq model,
                                   final CheckQualificationLisense listener
            , boolean isShowLoading) {

        // The Context serves only this call's transformer and subscriber and is not stored.
        subscription = Network.getBNApi()
                .preCheckUser(new OutMessage<>(model))
                .compose(new ResponseTransformer(context, 111).transformer())
                .subscribe(new ProgressSubscriber(context,isShowLoading){

                    @Override
                    public void _onNext(Object o) {
                        // The cast assumes the transformer emits a PreCheckUserResp; any other
                        // object throws ClassCastException here.
                        PreCheckUserResp resp = (PreCheckUserResp) o;
                        handleResp(resp);
                    }

                    public void handleResp(PreCheckUserResp resp){
                        listener.checkPass(resp);
                    }

                    @Override
                    public void _onError(String code, String reason) {
                        listener.checkFail(reason);
                    }
                });

    }

    /**
     * Does nothing if no check has started or the last one has already been unsubscribed.
     */
    public void cancelCheck(){
        if(subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
    }
}
