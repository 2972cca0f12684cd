/*
 * Receives the result of submitting a long-rent order. Errors show a dialog, with an extra
 * order-list button for known conflict cases. On success it saves the deposit choice, posts
 * RentDaySuccessEvent, and opens either the order detail or the payment screen. It then broadcasts
 * an update and confirms the protocol for the new order number.
 */
package com.zendalia.qhzc.ui.longrent;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.gallelia.fszl.events.RentDaySuccessEvent;

import com.zendalia.qhzc.Event.RxBus;
import com.zendalia.qhzc.model.RentSubmitResp;
import com.zendalia.qhzc.net.RxSubscriber;
import com.zendalia.qhzc.ui.activity.AsynPayRihtNowActivity;
import com.zendalia.qhzc.ui.order.OrderListActivity;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.util.DialogUtil;

class LongRentOrderConfirmedActivity$SubmitOrderCallback extends RxSubscriber<RentSubmitResp> {
    final LongRentOrderConfirmedActivity activity;

LongRentOrderConfirmedActivity$SubmitOrderCallback(LongRentOrderConfirmedActivity longRentOrderConfirmedActivity, Context context, boolean showLoading) {
    super(context, showLoading);
    this.activity = longRentOrderConfirmedActivity;
}
@Override
public void _onError(String code, String message) {
    // A null or empty code shows no dialog at all, whatever the message says.
    if (TextUtils.isEmpty(code))
        return;
    // These three codes, and any message containing 进行中 or 未完成, get a second button that opens the
    // order list.
    if (code.equals("order|60162") || code.equals("order|60234") || code.equals("order|60247") || (message != null && (message.contains("进行中") || message.contains("未完成")))) {
        DialogUtil.showDoubleBtnCancelable(this.activity, message, "确定", "查看订单", null, (dialog, view)-> {
            this.activity.startActivity(new Intent(this.activity, OrderListActivity.class));
        });
        return;
    }
    DialogUtil.showSingleBtnCancelable(this.activity, message, "确定", null);
}
@Override
public void _onNext(RentSubmitResp resp) {
    if (resp != null) {
        this.activity.mCommonDepositWayView.saveDepositWay();
        EventBus.getDefault().post(new RentDaySuccessEvent());
        // Goes to order detail when nothing is prepaid and either online pay is not "1" or the
        // real total is also zero or less. Example: prepay "0" and total "0" opens detail even
        // with online pay on; prepay "50" opens the payment screen.
        if ((Double.parseDouble(this.activity.mCostInfoModel.getPrePayPrice()) <= 0.0D && !TextUtils.equals(this.activity.mCostInfoModel.onlinePay.getEnableOnlinePay(), "1")) || (Double.parseDouble(this.activity.mCostInfoModel.getPrePayPrice()) <= 0.0D && Double.parseDouble(this.activity.mTotalPriceReal) <= 0.0D)) {
            this.activity.goOrderDetail(resp.orderNo, true);
        } else {
            Intent intent = new Intent(this.activity, AsynPayRihtNowActivity.class);
            intent.putExtra("orderInfoNumber", resp.orderNo);
            intent.putExtra("orderType", "0");
            intent.putExtra("assoAppName", "order");
            intent.putExtra("paymentType", "0");
            intent.putExtra("toDetail", true);
            intent.putExtra("jump", 10);
            this.activity.startActivity(intent);
            // Only the payment branch finishes this screen; goOrderDetail receives true instead.
            this.activity.finish();
        }
        // Runs after either branch, as does the protocol confirmation below.
        RxBus.getInstance().send("need_updata", "hello RxBus!");
        this.activity.submitProtocolConfirm(resp.orderNo);
    }
}
}
