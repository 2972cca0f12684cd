/*
 * Polls a backend until an order reaches status "2", in one of two modes chosen by the
 * constructor: the order-state query (searchOrderState with runnable) or the paycloud query
 * (paycloudOrderTransQry with OrderCenterRunnable). Each query shows the loading dialog. A
 * non-final answer posts the matching runnable on a lazily created Handler 1500 ms later, and that
 * runnable queries again while count is below 3. Success, a request error or running out of
 * retries dismisses the dialog and reports to that mode's listener. The owner calls removeRunable
 * or removeOrderCenterRunable to drop a queued retry and the in-flight request.
 */
package com.zendalia.qhzc.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.com.gallelia.fszl.callback.CallbackCleaner;

import com.zendalia.qhzc.Event.RxBus;
import com.zendalia.qhzc.model.OrderStateReq;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;

import qhzc.zendalia.com.model.OrderStateModel;
import qhzc.zendalia.com.model.PaycloudOrderTransQryReq;
import qhzc.zendalia.com.model.PaycloudOrderTransQryResp;
import app.util.LoadingDialog;

import rx.Subscription;

public class SearcOrderStateUtils implements CallbackCleaner, cn.com.gallelia.fszl.listener.OnSearcOrderStateListener {


    private OrderStateListener orderStateListener;
    private PaycloudOrderStateListener paycloudOrderStateListener;

    private Handler handler;
    Context context;
    /**
     * Retry counter shared by both polling loops. It is reset when the order-state loop gives up,
     * so a later order-state round starts with its full three retries.
     */
    private int count=0;

    private String orgJnlNo;
    private String payPathNo;
    private PaycloudOrderTransQryReq paycloudOrderTransQryReq;

    Subscription subscribe;
    private Subscription orderCenterSubscribe;

    private SearcOrderStateUtils(){

    }
    /**
     * Order-state mode: searchOrderState uses these identifiers and this listener; the paycloud
     * listener stays null, so paycloudOrderTransQry does not fit this instance.
     */
    public SearcOrderStateUtils(Context context, String  orgJnlNo, String payPathNo,  OrderStateListener  orderStateListener){
        this.context = context;
        this.orgJnlNo = orgJnlNo;
        this.payPathNo = payPathNo;
        this.orderStateListener =  orderStateListener;
    }
    /**
     * Paycloud mode: the same request object is resent on every retry, and orderStateListener
     * stays null, so only paycloudOrderTransQry applies.
     */
    public SearcOrderStateUtils(Context context,PaycloudOrderTransQryReq paycloudOrderTransQryReq,  PaycloudOrderStateListener  paycloudOrderStateListener){
        this.context = context;
        this.paycloudOrderStateListener = paycloudOrderStateListener;
        this.paycloudOrderTransQryReq = paycloudOrderTransQryReq;
    }

    /**
     * Each query reads these fields when it is built, so a change here also affects retries that
     * are still queued.
     */
    public void setOrgJnlNo(String orgJnlNo) {
        this.orgJnlNo = orgJnlNo;
    }

    public void setPayPathNo(String payPathNo) {
        this.payPathNo = payPathNo;
    }

    /**
     * Traced from count 0: a non-"2" first answer leads to three more queries about 1.5 s apart,
     * and if the fourth is also not final, the next runnable run gives up, so four queries in all.
     */
    public void searchOrderState() {
        LoadingDialog.showLoading(context);//开始加载
        OrderStateReq req = new OrderStateReq();
        req.orgJnlNo = orgJnlNo;
        req.payPathNo = payPathNo;
        OutMessage outMessage = new OutMessage<>(req);
        subscribe = Network.getBNApi().queryOrderState(outMessage)
                .compose(new ResponseTransformer(context, 111).<OrderStateModel.ModelBean>transformer())
                .subscribe(new ProgressSubscriber<OrderStateModel.ModelBean>(context, false) {
                    @Override
                    public void _onNext(OrderStateModel.ModelBean result) {
                        // Only status "2" ends the loop as success; any other status falls through
                        // to a retry.
                        if (result.getOrderStatus().equals("2")) {
                            LoadingDialog.dismissLoading();//取消加载
                            orderStateListener.orderSucess(result);

                            // The finish event goes out on the RxBus after the listener is told,
                            // then any retry still queued is dropped.
                            RxBus.getInstance().send("orderlist_finish", "hello RxBus!");
                            if (handler != null)
                                handler.removeCallbacks(runnable);
                        } else {
                            // A server message is shown but does not stop polling.
                            if(!TextUtils.isEmpty(result.errorMsg)){
                                ToastUtils.makeToast(context,result.errorMsg);
                            }
                            if (handler == null)
                                handler = new Handler();
                            handler.postDelayed(runnable, 1500);
                        }
                    }

                    // A request error ends polling at once, whatever count is: the listener gets
                    // orderFail and no retry stays queued.
                    @Override
                    public void _onError(String code, String error) {
                        LoadingDialog.dismissLoading();//取消加载
                        orderStateListener.orderFail();
                        if (runnable!=null &&handler!=null){
                            handler.removeCallbacks(runnable);
                        }
                        ToastUtils.makeToast(context,error);

                    }
                });
    }

    Runnable runnable =new Runnable() {
        @Override
        public void run() {
            if (count<3) {
                searchOrderState();
                count++;
            }else {
                // Retries used up: count is reset, the need_updata event is sent, then failure is
                // reported.
                LoadingDialog.dismissLoading();//取消加载
                handler.removeCallbacks(runnable);
                count = 0;
                RxBus.getInstance().send("need_updata", "hello RxBus!");
                orderStateListener.orderFail();
            }
        }
    };

    /**
     * Same retry rule as runnable, for the paycloud query, but on giving up count is not reset and
     * no RxBus event is sent.
     */
    Runnable OrderCenterRunnable=new Runnable() {
        @Override
        public void run() {
            if (count<3) {
                paycloudOrderTransQry();
                count++;
            }else {
                LoadingDialog.dismissLoading();//取消加载
                handler.removeCallbacks(OrderCenterRunnable);
                paycloudOrderStateListener.orderFail();
            }
        }
    };


    /**
     * Outcome callbacks for the order-state mode; orderSucess gets the model whose status was "2".
     */
    public interface OrderStateListener {
        void orderSucess(OrderStateModel.ModelBean model);

        void orderFail();
    }

    public interface PaycloudOrderStateListener {
        void orderSucess(PaycloudOrderTransQryResp model);

        void orderFail();
    }

    /**
     * Cancels a queued order-state retry and unsubscribes the in-flight request, so its result no
     * longer reaches the listener; the loading dialog is not dismissed here.
     */
    @Override
    public void removeRunable() {
        if (handler != null)
            handler.removeCallbacks(runnable);
        if(subscribe != null &&!subscribe.isUnsubscribed()){
            subscribe.unsubscribe();
        }
    }

    @Override
    public void removeOrderCenterRunable() {
        if (handler != null)
            handler.removeCallbacks(OrderCenterRunnable);
        if(orderCenterSubscribe != null &&!orderCenterSubscribe.isUnsubscribed()){
            orderCenterSubscribe.unsubscribe();
        }
    }

    public void paycloudOrderTransQry() {
        LoadingDialog.showLoading(context);//开始加载

        orderCenterSubscribe =Network.getBNApi().paycloudOrderTransQry(new OutMessage<>(paycloudOrderTransQryReq))
                .compose(new ResponseTransformer(context, 111)
                        .<PaycloudOrderTransQryResp>transformer())
                .subscribe(new ProgressSubscriber<PaycloudOrderTransQryResp>(context, false) {
                    @Override
                    public void _onNext(PaycloudOrderTransQryResp result) {
                        // TextUtils.equals treats a null status as not equal, so a missing status
                        // leads to a retry, not a failure.
                        if (TextUtils.equals("2", result.getTransStatus())) {
                            LoadingDialog.dismissLoading();//取消加载
                            paycloudOrderStateListener.orderSucess(result);
                            if (handler != null)
                                handler.removeCallbacks(OrderCenterRunnable);
                        } else {
                            if (handler == null)
                                handler = new Handler();
                            handler.postDelayed(OrderCenterRunnable, 1500);
                        }

                    }

                    @Override
                    public void _onError(String code, String error) {
                        LoadingDialog.dismissLoading();//取消加载
                        paycloudOrderStateListener.orderFail();
                        if (OrderCenterRunnable != null && handler != null) {
                            handler.removeCallbacks(OrderCenterRunnable);
                        }
                        ToastUtils.makeToast(context, error);
                    }
                });
    }


}
