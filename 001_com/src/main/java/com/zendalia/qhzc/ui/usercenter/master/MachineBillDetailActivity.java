/*
 * Shows the detail of one equipment rental order, identified by an orderNo extra. initData
 * requests the detail, and showOrderDetail fills the text views. It then asks
 * StringUtils.getStringFromServer for a charge description, using a config key chosen by the
 * order's charge type. The text it returns, or a built-in fallback, is stored in
 * chargeDescription. Tapping the charge-type text shows that description in a dialog. Tapping the
 * examine-cost view opens MachineCostPayActivity with the order number and the owner type taken
 * from the detail. Only one request subscription is kept; it is cancelled before a new request and
 * in onDestroy.
 */
package com.zendalia.qhzc.ui.usercenter.master;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.gallelia.fszl.util.ToastHelper;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.StringUtils;

import qhzc.zendalia.com.bean.VerifyOrderPayInfoReq;
import qhzc.zendalia.com.model.QueryAllErOrderDetailResp;
import app.util.SubscriptionUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;

import rx.Subscription;

public class MachineBillDetailActivity extends BaseActivity {

    /**
     * Holds the single in-flight detail request so it can be cancelled.
     */
    private Subscription requestSubscription;

    private String orderNo;  //订单号

    private TextView plateText;
    private TextView stateText;
    private TextView numberText;
    private TextView priceText;
    private TextView chargeTypeText;  // 计费模式
    private TextView startTimeText;
    private TextView endTimeText;

    /**
     * Built on the first tap and reused, so its message is whatever chargeDescription held at that
     * first tap.
     */
    private CustomAlertDialog chargeTipDialog;  // 计费说明对话框

    /**
     * Null until the config callback in showChargeDescription runs.
     */
    private String chargeDescription;
    /**
     * Stays 0 until a detail response arrives, and is then forwarded to the payment screen.
     */
    private int carOwnerType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_machine_bill_detail;
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // 列表页点击item进来会传订单号
        Intent intent = getIntent();
        if (intent != null) {
            orderNo = intent.getStringExtra("orderNo");
        }
        // Without an order number nothing is requested, and the views keep their layout text.
        if (!TextUtils.isEmpty(orderNo)) {
            loadOrderDetail(orderNo);
        }
    }

    private void loadOrderDetail(String orderNo) {
        // Cancels any earlier request before starting a new one, so an older response cannot
        // overwrite this one.
        SubscriptionUtils.unsubscribe(requestSubscription);

        VerifyOrderPayInfoReq req = new VerifyOrderPayInfoReq();
        req.orderNo = orderNo;
        requestSubscription = Network.getBNApi()
                .queryAllErOrderDetail(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 112).transformer())
                .subscribe(new ProgressSubscriber<QueryAllErOrderDetailResp>(activity, true) {

                    @Override
                    public void _onNext(QueryAllErOrderDetailResp queryAllErOrderDetailResp) {
                        onDetailLoaded(queryAllErOrderDetailResp);
                    }

                    public void onDetailLoaded(QueryAllErOrderDetailResp resp) {
                        showOrderDetail(resp);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        ToastHelper.showToast(activity, msg);
                    }
                });
    }

    private void showOrderDetail(QueryAllErOrderDetailResp resp) {
        if (resp != null) {
            carOwnerType = resp.getCarOwnerType();
            plateText.setText(resp.getPlateNo());
            // Status 0 picks the first label. Every other value, for example 1 or 2, picks the
            // second label.
            stateText.setText(resp.getOrderStatus() == 0 ? "\u79df\u8d41\u4e2d" : "\u5df2\u7ed3\u675f");
            numberText.setText(resp.getOrderNo());
            // Price and unit are joined with no separator between them.
            priceText.setText(resp.getPrice() + resp.getPriceUnit());
            chargeTypeText.setText(resp.getChargeTypeDesc());
            startTimeText.setText(resp.getOrderStartTime());
            endTimeText.setText(resp.getOrderEndTime());

            // chargeType为2是包月，计费模式说明要从服务器取，通用参数
            // 其他为非包月，说明要从服务器取，通用参数
            boolean monthChargeType = (2 == resp.getChargeType());

            String configKey = monthChargeType ? "Global_EquipmentOrderChargeType2"
                    : "Global_EquipmentOrderChargeType1";
            // monthChargeType is passed into the callback so the matching fallback text can be
            // chosen if the server returns nothing.
            StringUtils.getStringFromServer(activity, configKey, false, configText -> showChargeDescription(monthChargeType, configText));
        }
    }

    private void showChargeDescription(boolean monthChargeType, String configText) {
        // Server text, when non-empty, takes precedence over the built-in descriptions below.
        if (!TextUtils.isEmpty(configText)) {
            this.chargeDescription = configText;
        } else {
            if (monthChargeType) {
                this.chargeDescription = "\u5728\u8bbe\u5907\u79df\u8d41\u671f\u95f4\uff0c\u6309\u5b9e\u9645\u5728\u79df\u5929\u6570\u8fdb\u884c\u8ba1\u7b97\uff0c\u6bcf\u6708\u7ed3\u7b97\u4e00\u6b21\u3002";
            } else {
                this.chargeDescription = "\u8ba2\u5355\u671f\u95f4\u6536\u8d39\u662f\u6307\uff1a\u60a8\u7684\u8f66\u8f86\u5728\u6709\u77ed\u79df\u8ba2\u5355\u65f6\uff0c\u624d\u6536\u53d6\u8f66\u673a\u79df\u8d41\u8d39\u7528\uff0c\u65e0\u8ba2\u5355\u4e0d\u6536\u8d39\u3002" +
                        "\u6536\u8d39\u5929\u6570\u4e0e\u77ed\u79df\u8ba2\u5355\u7684\u51fa\u79df\u5929\u6570\u4e00\u81f4\uff0c\u5728\u77ed\u79df\u8ba2\u5355\u8fd8\u8f66\u4e14\u7ed3\u7b97\u540e\u518d\u751f\u6210\u8f66\u673a\u79df\u8d41\u7684\u8d39\u7528\u3002";
            }
        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops a late response from calling back into an activity that is being
        // destroyed.
        SubscriptionUtils.unsubscribe(requestSubscription);
        super.onDestroy();
    }

    @Override
    protected void initView() {
        plateText = findViewById(R.id.tv_bill_detail_plate);
        stateText = findViewById(R.id.tv_bill_detail_state);
        numberText = findViewById(R.id.tv_bill_detail_number);
        priceText = findViewById(R.id.tv_bill_detail_price);
        chargeTypeText = findViewById(R.id.tv_bill_detail_charge_type);
        startTimeText = findViewById(R.id.tv_bill_detail_start_time);
        endTimeText = findViewById(R.id.tv_bill_detail_end_time);

        findViewById(R.id.tv_bill_detail_examine_cost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入车机账单缴费页面，额外要订单号和车主类型
                Intent intent = new Intent(MachineBillDetailActivity.this, MachineCostPayActivity.class);
                // orderNo may be null if this screen was opened without the extra.
                intent.putExtra("orderNo", orderNo);
                intent.putExtra("carOwnerType", carOwnerType);
                startActivity(intent);
            }
        });

        chargeTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created once, so a later change to chargeDescription does not
                // reach a dialog that was already built.
                if (chargeTipDialog == null) {
                    chargeTipDialog = new CustomAlertDialog.CustomAlertDialogBuilder(activity)
                            .setTitle("\u6e29\u99a8\u63d0\u793a")
                            .setMessage(chargeDescription)
                            .setRightButton("\u6211\u77e5\u9053\u4e86", new CustomAlertDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CustomAlertDialog dialog, View v) {
                                    dialog.dismiss();
                                }
                            }).create();
                }
                chargeTipDialog.show();
            }
        });
    }

}
