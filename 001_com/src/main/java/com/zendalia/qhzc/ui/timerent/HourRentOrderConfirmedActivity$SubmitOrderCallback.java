/*
 * Handles the response to submitting an hourly rental order. On a non-null response, _onNext opens
 * the deposit pay page and posts RentDaySuccessEvent. It then either starts AsynPayRihtNowActivity
 * and finishes, or opens the order detail. Finally it sends an RxBus update and confirms the
 * protocol for the order number. _onError shows either a two-button dialog linking to the order
 * list or a single-button dialog, depending on the error code and message.
 */
package com.zendalia.qhzc.ui.timerent;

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

//提交订单后回调
/*package*/ class HourRentOrderConfirmedActivity$SubmitOrderCallback extends RxSubscriber<RentSubmitResp> {
    HourRentOrderConfirmedActivity activity;

    HourRentOrderConfirmedActivity$SubmitOrderCallback(HourRentOrderConfirmedActivity activity, Context context, boolean showDialog) {
        super(context, showDialog);
        this.activity = activity;
    }

    @Override
    public void _onNext(RentSubmitResp responseBean) {
        if (null == responseBean)
            return;
        //选择押金方式保存
        activity.mDepositWayView.openPayPage();

        EventBus.getDefault().post(new RentDaySuccessEvent());

        // The pay page opens only when online payment applies and something is due. Prepay "0",
        // online "1" and total "35.5" goes to pay; total "0" goes to detail. Online "0" with
        // prepay "0" goes to detail whatever the total. parseDouble throws if these strings are
        // null or not numeric.
        if (Double.parseDouble(activity.mCostInfoModel.getPrePayPrice()) > 0 || TextUtils.equals(activity.mCostInfoModel.onlinePay.getEnableOnlinePay(),"1")) {
            if ((Double.parseDouble(activity.mCostInfoModel.getPrePayPrice()) > 0 || Double.parseDouble(activity.mTotalPriceReal) > 0)) {
                // 跳转去支付
                Intent intent = new Intent(activity, AsynPayRihtNowActivity.class);
                intent.putExtra("orderInfoNumber", responseBean.orderNo);
                intent.putExtra("orderType", "0");
                intent.putExtra("assoAppName", "order");
                intent.putExtra("paymentType", "0");
                intent.putExtra("toDetail", true);
                intent.putExtra("jump", 10);
                activity.startActivity(intent);
                activity.finish();
            } else {
                // 跳转去订单详情页面
                activity.goOrderDetail(responseBean.orderNo, true);
            }
        } else {
            // 跳转去订单详情页面
            activity.goOrderDetail(responseBean.orderNo, true);
        }
        // Runs after every branch, including after finish(), so the update and protocol
        // confirmation are still sent for the order.
        RxBus.getInstance().send("need_updata", "hello RxBus!");
        activity.submitProtocolConfirm(responseBean.orderNo);
    }

    @Override
    public void _onError(String var1, String var2) {
        // A null or empty code shows nothing at all, even when a message was given.
        if (TextUtils.isEmpty(var1))
            return;

        // These exact codes, or a message meaning in progress or unfinished, add a button to the
        // order list. Anything else gets a single-button dialog.
        if (var1.equals("order|60162")
                || var1.equals("order|60234")
                || var1.equals("order|60247")
                || (var2 != null && (var2.contains("进行中") || var2.contains("未完成")))) {
            DialogUtil.showDoubleBtnCancelable(activity, var2,
                    "确定", "查看订单", null, (dialog, textview) -> {
                        activity.startActivity(new Intent(activity, OrderListActivity.class));
                    });
        } else {
            // var2 is passed through as is, so a null message reaches the dialog unchanged.
            DialogUtil.showSingleBtnCancelable(activity, var2, "确定", null);
        }
    }
}
