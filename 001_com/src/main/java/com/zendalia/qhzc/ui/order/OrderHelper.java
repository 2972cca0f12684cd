/*
 * Opens the detail screen that fits an order, deciding from base info fetched by order number. An
 * empty number does nothing. The response's business type and completion status choose among the
 * generic detail page, an appointment detail screen and a mixed detail screen. Any other type
 * leaves the user where they are, and request errors only show a toast.
 */
package com.zendalia.qhzc.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.gallelia.fszl.globle.InteractiveUtils;

import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.net.RxResultHelper;
import com.zendalia.qhzc.net.RxSubscriber;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.utils.ToastUtils;

import qhzc.zendalia.com.model.QueryOrderBaseInfoReq;
import qhzc.zendalia.com.model.QueryOrderBaseInfoResp;
import qhzc.zendalia.com.util.OrderStateUtils;

/**
 * ================================================
 * 公共订单相关工具类
 * ================================================
 */
public class OrderHelper  {

    /**
     * Asynchronous: returns at once, and navigation happens later in the subscriber's callbacks on
     * mActivity.
     */
    public static void goOrderDetail(Activity mActivity, String orderInfoNumber) {
        if (!TextUtils.isEmpty(orderInfoNumber)) {
            QueryOrderBaseInfoReq req = new QueryOrderBaseInfoReq();
            req.setOrderNo(orderInfoNumber);
            // The request is wrapped in OutMessage, and the response passes through
            // RxResultHelper.handleResult before reaching the subscriber.
            Network.api().queryOrderBaseInfo(new OutMessage<>(req))
                    .compose(new RxResultHelper(mActivity, 111).<QueryOrderBaseInfoResp>handleResult())
                    .subscribe(new RxSubscriber<QueryOrderBaseInfoResp>(mActivity, true) {

                        @Override
                        public void _onNext(QueryOrderBaseInfoResp queryOrderBaseinfoResp) {
                            // Type "1" opens detail only once the car is returned; before that the
                            // user is told to wait.
                            if (TextUtils.equals(queryOrderBaseinfoResp.getBusinessType(), "1")) {
                                if (OrderStateUtils.isOrderBackedCar(queryOrderBaseinfoResp.getOrderStatus())) { //已完成
                                    InteractiveUtils.go2orderDetail(mActivity, orderInfoNumber);
                                } else {
                                    ToastUtils.makeToast(mActivity, "请在订单完成后查询");
                                }
                            } else if (TextUtils.equals(queryOrderBaseinfoResp.getBusinessType(), "3")) {
                                // Type "3" that is not yet completed opens the appointment screen
                                // instead of the generic detail.
                                if (OrderStateUtils.isOrderBackedCar(queryOrderBaseinfoResp.getOrderStatus())) { //已完成
                                    InteractiveUtils.go2orderDetail(mActivity, orderInfoNumber);
                                } else {
                                    Intent fsIntent = new Intent(mActivity, OrderDetailsForAppoinmentFsActivity.class);
                                    fsIntent.putExtra("orderNumber", orderInfoNumber);
                                    fsIntent.putExtra("reserve_success", false);
                                    mActivity.startActivity(fsIntent);
                                }
                            } else if (TextUtils.equals(queryOrderBaseinfoResp.getBusinessType(), "4") || TextUtils.equals(queryOrderBaseinfoResp.getBusinessType(), "0") || TextUtils.equals(queryOrderBaseinfoResp.getBusinessType(), "5")) {
                                Intent intent = new Intent(mActivity, OrderDetailsMixActivity.class);
                                intent.putExtra("orderinfoid", orderInfoNumber);
                                mActivity.startActivity(intent);
                            }
                        }

                        @Override
                        public void _onError(String code, String message) {
                            // Errors only show the message; no screen is opened.
                            ToastUtils.toast(mActivity, message);
                        }
                    });
        }
    }
}
