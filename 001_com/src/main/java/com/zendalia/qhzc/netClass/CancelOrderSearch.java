/*
 * Asks the server whether the user named by the stored login ticket has passed a cancellation
 * count, and reports a yes or no through a callback. One shared instance reads a weakly held
 * Context that each getInstance call replaces. search uses that Context for the ticket, the
 * response transformer, the progress subscriber and error toasts. The latest request's
 * subscription is kept so that cancelSearch can stop it.
 */
package com.zendalia.qhzc.netClass;

import android.content.Context;
import android.text.TextUtils;

import com.zendalia.qhzc.bean.CancelOrderNumberModel;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.SelfMessageReq;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.ToastUtils;

import java.lang.ref.WeakReference;

import rx.Subscription;

/**
 * 是否可以取消订单查询接口
 */
public class CancelOrderSearch {

    /**
     * Held weakly so the singleton does not keep a finished Activity from being garbage collected.
     */
    private static WeakReference<Context> context;

    public interface CancelOrderListener {
        void onResult(boolean permission);
    }

    private static CancelOrderSearch instance;

    private CancelOrderSearch() {
    }

    public static CancelOrderSearch getInstance(Context context) {
        CancelOrderSearch.context = new WeakReference<>(context);
        if (instance == null) {
            instance = new CancelOrderSearch();
        }
        return instance;
    }


    private static final String TAG = "CancelOrderSearch";
    private Subscription subscription;

    public void search(final CancelOrderListener listener) {
        final Context context = CancelOrderSearch.context.get();
        // If that Context has already been collected, search returns without sending a request,
        // and the listener is never called.
        if (context == null) {
            return;
        }
        SelfMessageReq model = new SelfMessageReq();
        model.umNo = LoginUtils.getLoginTicket(context);
        subscription = Network.getBNApi()
                .checkOrderCancelCount(new OutMessage<>(model))
                .compose(new ResponseTransformer(context, 111).transformer())
                .subscribe(new ProgressSubscriber(context, false) {

                    @Override
                    public void _onNext(Object o) {
                        CancelOrderNumberModel.ModelBean modelBean = (CancelOrderNumberModel.ModelBean) o;
                        handleModel(modelBean);
                    }

                    public void handleModel(CancelOrderNumberModel.ModelBean modelBean) {
                        String isBeyond = modelBean.getIsBeyond();
                        // An empty or null isBeyond produces no callback. Otherwise the value is
                        // parsed as an int, so "4" gives true and "3" gives false, while
                        // non-numeric text throws NumberFormatException.
                        if (!TextUtils.isEmpty(isBeyond)) {
                            if (Integer.parseInt(isBeyond) > 3) {
                                listener.onResult(true);
                            } else {
                                listener.onResult(false);
                            }
                        }
                    }

                    @Override
                    public void _onError(String code, String reason) {
                        // On error only a toast is shown, and the listener gets no result.
                        ToastUtils.makeToast(context, reason);
                    }
                });

    }

    public void cancelSearch() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
