/*
 * Looks up one order's basic info on the server and opens the screen that fits its business type
 * and status. An empty order number returns before any request is made, and a failed request only
 * shows the server's message as a toast. Types "1" and "3" open the completed page once the order
 * is returned. Otherwise type "1" shows a toast asking to query after completion and type "3"
 * opens the appointment details. Types "0" and "4" open the mixed order details, and any other
 * type opens nothing.
 */
package com.zendalia.qhzc.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.gallelia.fszl.navigation.ActivityRouter;

import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.ToastUtils;

import qhzc.zendalia.com.model.QueryOrderBaseInfoReq;
import qhzc.zendalia.com.model.QueryOrderBaseInfoResp;

import app.util.OrderStatus;

public class OrderDetailNavigator {

    /**
     * ctx starts every following screen and shows the toasts; orderNo is passed on to each screen
     * as given, not taken from the response.
     */
    public static void openOrderDetail(final Activity ctx, final String orderNo) {
        if (TextUtils.isEmpty(orderNo)) return;
        QueryOrderBaseInfoReq req = new QueryOrderBaseInfoReq();
        req.setOrderNo(orderNo);
        Network.getBNApi().queryOrderBaseInfo(new OutMessage<>(req))
                .compose(new ResponseTransformer(ctx, 111).transformer())
                .subscribe(new ProgressSubscriber(ctx, true) {
                    @Override
                    public void _onNext(Object response) {
                        handleResponse((QueryOrderBaseInfoResp) response);
                    }

                    public void handleResponse(QueryOrderBaseInfoResp body) {
                        if (TextUtils.equals(body.getBusinessType(), "1")) {
                            //已完成才跳转到订单完成页面
                            if (OrderStatus.isReturned(body.getOrderStatus()))
                                ActivityRouter.openOrderCompleted(ctx, orderNo);
                            else {
                                //提示订单尚未完成
                                ToastUtils.makeToast(ctx, "请在订单完成后查询");
                            }
                        } else if (TextUtils.equals(body.getBusinessType(), "3")) {
                            if (OrderStatus.isReturned(body.getOrderStatus()))
                                ActivityRouter.openOrderCompleted(ctx, orderNo);
                            else {
                                Intent intent = new Intent(ctx, OrderDetailsForAppoinmentFsActivity.class);
                                intent.putExtra("orderNumber", orderNo);
                                // The appointment screen gets the order number plus
                                // reserve_success set to false.
                                intent.putExtra("reserve_success", false);
                                ctx.startActivity(intent);
                            }
                        } else if (TextUtils.equals(body.getBusinessType(), "4") || TextUtils.equals(body.getBusinessType(), "0")) {
                            Intent intent = new Intent(ctx, OrderDetailsMixActivity.class);
                            intent.putExtra("orderinfoid", orderNo);
                            ctx.startActivity(intent);
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        ToastUtils.toast(ctx, msg);
                    }
                });

    }
}
