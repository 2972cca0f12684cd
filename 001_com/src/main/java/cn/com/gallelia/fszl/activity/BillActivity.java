/*
 * Shows an order's outstanding amount and settles it. Loading the order detail comes first. A
 * positive debt leads to an agreement check, and if that is not signed, to fetching payment
 * channels into payChannelsView; zero debt or a signed agreement turns the button into a confirm
 * and runs the achievement query. The button then hands the order to the comment dialog, refetches
 * missing data, or starts payment through PayHelper2 on the chosen channel. Results come back
 * through the PayResultListener callbacks or onActivityResult, and checkPayResult polls the order
 * state with payBean's journal number before the private onPaySuccess marks the order paid.
 */
package cn.com.gallelia.fszl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.umeng.Statistics;

import app.util.LoadingDialog;
import app.util.MiscUtils;
import app.util.NumberFormatUtils;
import app.util.PayHelper2;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.callback.CallbackCleaner;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.overlay.OrderCommentDialog;
import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.ToastHelper;

import com.google.gson.Gson;

import java.util.HashMap;

import net.LoggingResultCallback;

import qhzc.zendalia.com.bean.PayChannelData;
import qhzc.zendalia.com.model.AliAvoidCloseQueryReq;
import qhzc.zendalia.com.model.AliAvoidCloseQueryResp;
import qhzc.zendalia.com.model.AppPayReq;
import qhzc.zendalia.com.model.GetOrderDetailReq;
import qhzc.zendalia.com.model.GetOrderDetailResp;
import qhzc.zendalia.com.model.OrderStateModel;
import qhzc.zendalia.com.model.PayMethodReq;
import qhzc.zendalia.com.model.QueryCurrentAchieveByUmNoReq;
import qhzc.zendalia.com.model.QueryCurrentAchieveByUmNoResp;
import qhzc.zendalia.com.model.QueryPayMethod;
import qhzc.zendalia.com.model.WxInfoModel;
import qhzc.zendalia.com.widget.MedalDialog;
import qhzc.zendalia.com.widget.PayChannelsView;

import rx.functions.Action1;

public class BillActivity extends BaseActivity implements View.OnClickListener, PayHelper2.PayResultListener {

    /**
     * Passed to payWithCmb; a result returning with this code makes onActivityResult check the
     * payment.
     */
    private static final int REQUEST_PAY_CODE = 101; // 发起支付rCode

    private PayChannelsView payChannelsView;

    private Button payButton;

    private TextView orderFeeView,balanceView;

    private String orderNo;
    /**
     * True once the agreement check reports signed or a payment is confirmed; lets the button skip
     * paying.
     */
    private boolean paid;
    private GetOrderDetailResp orderDetail;
    /**
     * Guards requestPayPath against overlapping channel fetches: set before the call, cleared in
     * its callbacks.
     */
    private boolean payInProgress;

    private OrderCommentDialog rentOrderHandler;


    /**
     * Forwarded to orderCommentWithFlag; queryAchievement sets it to false.
     */
    private boolean closeAfterPay = true;
    /**
     * Payment data from the latest attempt; its journal number drives checkPayResult, so it is
     * kept across recreation.
     */
    private WxInfoModel.ModelBean payBean;

    /**
     * Handle returned by searcOrderState, used in onDestroy to remove the pending poll.
     */
    private CallbackCleaner pollTask;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // payBean is stored as JSON so a recreated activity can still check the payment; any
        // serialization error is swallowed and nothing is saved.
        try {
            if (payBean != null) {
                outState.putString("payDataBean", new Gson().toJson(payBean));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: views are found and listeners bound before initData starts the load whose
        // callbacks write into those views.
        setContentView(R.layout.fs_activity_bill);
        initViews();
        bindListeners();
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rentOrderHandler != null) {
            rentOrderHandler.dismissDialog();
        }
        if (pollTask != null) {
            pollTask.removeRunable();
        }
    }

    private void initViews() {
        payButton = findViewById(R.id.btn_pay);
        orderFeeView = findViewById(R.id.tv_order_fee);
        balanceView = findViewById(R.id.tv_balance);
        payChannelsView = findViewById(R.id.payChannelsView);
    }

    private void bindListeners() {
        payButton.setOnClickListener(this);
    }

    private void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // orderNo stays null if the intent carries no such extra.
            orderNo = getIntent().getStringExtra("orderNo");
        }

        // payBean is restored before the order load starts, so a later check can use it.
        if (savedInstanceState != null) {
            try {
                String dataJson = savedInstanceState.getString("payDataBean");
                if (!TextUtils.isEmpty(dataJson)) {
                    payBean = new Gson().fromJson(dataJson, WxInfoModel.ModelBean.class);
                }
            } catch (Exception e) {
            }
        }

        // 获取订单详情
        loadOrderDetail();

        // 订单后续处理
        rentOrderHandler = new OrderCommentDialog(this, new OrderCommentDialog.CommentResultListener() {
            @Override
            public void onResult(boolean isInvoice) {
                // Whatever the dialog reports, invoice or not, this screen closes unless it is
                // already finishing.
                if (!isFinishing()) {
                    finish();
                }
            }
        });
    }

    private void loadOrderDetail() {
        // This non-cancelable loading dialog stays up through checkAlipaySign and requestPayPath
        // in the debt case. Only the zero-debt branch and the failure path close it here.
        LoadingDialog.showLoadingCancelable(this, false);
        GetOrderDetailReq req = new GetOrderDetailReq();
        req.setOrderNo(orderNo);
        req.setMemberNo(AppUtils2.getMemberNo(this));
        MiscUtils.getApiService().getOrderDetail(this, req, null, new LoggingResultCallback<GetOrderDetailResp>() {
            @Override
            public void onSuccess(GetOrderDetailResp resp) {
                super.onSuccess(resp);
                orderDetail = resp;

                // The fee text is a yen sign and a space followed by the formatted debt total.
                String orderFee = "¥ " + NumberFormatUtils.formatAtMostSixDecimals(resp.getDebtAmountTotal());
                orderFeeView.setText(orderFee);

                String balance= NumberFormatUtils.formatAtMostSixDecimals(resp.getBanlanceFee());
                balanceView.setText(String.format(getResources().getString(R.string.fs_balance_pay), balance));

                // 有欠款才需要拉取支付通道
                if (resp.getDebtAmountTotal() > 0) {
                    checkAlipaySign();
                } else {
                    queryAchievement();
                    payButton.setText("确定");
                    LoadingDialog.dismissLoading();
                }
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                LoadingDialog.dismissLoading();
                ToastHelper.showToast(mActivity, message);
            }
        });
    }

    /**
     * A signed agreement means no channel list is needed, so the order counts as paid and the
     * button confirms. An unsigned result and a failed check both fall through to requestPayPath
     * with loading on and failure toasts off.
     */
    private void checkAlipaySign() {
        AliAvoidCloseQueryReq req = new AliAvoidCloseQueryReq();
        MiscUtils.getApiService().alipayAgreementSignQry(this, req, null, new LoggingResultCallback<AliAvoidCloseQueryResp>() {
            @Override
            public void onSuccess(AliAvoidCloseQueryResp resp) {
                super.onSuccess(resp);
                if (resp != null && resp.isSigned()) {
                    queryAchievement();
                    LoadingDialog.dismissLoading();
                    paid = true;
                    payButton.setText("确定");
                } else {
                    requestPayPath(true,false);
                    payButton.setText("支付");
                }
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                requestPayPath(true,false);
                payButton.setText("支付");
            }
        });
    }


    /**
     * Builds the channel query from orderDetail, so it needs the detail to be loaded. It returns
     * at once while an earlier fetch is still running.
     */
    public void requestPayPath(final boolean showLoading,final boolean isShowToast) {
        if (payInProgress) {
            return;
        }
        if (showLoading) {
            LoadingDialog.showLoadingCancelable(this, false);
        }

        PayMethodReq req = new PayMethodReq();
        req.channelType = "1";

        // Example: an order whose isZhimaFreeDeposit is true asks for payment type 6; any other
        // order asks for 0.
        req.paymentType = orderDetail.isZhimaFreeDeposit() ? "6" : "0";
        // orderType is left unset for self orders.
        if(!orderDetail.isSelfOrder()){
            req.orderType = "2";// 支付测略调整-根据订单类型动态调整
        }

        payInProgress = true;
        MiscUtils.getApiService().payPathShift(this, req, null, new LoggingResultCallback<QueryPayMethod>() {
            @Override
            public void onSuccess(QueryPayMethod resp) {
                super.onSuccess(resp);
                // The callback can arrive after the screen is gone; it stops here without touching
                // views.
                if (!AppUtils2.isActivityAlive(mActivity)) {
                    return;
                }
                if (showLoading) {
                    LoadingDialog.dismissLoading();
                }
                // An error while building the channel data is shown as a toast instead of ending
                // the callback early, so payInProgress is still cleared.
                try {
                    payChannelsView.setVisibility(View.VISIBLE);
                    payChannelsView.setData(new PayChannelData.Builder()
                            .addPayChannelList(resp.getPathPathList(),resp.getFoldingPathList()).build());
                } catch (Exception e) {
                    ToastHelper.showToast(mActivity, "支付通道暂时关闭，请线下付款");
                }
                payInProgress = false;
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                if (!AppUtils2.isActivityAlive(mActivity)) {
                    return;
                }
                if (showLoading) {
                    LoadingDialog.dismissLoading();
                }
                if(isShowToast){
                    ToastHelper.showToast(mActivity, message);
                }
                payInProgress = false;
            }
        });
    }


    /**
     * When the result list is non-empty, shows a medal dialog. Choosing to share logs an event and
     * opens the sharing page for the achievement id that the dialog passes back.
     */
    private void queryAchievement() {
        // 成就查询
        QueryCurrentAchieveByUmNoReq req = new QueryCurrentAchieveByUmNoReq();
        MiscUtils.getApiService().queryCurrentAchieveByUmNo(this, req, null, new LoggingResultCallback<QueryCurrentAchieveByUmNoResp>() {
            @Override
            public void onSuccess(QueryCurrentAchieveByUmNoResp resp) {
                super.onSuccess(resp);
                if (!AppUtils2.isActivityAlive(mActivity)) {
                    return;
                }
                if (resp != null && resp.getResultList() != null && resp.getResultList().size() > 0) {
                    final MedalDialog dialog = new MedalDialog(mActivity, resp.getResultList(), new Action1() {
                        @Override
                        public void call(Object o) {
                            Statistics.INSTANCE.userCenterEvent(mActivity, "userCenter_achievement_share");
                            String achievementId = (String)o;
                            if (ActivityRouter.getService() != null) {
                                ActivityRouter.getService().go2h5(mActivity, WebUrls.getSharingMedalUrl(achievementId));
                            }
                        }
                    });
                    dialog.show();
                }
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
            }
        });
        // Set as soon as the query is sent, not when it answers.
        closeAfterPay = false;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pay) {
            if (orderDetail == null) {
                ToastHelper.showToast(mActivity, "订单数据获取失败，正在重新拉取");
                loadOrderDetail();
            } else if (orderDetail.getDebtAmountTotal() == 0 || (orderDetail.getDebtAmountTotal() > 0 && paid)) {
                ToastHelper.showToast(BillActivity.this, "支付成功");
                // Disabling clicks keeps the hand-off from running a second time.
                payButton.setClickable(false);
                if (rentOrderHandler != null) {
                    rentOrderHandler.orderCommentWithFlag(orderNo,
                            orderDetail.getCarInCityId(),
                            orderDetail != null ? orderDetail.getBusinessType() : null,closeAfterPay);
                }
            } else if (!payChannelsView.hasData()) {
                if (payInProgress) {
                    ToastHelper.showToast(mActivity, "正在获取支付渠道，请稍等");
                } else {
                    ToastHelper.showToast(mActivity, "支付渠道获取失败，正在重新拉取");
                    requestPayPath(true,true);
                }
            } else {
                startPay(orderDetail.getDebtAmountTotal());
            }
        }
    }

    /**
     * Fills a debt-repayment request for orderNo with the order's debt lines. txAmount is the
     * double as text, so 30.0 becomes "30.0". The selected channel sets payPathNo and picks the
     * PayHelper2 method; with no channel selected, only a toast is shown and nothing is sent.
     */
    private void startPay(double feeTotal) {
        AppPayReq payReq = new AppPayReq();
        payReq.assoNo = orderNo;
        payReq.currencyCode = "CNY";
        payReq.feeCode = "";
        payReq.assoAppName = "order";
        payReq.fundType = "5";  // 欠款补缴
        payReq.debtDetailList = orderDetail.getDebtDetails();
        payReq.remark = "欠款";
        payReq.txAmount = feeTotal + "";

        if (payChannelsView != null) {
            if (!payChannelsView.isAnyChannelSelected()) {
                ToastHelper.showToast(this, "请先选择支付渠道");
            } else if (payChannelsView.isWeChatSelected()) {
                payReq.payPathNo = "T0020001"; //微信支付
                // Only this branch passes a PayCallback, which stores the returned data in payBean
                // for checkPayResult.
                PayHelper2.getInstance().payWithWx(this, payReq, this,new PayHelper2.PayCallback(){
                    @Override
                    public void onCall(WxInfoModel.ModelBean data) {
                        payBean = data;
                    }
                });

                HashMap<String, String> extras = new HashMap<>(1);
                extras.put("paytype", "微信");//支付方式
                Statistics.INSTANCE.fszlOrderEvent(mActivity, "rentmin_paybtn", extras);
            } else if (payChannelsView.isAliSelected()) {
                payReq.payPathNo = "T0030001"; //支付宝支付
                PayHelper2.getInstance().payWithAlipay(this, payReq, this);

                HashMap<String, String> extras = new HashMap<>(1);
                extras.put("paytype", "支付宝");//支付方式
                Statistics.INSTANCE.fszlOrderEvent(mActivity, "rentmin_paybtn", extras);
            } else if (payChannelsView.isCmbSelected()) {
                payReq.payPathNo = "T0150001"; // 招行一网通
                // This channel comes back through onActivityResult with REQUEST_PAY_CODE, which is
                // where its result gets checked.
                PayHelper2.getInstance().payWithCmb(this, payReq, "appscheme://www.shop.example/zhaohang/billActivity", REQUEST_PAY_CODE, this);

                HashMap<String, String> extras = new HashMap<>(1);
                extras.put("paytype", "招行一网通");//支付方式
                Statistics.INSTANCE.fszlOrderEvent(mActivity, "rentmin_paybtn", extras);
            }


        }


    }


    @Override
    public void onPaySuccess(WxInfoModel.ModelBean payData) {
        if (payData != null) {
            payBean = payData;
        }
        if (payData == null || !TextUtils.equals(payData.getPayPathNo(), "T0150001")) {
            checkPayResult();
        }
    }

    @Override
    public void onPayFailed(String message) {
        ToastHelper.showToast(this, TextUtils.isEmpty(message) ? "支付失败" : message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The comment dialog sees each result first, since it may have started an activity of its
        // own.
        if (rentOrderHandler != null) {
            rentOrderHandler.handleActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == REQUEST_PAY_CODE) {
            checkPayResult();
        }
    }

    private void checkPayResult() {
        // Without a journal number there is nothing to poll, so the payment is treated as done.
        if (payBean == null || TextUtils.isEmpty(payBean.getJnlNo())) {
            onPaySuccess();
            return;
        }
        ServiceGateway service = ActivityRouter.getService();
        // If there is no service or the screen is gone, the check ends without a message.
        if (service == null || !AppUtils2.isActivityAlive(this)) {
            return;
        }
        pollTask = service.searcOrderState(this, payBean.getJnlNo(), payBean.getPayPathNo(), new Action1<OrderStateModel.ModelBean>() {
            @Override
            public void call(OrderStateModel.ModelBean modelBean ) {
                // A non-null state model counts as success and null as failure.
                if (modelBean != null) {
                    onPaySuccess();
                } else {
                    ToastHelper.showToast(mActivity, "支付失败");
                }
            }
        });
    }

    /**
     * Same hand-off as the confirm branch of onClick, plus setting paid so later taps confirm
     * instead of paying again.
     */
    private void onPaySuccess() {
        ToastHelper.showToast(mActivity, "支付成功");
        paid = true;
        payButton.setClickable(false);
        if (rentOrderHandler != null) {
            rentOrderHandler.orderCommentWithFlag(orderNo,
                    orderDetail.getCarInCityId(),
                    orderDetail != null ? orderDetail.getBusinessType() : null,closeAfterPay);
        }
    }
}
